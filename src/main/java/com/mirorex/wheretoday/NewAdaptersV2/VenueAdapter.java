/*
 * Binds venue records into scrollable cards and turns taps on a card into favouriting, dialling,
 * map, menu and share actions. The adapter fills each card from the venue at that position in the
 * list and from the stored "city" and "userId" preferences, and it animates cards according to the
 * scroll direction. Each holder keeps the same list and favourite listener as the adapter. Its
 * click handler reads the venue at the holder's current layout position, so a change a holder
 * makes to a venue, such as its favourite flag, is what the adapter shows on the next bind.
 */
package com.mirorex.wheretoday.NewAdaptersV2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirorex.wheretoday.NewListenersV2.OnFavReverseListner;
import com.mirorex.wheretoday.NewListenersV2.OnFavouriteClickListener;
import com.mirorex.wheretoday.NewModelsV2.VenueModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.AnimationUtils;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.MenuActivity;

import java.util.ArrayList;
import java.util.List;

public class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.VenueViewHolder> {

    private static final String TAG = "VenueAdapter";

    Context mContext;
    /**
     * The same list object is handed to every holder, so holders and adapter read and change one
     * shared set of venues.
     */
    ArrayList<VenueModel> venueModelList;
    OnFavouriteClickListener favouriteClickListener;

    /**
     * Position of the last bound card, compared with the next one to pick the animation direction;
     * it starts at 0.
     */
    private int mPreviousPosition =0;



    public VenueAdapter(Context mContext, ArrayList<VenueModel> venueModelList, OnFavouriteClickListener favouriteClickListener) {
        this.mContext = mContext;
        this.venueModelList = venueModelList;
        this.favouriteClickListener = favouriteClickListener;
    }

