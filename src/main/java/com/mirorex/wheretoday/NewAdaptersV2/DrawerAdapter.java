/*
 * Renders drawer entries from DrawerModel items, choosing the selected or unselected icon and the
 * text colour from each item's checked flag. Taps are reported to an OnDrawerItemClickListener as
 * the row's layout position. The adapter never changes the checked flags itself, so the highlight
 * moves only after the models are updated and the rows are rebound.
 */
package com.mirorex.wheretoday.NewAdaptersV2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.NewListenersV2.OnDrawerItemClickListener;
import com.mirorex.wheretoday.NewModelsV2.DrawerModel;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

// Adapter for the items of the navigation drawer
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

  private static final String TAG = "DrawerAdapter";
  Context context;
  ArrayList<DrawerModel> list;
  OnDrawerItemClickListener listener;

  public DrawerAdapter(Context context, ArrayList<DrawerModel> list, OnDrawerItemClickListener listener) {
    this.context = context;
    this.list = list;
    this.listener = listener;
  }

  @Override
  public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new DrawerViewHolder(LayoutInflater.from(context).inflate(R.layout.single_drawer_item, parent, false),listener);
  }

  @Override
  public void onBindViewHolder(DrawerViewHolder holder, int position) {
    // Both branches set image, text and colour because holders are recycled; skipping the colour
    // in one branch would leave a previous row's pink or white on the new item.
    if (list.get(position).isChecked()){
      holder.drawerListImage.setImageResource(list.get(position).getSelectedImgId());
      holder.drawerListText.setText(list.get(position).getDrawerText());
      holder.drawerListText.setTextColor(ContextCompat.getColor(context,R.color.color_pink_skip));
    }else {
      holder.drawerListImage.setImageResource(list.get(position).getUnSelectedImgId());
      holder.drawerListText.setText(list.get(position).getDrawerText());
      holder.drawerListText.setTextColor(ContextCompat.getColor(context,R.color.white));
    }

  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public static class DrawerViewHolder extends RecyclerView.ViewHolder{

    ImageView drawerListImage;
    TextView drawerListText;
    LinearLayout singleDrawerRow;

    /**
     * The listener is captured in the click handler, so the holder needs no reference back to the
     * adapter or its list.
     */
    public DrawerViewHolder(View itemView, final OnDrawerItemClickListener listener) {
      super(itemView);
      singleDrawerRow = (LinearLayout) itemView.findViewById(R.id.ll_single_drawer_row);
      drawerListImage = (ImageView) itemView.findViewById(R.id.iv_drawer);
      drawerListText = (TextView) itemView.findViewById(R.id.tv_drawer);

      singleDrawerRow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getLayoutPosition is read at click time, so the reported position reflects the row's
          // current place rather than the one it was first bound at.
          listener.onClick(getLayoutPosition());
        }
      });

    }
  }
}
