/*
 * Lists city names in a RecyclerView and reports taps by position through an
 * OnCityListClickListener supplied to the adapter. The adapter hands that listener to every
 * holder, and each holder's row click forwards its layout position. The caller maps that position
 * back to a CItyListModel. Binding also toggles a divider line whose visibility depends on the row
 * position and the list size.
 */
package com.mirorex.wheretoday.NewAdaptersV2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.Model.CItyListModel;
import com.mirorex.wheretoday.NewListenersV2.OnCityListClickListener;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityListViewHolder> {
  ArrayList<CItyListModel> list;
  Context mContext;
  OnCityListClickListener cityListClickListener;

  public CityListAdapter(Context context, ArrayList<CItyListModel> list, OnCityListClickListener onCityListItemClickListener){
    mContext = context;
    this.list = list;
    cityListClickListener = onCityListItemClickListener;
  }
  @Override
  public CityListAdapter.CityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CityListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.single_city,parent,false),cityListClickListener);
  }

  @Override
  public void onBindViewHolder(CityListAdapter.CityListViewHolder holder, final int position) {
    holder.cityText.setText(list.get(position).getCity());
    // The divider is hidden only on the fifth row (position 4) when the list has at most five
    // cities. With 5 cities row 4 gets no line; with 8 it keeps one. Every branch sets visibility
    // explicitly because recycled holders keep their last state.
    if (position == 4) {
      if (list.size() > 5) {
        holder.whiteLine.setVisibility(View.VISIBLE);
      } else {
        holder.whiteLine.setVisibility(View.GONE);
      }
    }else {
      holder.whiteLine.setVisibility(View.VISIBLE);
    }

  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  static class CityListViewHolder extends RecyclerView.ViewHolder {

    private TextView cityText;
    private View whiteLine;
    private LinearLayout viewCity;

    public CityListViewHolder(View itemView, final OnCityListClickListener cityListClickListener) {
      super(itemView);

      viewCity = (LinearLayout) itemView
          .findViewById(R.id.ll_view_city);
      cityText = (TextView) itemView
          .findViewById(R.id.city);
      whiteLine = itemView
          .findViewById(R.id.v_white_line);

      viewCity.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          cityListClickListener.onCityClick(getLayoutPosition());
        }
      });
    }
  }
}