    @Override
    public VenueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is given the adapter's context, list and favourite listener, so its click
        // handling needs no reference back to the adapter.
        return new VenueViewHolder(LayoutInflater.from(mContext).inflate(R.layout.l_single_venue,parent,false),mContext,venueModelList,favouriteClickListener);
    }

    @Override
    public void onBindViewHolder(VenueViewHolder holder, int position) {
        VenueModel venueModel = venueModelList.get(position);
        // Read again on every bind and lowercased into the image path below, so a city change
        // takes effect on the next bind; a missing value would make the toLowerCase call fail.
        String city = SharedPrefUtils.getString(mContext.getApplicationContext(), "city");

        holder.tvVenueName.setText(venueModel.getName());

        // Scrolling down binds rising positions (e.g. 4 after 3) and plays the animation with
        // true; going back up (3 after 4) or rebinding the same position plays it with false.
        if (position > mPreviousPosition) {
            AnimationUtils.animateSunblind(holder, true);
        } else {
            AnimationUtils.animateSunblind(holder, false);
        }
        mPreviousPosition = position;


        // The image path is the host prefix, then the lowercased city, then "/venues/", then the
        // venue's first image name; with city "Pune" and image "a.jpg" it ends in
        // "pune/venues/a.jpg". The default event drawable shows until the load finishes.
        Picasso.with(mContext)
                .load(NetworkUrl.hostImageV2 + city.toLowerCase() + "/venues/" + venueModelList.get(position).getImage1())
                .placeholder(R.drawable.default_event)
                .into(holder.ivVenue);
        Log.e(TAG, "onBindViewHolder: " + NetworkUrl.hostImageV2 + city.toLowerCase() + "/venues/" + venueModelList.get(position).getImage1());


        // A distance of "-" means no distance is known: the distance block is hidden and its text
        // cleared, so a recycled card keeps no stale value.
        if (!venueModel.getDistance().equalsIgnoreCase("-")) {
            holder.rlDist.setVisibility(View.VISIBLE);
            holder.ivDist.setVisibility(View.VISIBLE);
            holder.tvDist.setText(venueModel.getDistance() + " km");
        }else{
            holder.ivDist.setVisibility(View.GONE);
            holder.tvDist.setText("");
            holder.rlDist.setVisibility(View.GONE);
        }

        // Joins the non-empty parts of address1, address2 and locality with ", " and ends with
        // "."; e.g. address1 "12 Main St", an empty address2 and locality "Baner" give "12 Main
        // St, Baner.".
        if (!venueModel.getAddress1().isEmpty()) {
            if (!venueModel.getAddress2().isEmpty()) {
                if (!venueModel.getLocality().isEmpty()) {
                    holder.tvAddress.setText(venueModel.getAddress1() + ", " + venueModel.getAddress2() + ", " + venueModel.getLocality() + ".");
                } else {
                    holder.tvAddress.setText(venueModel.getAddress1() + ", " + venueModel.getAddress2() + ".");
                }
            } else {
                if (!venueModel.getLocality().isEmpty()) {
                    holder.tvAddress.setText(venueModel.getAddress1() + ", " + venueModel.getLocality() + ".");
                } else {
                    holder.tvAddress.setText(venueModel.getAddress1() + ".");
                }
            }
        } else {
            if (!venueModel.getAddress2().isEmpty()) {
                if (!venueModel.getLocality().isEmpty()) {
                    holder.tvAddress.setText(venueModel.getAddress2() + ", " + venueModel.getLocality() + ".");
                } else {
                    holder.tvAddress.setText(venueModel.getAddress2() + ".");
                }
            } else {
                if (!venueModel.getLocality().isEmpty()) {
                    holder.tvAddress.setText(venueModel.getLocality() + ".");
                } else {
                    // With all three parts empty the text is a single space.
                    holder.tvAddress.setText(" ");
                }

            }
        }

        if (!venueModel.getCuisines().isEmpty()) {
            holder.tvCuisines.setVisibility(View.VISIBLE);
            holder.tvCuisines.setText("Cuisines: " + venueModel.getCuisines());
        } else {
            holder.tvCuisines.setVisibility(View.GONE);
        }

        // A userId of "0" is the logged-out state, where tapping the heart shows the login alert.
        // The heart is visible in both cases; only the logged-in branch also sets the filled icon
        // for a favourite other than "0".
        if (SharedPrefUtils.getString(mContext.getApplicationContext(), "userId").equalsIgnoreCase("0")) {

            holder.ivFavourite.setVisibility(View.VISIBLE);
            if (venueModel.getFavourite().equalsIgnoreCase("0")) {
                holder.ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
            }
        } else {
            holder.ivFavourite.setVisibility(View.VISIBLE);
            if (venueModel.getFavourite().equalsIgnoreCase("0")) {
                holder.ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
            } else {
                holder.ivFavourite.setImageResource(R.drawable.btn_favorite_filled);

            }
        }
        // The phone icon is hidden only when all three numbers are empty, which matches the
        // numbers that call() offers for dialling.
        if(venueModel.getTel1().isEmpty() && venueModel.getTel2().isEmpty() && venueModel.getTel3().isEmpty()){
            holder.ivGreenPhone.setVisibility(View.GONE);
        }else{
            holder.ivGreenPhone.setVisibility(View.VISIBLE);
        }
        if(!venueModel.getMenu().isEmpty()){
            holder.tvViewMenu.setVisibility(View.VISIBLE);
        }else{
            holder.tvViewMenu.setVisibility(View.GONE);
        }
        // The divider is hidden only when the card has neither a menu link nor a distance block to
        // separate.
        if( venueModel.getMenu().isEmpty() && venueModel.getDistance().equalsIgnoreCase("-")){
            holder.vWhiteLine.setVisibility(View.GONE);
        }else{
            holder.vWhiteLine.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public int getItemCount() {
        return venueModelList.size();
    }

    /**
     * Holds one card's views and handles its taps, reading the venue by getLayoutPosition() when a
     * tap happens rather than caching it at bind time.
     */
    static class VenueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private static final String TAG = "VenueViewHolder";
        ArrayList<VenueModel> venueModelList;
        Context mContext;
        OnFavouriteClickListener favouriteClickListener;
        private ImageView ivVenue;
        private TextView tvVenueName;
        private ImageView ivGreenPhone;
        private TextView tvAddress;
        private TextView tvCuisines;
        private TextView tvViewMenu;
        private TextView tvDist;
        private ImageView ivDist;
        private RelativeLayout rlDist;
        private ImageView ivFavourite;
        private ImageView ivShareVenue;
        private View vWhiteLine;

        /**
         * The intent and numbers fields are written in call() and read later by the number
         * picker's callback, so they outlive the call that set them.
         */
        private Intent intent;
        private String tel1;
        private String tel2;
        private String tel3;
        private String[] numbers;


        public VenueViewHolder(View itemView, Context mContext, ArrayList<VenueModel> venueModelList, OnFavouriteClickListener favouriteClickListener) {
            super(itemView);
            this.mContext = mContext;
            this.venueModelList = venueModelList;
            this.favouriteClickListener = favouriteClickListener;

            ivVenue = (ImageView) itemView.findViewById(R.id.iv_venue);
            tvVenueName = (TextView) itemView.findViewById(R.id.tv_venue_name);
            ivGreenPhone = (ImageView) itemView.findViewById(R.id.iv_green_phone);
            ivGreenPhone.setOnClickListener(this);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);

            tvCuisines = (TextView) itemView.findViewById(R.id.tv_cuisines);
            tvViewMenu = (TextView) itemView.findViewById(R.id.tv_view_menu);
            tvViewMenu.setOnClickListener(this);

            tvDist = (TextView) itemView.findViewById(R.id.tv_dist);
            ivDist = (ImageView) itemView.findViewById(R.id.iv_dist);
            rlDist = (RelativeLayout) itemView.findViewById(R.id.rl_distance);
            rlDist.setOnClickListener(this);

            ivFavourite = (ImageView) itemView.findViewById(R.id.iv_favourite);
            ivFavourite.setOnClickListener(this);

            ivShareVenue = (ImageView) itemView.findViewById(R.id.iv_venue_share);
            ivShareVenue.setOnClickListener(this);
            vWhiteLine = itemView.findViewById(R.id.v_white_line);
        }


        @Override
        public void onClick(View view) {

            // Only the five views registered in the constructor reach this switch.
            switch (view.getId()) {

                case R.id.iv_favourite:
                    if (SharedPrefUtils.getString(mContext.getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                        showAlert();
                    } else {
                        // The icon and the model flag change before the listener is called, so the
                        // card reflects the tap at once. The listener gets the favourite or
                        // unfavourite URL, the position, and a callback that redraws the icon from
                        // the model. A flag other than "0" or "1" leaves everything unchanged.
                        if (venueModelList.get(getLayoutPosition()).getFavourite().equalsIgnoreCase("0")) {
                            ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
                            venueModelList.get(getLayoutPosition()).setFavourite("1");
                            favouriteClickListener.onFavClick(NetworkUrl.favourite, getLayoutPosition(), getFavReverseListener());
                        } else if (venueModelList.get(getLayoutPosition()).getFavourite().equalsIgnoreCase("1")) {
                            ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
                            venueModelList.get(getLayoutPosition()).setFavourite("0");
                            favouriteClickListener.onFavClick(NetworkUrl.unfavourite, getLayoutPosition(), getFavReverseListener());
                        }
                    }
                    break;
                case  R.id.iv_green_phone:
                    call();
                    Log.e(TAG, "onClick: 1" );
                    break;
                case R.id.tv_view_menu:
                    showMenu();
                    break;
                case R.id.rl_distance:
                    locateOnMap();
                    break;
                case R.id.iv_venue_share:
                    shareVenue();
                    break;
            }
        }


        /**
         * Shown when a logged-out user taps the heart; the dialog can be cancelled or closed with
         * its single button.
         */
        private void showAlert() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setCancelable(true);
            dialog.setMessage("To use this feature, please login via facebook or Google");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }


        private void locateOnMap(){

            // The query puts "loc:" before latitude and longitude, then the name in parentheses;
            // e.g. 18.5, 73.8 and "Cafe" give "loc:18.5,73.8 (Cafe)". It opens with a plain
            // ACTION_VIEW on that address.
            String geoUri = "http://maps.google.com/maps?q=loc:" + venueModelList.get(getLayoutPosition()).getLatitude() + "," + venueModelList.get(getLayoutPosition()).getLongitude() + " (" + venueModelList.get(getLayoutPosition()).getName() + ")";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
            mContext.startActivity(intent);

        }


        private void showMenu(){
            Intent intent = new Intent(mContext, MenuActivity.class);
            // The venue's menu entries go to MenuActivity as a string list extra under
            // "menuImages".
            intent.putStringArrayListExtra("menuImages",venueModelList.get(getLayoutPosition()).getMenu());
            mContext.startActivity(intent);
        }


            private void call(){

                tel1 = venueModelList.get(getLayoutPosition()).getTel1();
                tel2 = venueModelList.get(getLayoutPosition()).getTel2();
                tel3 = venueModelList.get(getLayoutPosition()).getTel3();
                // Gathers the three numbers so that empty ones can be dropped below while the rest
                // keep their order.
                String[] arrNO = {tel1,tel2,tel3};

            List<String> listTel = new ArrayList<>();
            for(int i=0; i<arrNO.length; i++){
                if(!arrNO[i].equals("")){
                    listTel.add(arrNO[i]);
                }
            }
            // No number means nothing happens; one number opens the dialer directly; two or three
            // open a picker dialog listing them.
            if (listTel.size() > 0) {
                if (listTel.size() == 1) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + listTel.get(0)));
                    // If no app can handle ACTION_DIAL, the exception is caught and the tap has no
                    // effect.
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {

                    }
                } else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                    builder.setTitle("Select Number");
                    // toArray fills the array sized to the list, and the picker callback indexes
                    // it by the tapped row, so row i dials numbers[i].
                    numbers = new String[listTel.size()];
                    numbers = listTel.toArray(numbers);
                    builder.setItems(numbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + numbers[i]));
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException ex) {

                            }
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }


        private void shareVenue(){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The message joins name, address1, address2, locality and the first number with fixed
            // separators, whether or not those parts are empty.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Checkout " + venueModelList.get(getLayoutPosition()).getName()+ "@ "+ venueModelList.get(getLayoutPosition()).getAddress1()+ ", "+venueModelList.get(getLayoutPosition()).getAddress2()+ ", "+venueModelList.get(getLayoutPosition()).getLocality()+ ", "+venueModelList.get(getLayoutPosition()).getTel1() + ". We never go wrong at Where Today? "+ "Available on the App Store and Google Play Store - www.venuefinder.example" );
            shareIntent.setType("text/plain");
            mContext.startActivity(Intent.createChooser(shareIntent, "Share via..."));
        }

        private OnFavReverseListner getFavReverseListener() {

            // The callback does not read the response; it reloads the icon from the model's
            // current favourite value. If the holder no longer has a layout position, the list
            // lookup throws and the exception is logged instead of being raised.
            return new OnFavReverseListner() {
                @Override
                public void onReverseResult(String response) {
                    try {
                        if (venueModelList.get(getLayoutPosition()).getFavourite().equalsIgnoreCase("0")) {
                            ivFavourite.setImageResource(R.drawable.btn_favorite_empty);

                        } else {
                            ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onReverseResult: getlayoutPosition index \"-1\" ");
                    }
                }
            };
        }
    }
}
