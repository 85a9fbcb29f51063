/*
 * Shows a venue's menu pictures, one picture per page. onCreate reads the "menuImages" list of
 * URLs and treats a missing list as empty, which leaves the pager with zero pages. The adapter
 * builds a full-size ImageView for each page the ViewPager asks for and has Picasso load that
 * page's URL into it. It removes each page from the container again when the pager drops it.
 */
package com.mirorex.wheretoday.newActivitiesV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.mirorex.wheretoday.MasterActivity;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

/**
 * Pages through a venue's menu pictures, given as the "menuImages" list of URLs.
 */
public class MenuActivity extends MasterActivity {

    private Toolbar toolbar;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        toolbar = (Toolbar) findViewById(R.id.toolbar_menu);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> menuImages = getIntent().getStringArrayListExtra("menuImages");
        // Without this step, a missing extra would leave the adapter with a null list, and
        // getCount would throw.
        if (menuImages == null) {
            menuImages = new ArrayList<>();
        }
        pager = (ViewPager) findViewById(R.id.pager_menu);
        pager.setAdapter(new MenuPagerAdapter(this, menuImages));
    }

    private static class MenuPagerAdapter extends PagerAdapter {

        private final Context context;
        private final ArrayList<String> menuImages;

        MenuPagerAdapter(Context context, ArrayList<String> menuImages) {
            this.context = context;
            this.menuImages = menuImages;
        }

        @Override
        public int getCount() {
            return menuImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returned, so comparing
            // references is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Picasso loads the image asynchronously, so the view is added blank and fills in when
            // the image arrives.
            Picasso.with(context).load(menuImages.get(position)).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so pages the pager releases do not
            // pile up in the container.
            container.removeView((View) object);
        }
    }
}
