/*
 * Lists pop-up choices from PopUpModel items, colouring the text pink when an item's isSelected
 * flag is set and black otherwise. Each holder keeps the adapter's list, context and
 * OnPopUpClickListener. Its click handler uses them to check the tapped item's flag, recolour the
 * row at once and report the position.
 */
package com.mirorex.wheretoday.NewAdaptersV2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirorex.wheretoday.NewListenersV2.OnPopUpClickListener;
import com.mirorex.wheretoday.NewModelsV2.PopUpModel;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

// Adapter for the selectable items shown in a pop up list
public class PopUpAdapter extends RecyclerView.Adapter<PopUpAdapter.PopUpViewHolder> {

  ArrayList<PopUpModel> arrayList;
  Context mContext;
  OnPopUpClickListener popUpClickListener;

  public PopUpAdapter(ArrayList<PopUpModel> arrayList, Context context , OnPopUpClickListener popUpClickListener) {
    this.arrayList = arrayList;
    this.mContext = context;
    this.popUpClickListener = popUpClickListener;
  }

  @Override
  public PopUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new  PopUpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.l_single_selection_filter_list_item,parent,false),mContext,arrayList,popUpClickListener);
  }

  @Override
  public void onBindViewHolder(PopUpViewHolder holder, int position) {
    holder.item.setText(arrayList.get(position).selectedItem);

    // Colour is set in both branches because holders are recycled and would otherwise keep the
    // previous item's colour.
    if(arrayList.get(position).isSelected){
      holder.item.setTextColor(ContextCompat.getColor(mContext, R.color.color_pink_skip));
    }else {
      holder.item.setTextColor(ContextCompat.getColor(mContext,R.color.black));
    }
  }

  @Override
  public int getItemCount() {
    return arrayList.size();
  }

  static class PopUpViewHolder extends RecyclerView.ViewHolder {

    TextView item;

    Context mContext;
    ArrayList<PopUpModel> arrayList;
    OnPopUpClickListener popUpClickListener;
    private static final String TAG = "PopUpViewHolder";

    public PopUpViewHolder(View itemView, final Context context, final ArrayList<PopUpModel> arrayList, final OnPopUpClickListener popUpClickListener) {
      super(itemView);

      this.mContext = context;
      this.arrayList = arrayList;
      this.popUpClickListener = popUpClickListener;
      item = (TextView)itemView.findViewById(R.id.tv_single_item);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The row is recoloured to the opposite of the model's current flag before the listener
          // is told, giving immediate feedback. The flag itself is not changed here, and the
          // listener receives the same position in both branches. For example, tapping an
          // unselected item at position 2 turns it pink and calls onClick(2).
          if (!arrayList.get(getLayoutPosition()).isSelected) {
            item.setTextColor(ContextCompat.getColor(context,R.color.color_pink_skip));
            popUpClickListener.onClick(getLayoutPosition());
          } else {
            item.setTextColor(ContextCompat.getColor(context,R.color.black));
            popUpClickListener.onClick(getLayoutPosition());
          }
        }
      });
    }
  }
}
