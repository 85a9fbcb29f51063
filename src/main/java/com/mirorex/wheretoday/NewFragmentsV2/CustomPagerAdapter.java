/*
 * Supplies the featured banner pages to the pager, one inflated card per FeatureModel showing its
 * image, name and description. The page count follows the size of the list it was given. Tapping a
 * card calls the fragment with no argument for type "2" items, or with the card's current image
 * for type "1" items. Any other type does nothing.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirorex.wheretoday.NewListenersV2.OnFeatureClickListener;
import com.mirorex.wheretoday.NewModelsV2.FeatureModel;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

 class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<FeatureModel> list;
    OnFeatureClickListener featureClickListener;
    private static final String TAG = "CustomPagerAdapter";
    /**
     * The list is stored as given, not copied, so this adapter and the fragment share the same
     * entries.
     */
    public CustomPagerAdapter(Context context, ArrayList list, OnFeatureClickListener featureClickListener){
        mContext = context;
        this.list = list;
        this.featureClickListener =  featureClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root, which must be a RelativeLayout for this cast and
        // the one in destroyItem.
        return  view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container,  final int position) {
       final   View itemView       =   LayoutInflater.from(mContext).inflate(R.layout.l_featured_images,
                container, false);
       RelativeLayout rlFeatured    =   (RelativeLayout) itemView.findViewById(R.id.rl_feature_root);
       final ImageView featureImage =   (ImageView) itemView.findViewById(R.id.iv_featured_img);
       TextView textViewTitle       =   (TextView) itemView.findViewById(R.id.tv_title_featured);
       TextView textViewDesc        =   (TextView) itemView.findViewById(R.id.tv_featured_details);

       // The placeholder stays until Picasso finishes loading, so a click before then passes the
       // placeholder drawable.
       Picasso.with(mContext).load(list.get(position).getPhotoUrl()).placeholder(R.drawable.default_event).into(featureImage);
       textViewTitle.setText(list.get(position).getFeaturedName());
       textViewDesc.setText(list.get(position).getDescription());

       rlFeatured.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(list.get(position).getFeaturedType().equalsIgnoreCase("2")){
                   featureClickListener.onFeatureClick();
               }else if (list.get(position).getFeaturedType().equalsIgnoreCase("1")){
                   featureClickListener.onFeatureClick(featureImage.getDrawable());
               }

           }
       });

       container.addView(itemView);

       return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
