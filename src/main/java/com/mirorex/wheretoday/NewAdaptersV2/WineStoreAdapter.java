/*
 * Binds wine-store records into list rows showing the name, address, opening times, distance and a
 * phone icon. Taps are not handled in the adapter: each holder passes its layout position and an
 * action code to the OnPhoneLocationClickListener it was given, so the code that owns the store
 * list decides what dialling or locating means.
 */
package com.mirorex.wheretoday.NewAdaptersV2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.NewListenersV2.OnPhoneLocationClickListener;
import com.mirorex.wheretoday.NewModelsV2.WineStoreModel;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

public class WineStoreAdapter extends RecyclerView.Adapter<WineStoreAdapter.WineStoreViewHolder> {

    private static final String TAG = "WineStoreAdapter";

    Context mContext;
    ArrayList<WineStoreModel> wineStoreModelList;
    OnPhoneLocationClickListener listener;

    public WineStoreAdapter(Context mContext, ArrayList<WineStoreModel> wineStoreModelList, OnPhoneLocationClickListener listener) {
        this.mContext = mContext;
        this.wineStoreModelList = wineStoreModelList;
        this.listener = listener;
    }

    @Override
    public WineStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the one listener given to the adapter.
        return new WineStoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.l_single_wine_store, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(WineStoreViewHolder holder, int position) {
        WineStoreModel wine = wineStoreModelList.get(position);
        holder.tvShopName.setText(wine.getShopName());

        // Joins address and locality with ", " and ends with "."; e.g. "MG Road" and "Camp" give
        // "MG Road, Camp.", and two empty parts give an empty text.
        if(!wine.getAddress().isEmpty()){
            if(!wine.getLocality().isEmpty()){
                holder.tvLocality.setText(wine.getAddress() + ", " + wine.getLocality() + ".");
            }else{
                holder.tvLocality.setText(wine.getAddress() + ".");
            }
        }else{
            if(!wine.getLocality().isEmpty()){
                holder.tvLocality.setText(wine.getLocality() + ".");
            }else{
                holder.tvLocality.setText("");
            }
        }

        // Without a start time the "to" label is hidden, leaving only the end time, which is set
        // in every case.
        if(!wine.getStartTime().isEmpty()){
            holder.tvTo.setVisibility(View.VISIBLE);
            holder.tvStartTime.setText(wine.getStartTime());
        }else{
            holder.tvTo.setVisibility(View.GONE);
            holder.tvStartTime.setText("");
        }
        holder.tvEndTime.setText(wine.getEndTime());


        // A distance of "-" means none is known and hides the distance block; otherwise the value
        // gets a " Km." suffix, e.g. "2.5 Km.".
        if (!wine.getDistance().equalsIgnoreCase("-")) {
            holder.rlDist.setVisibility(View.VISIBLE);
            holder.ivDist.setVisibility(View.VISIBLE);
            holder.tvDist.setText(wine.getDistance() + " Km.");
        }else{
            holder.ivDist.setVisibility(View.GONE);
            holder.tvDist.setText("");
            holder.rlDist.setVisibility(View.GONE);
        }


        // The phone icon shows if either of the two numbers is present.
        if(wine.getNumber1().isEmpty() && wine.getNumber2().isEmpty()){
            holder.ivPhone.setVisibility(View.GONE);
        }
        else {
            holder.ivPhone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return wineStoreModelList.size();
    }

    static class WineStoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnPhoneLocationClickListener listener;
        TextView tvShopName;
        TextView tvLocality;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvDist;
        TextView tvTo;
        ImageView ivPhone;
        ImageView ivDist;
        RelativeLayout rlDist;


        public WineStoreViewHolder(View itemView, OnPhoneLocationClickListener listener) {
            super(itemView);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tvLocality = (TextView) itemView.findViewById(R.id.tv_locality);
            tvStartTime = (TextView) itemView.findViewById(R.id.start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.end_time);
            tvDist = (TextView) itemView.findViewById(R.id.tv_dist);
            tvTo = (TextView) itemView.findViewById(R.id.tv_to);
            ivPhone = (ImageView) itemView.findViewById(R.id.iv_green_phone);
            ivPhone.setOnClickListener(this);
            ivDist = (ImageView) itemView.findViewById(R.id.ic_dis);
            rlDist = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            rlDist.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_green_phone:
                    // Code 1 reports a phone tap and code 2 a distance tap, both for the row's
                    // current layout position.
                    listener.onClick(getLayoutPosition(), 1);
                    Log.e(TAG, "onClick: phone" );
                    break;

                case R.id.rl_distance:
                    listener.onClick(getLayoutPosition(), 2);
                    Log.e(TAG, "onClick:  distance");
                    break;
            }
        }
    }
}
