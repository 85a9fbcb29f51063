/*
 * Shows a list of CommonModel events as RecyclerView rows and wires each row's image, share,
 * reminder and favourite buttons. onCreateViewHolder inflates a row, and the MyViewHolder
 * constructor attaches its click listeners once. onBindViewHolder then fills that row's text,
 * favourite icon, entrance animation and picture for each position. The list is kept by reference
 * from the caller, and favourite taps change its items before a web call, which is undone when the
 * reply reports failure; confirmed unfavourites go to the optional listener. The context must be
 * an Activity, because tapping the picture casts it to start the detail screen for a result.
 */
package com.mirorex.wheretoday.Adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirorex.wheretoday.AsyncTaskMain.AsyncTaskHelper;
import com.mirorex.wheretoday.AsyncTaskMain.OnTaskComplete;
import com.mirorex.wheretoday.MainWork.DetailScreeFrag;
import com.mirorex.wheretoday.MainWork.Notify;
import com.mirorex.wheretoday.Model.CommonModel;
import com.mirorex.wheretoday.NewListenersV2.OnFavouriteEventClickListener;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.AnimationUtils;
import com.mirorex.wheretoday.Utils.CommonFunctions;
import com.mirorex.wheretoday.Utils.NetworkUrl;
import com.mirorex.wheretoday.Utils.SettingPreferences;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.MyViewHolder> {

    private LayoutInflater inflator;
    private Context context;
    private List<CommonModel> list = Collections.emptyList();
    /**
     * Position of the last bound row, compared with the next one to choose the animation
     * direction.
     */
    private int mPreviousPosition = 0;
    /**
     * Stays null with the three-argument constructor, in which case confirmed unfavourites are
     * reported to no one.
     */
    private OnFavouriteEventClickListener listener = null;
    private CommonFunctions commonFunctions;
    /**
     * Passed to startActivityForResult when the detail screen opens, so the host Activity can
     * recognise that result in onActivityResult.
     */
    private int favRequestCode;

    /**
     * Shared by all holders and only incremented inside the success log message, so it counts
     * successful favourite replies since creation.
     */
    private int count = 0;

    /**
     * Variant without a favourites listener, for lists that need no callback when an event is
     * unfavourited.
     */
    public CommonAdapter(Context context, List<CommonModel> list, int favRequestCode) {
        this.context = context;
        this.list = list;
        this.favRequestCode = favRequestCode;
        commonFunctions = new CommonFunctions(context);
        inflator = LayoutInflater.from(context);
    }

    public CommonAdapter(Context context, List<CommonModel> list, int favRequestCode, OnFavouriteEventClickListener listener) {
        this.context = context;
        this.list = list;
        this.favRequestCode = favRequestCode;
        commonFunctions = new CommonFunctions(context);
        inflator = LayoutInflater.from(context);
        this.listener = listener;
    }

    //this method is returning the view for each item in the list

    @Override
    public CommonAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = inflator.inflate(R.layout.custom_list_item, viewGroup, false);

        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    //method used for setting the data to the views in each item

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CommonModel current = list.get(position);

        holder.tvEventName.setText(current.getTvEventName());
        // Place and location are joined into one line, e.g. "Hall, Downtown".
        holder.tvEventPlace.setText(current.getTvEventPlace() + ", " + current.getTvEventLocation());
        holder.tvEventTime.setText(current.getTvEventTime());

        holder.tvDate.setText(current.getTvEventDate());

        // A userId of "0" is treated as no logged-in user. Both branches show the icon, but only
        // the logged-in branch can show the filled heart for "1". Any other flag value leaves
        // whatever image the recycled view already had.
        if (!SharedPrefUtils.getString(context.getApplicationContext(), "userId").equalsIgnoreCase("0")) {
            holder.ivFavourite.setVisibility(View.VISIBLE);
            if (current.getIsFavourite().equalsIgnoreCase("0")) {
                holder.ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
            } else if (current.getIsFavourite().equalsIgnoreCase("1")) {
                holder.ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
            }
        } else {
            holder.ivFavourite.setVisibility(View.VISIBLE);
            if (current.getIsFavourite().equalsIgnoreCase("0")) {
                holder.ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
            }
        }

        // set the animation type based on scrolling direction
        if (position > mPreviousPosition) {
            AnimationUtils.animateSunblind(holder, true);
        } else {
            AnimationUtils.animateSunblind(holder, false);
        }

        mPreviousPosition = position;


        // An empty file name shows the bundled default picture. Otherwise Picasso loads the name
        // appended to a fixed image path and shows the default while loading.
        if (current.getImageUrl().equals("")) {
            holder.ivMainImage.setImageResource(R.drawable.default_event);
        } else {
            Picasso.with(context).load("http://www.cityevents.example/app/images/mumbai/events/" + current.getImageUrl())
                    .placeholder(R.drawable.default_event)
                    .into(holder.ivMainImage);

        }

    }


    //returning the size of the list
    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the caller must notify the adapter after adding or
        // removing items.
        return list.size();
    }

    /**
     * Non-static so its listeners can read the adapter's list, context and listener. Listeners are
     * set once per holder and call getLayoutPosition at tap time, so a recycled holder acts on the
     * item it currently shows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        private static final String TAG = "MyViewHolder";
        TextView tvEventLocation;
        TextView tvEventTime;
        ImageView ivMainImage;
        ImageView ivShare;
        ImageView ivNotify;
        TextView tvDate;
        ImageView ivFavourite;
        TextView tvEventName;
        TextView tvEventPlace;
        TextView tvEventType;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvEventName = (TextView) itemView.findViewById(R.id.tv_event_name);
            tvEventPlace = (TextView) itemView.findViewById(R.id.tv_event_place);
            tvEventTime = (TextView) itemView.findViewById(R.id.tv_event_time);
            ivMainImage = (ImageView) itemView.findViewById(R.id.iv_event_main);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_event_share);
            ivNotify = (ImageView) itemView.findViewById(R.id.iv_event_notify);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            ivFavourite = (ImageView) itemView.findViewById(R.id.iv_favourite);


            // Opens DetailScreeFrag with the tapped event's fields under string-resource keys,
            // plus its position and favourite flag for the result.
            ivMainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DetailScreeFrag.class);

                    //passing eventCategory to the next activity
                    intent.putExtra(context.getString(R.string.eventCategory), list.get(getLayoutPosition()).getTvEventType());
                    intent.putExtra(context.getString(R.string.eventTime), list.get(getLayoutPosition()).getTvEventTime());
                    intent.putExtra(context.getString(R.string.eventDate), list.get(getLayoutPosition()).getTvEventDate());
                    intent.putExtra(context.getString(R.string.eventName), list.get(getLayoutPosition()).getTvEventName());
                    intent.putExtra(context.getString(R.string.eventId), list.get(getLayoutPosition()).getTvEventId());
                    intent.putExtra(context.getString(R.string.eventPlace), list.get(getLayoutPosition()).getTvEventPlace());
                    intent.putExtra("position", getLayoutPosition());
                    intent.putExtra("favouriteValue", list.get(getLayoutPosition()).getIsFavourite());

                    // The picture is passed as bytes: the current drawable is cast to
                    // BitmapDrawable, compressed as JPEG at quality 100 and stored as a byte-array
                    // extra.
                    Drawable drawable = ivMainImage.getDrawable();
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    // The context is then cast to Activity so that the result returns with
                    // favRequestCode.
                    byte[] imageInByte = stream.toByteArray();

                    //passing image to the next screen
                    intent.putExtra(context.getString(R.string.image), imageInByte);

                    ((Activity) context).startActivityForResult(intent, favRequestCode);

                }
            });

            // Sends plain text through the system chooser, built from the event's name, type,
            // place, location, date and time.
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Lets do this " + list.get(getLayoutPosition()).getTvEventName() + " / " +
                            list.get(getLayoutPosition()).getTvEventType() + ", " + list.get(getLayoutPosition()).getTvEventPlace() + " @ " +
                            list.get(getLayoutPosition()).getTvEventLocation() + " on " +
                            list.get(getLayoutPosition()).getTvEventDate() + " at " +
                            list.get(getLayoutPosition()).getTvEventTime() + ". We never go wrong at Where Today? Available on the App Store and Google Play Store - www.cityevents.example");
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share via..."));


                }
            });

            // Schedules a reminder from the displayed strings. The date must start with a day and
            // month name separated by a space, e.g. "05 Mar". The time must contain "-" with
            // "HH:mm" before it, e.g. "19:30 - 22:00" gives 19 and 30. Otherwise indexing or
            // substring throws.
            ivNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String date = list.get(getLayoutPosition()).getTvEventDate();
                    String dateParts[] = date.split(" ");
                    String day = dateParts[0];
                    String monthName = dateParts[1];


                    String time = list.get(getLayoutPosition()).getTvEventTime();
                    String[] timeParts = time.substring(0, time.indexOf("-")).trim().split(":");

                    String hr = timeParts[0];
                    String min = timeParts[1];

                    int hrFinal = Integer.parseInt(hr);
                    int finalMin = Integer.parseInt(min);

                    // The month name is parsed with "MMM" in the default locale and reformatted as
                    // "MM", e.g. "Mar" gives "03", then 2 (Calendar.MARCH) after the subtraction.
                    // If parsing fails, newMonth stays null and parseInt throws
                    // NumberFormatException.
                    DateFormat dateFormatMonth = new SimpleDateFormat("MMM");
                    String newMonth = null;
                    try {
                        Date dateMonth = dateFormatMonth.parse(monthName);
                        DateFormat dateFormatNewMonth = new SimpleDateFormat("MM");
                        newMonth = dateFormatNewMonth.format(dateMonth);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    int month = Integer.parseInt(newMonth) - 1;

                    // Starts from the current moment and overwrites its fields; milliseconds keep
                    // the current value.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.MONTH, month);
                    // The event is placed in the current year, or in the next one when its month has
                    // already passed (a January event seen in December).
                    cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + (month < Calendar.getInstance().get(Calendar.MONTH) ? 1 : 0));
                    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
                    // HOUR_OF_DAY takes the 24-hour value, so "19" means 7 pm.
                    cal.set(Calendar.HOUR_OF_DAY, hrFinal);
                    cal.set(Calendar.MINUTE, finalMin);
                    cal.set(Calendar.SECOND, 0);


                    // Broadcast to Notify, carrying the event id and the message it will display.
                    Intent alarmIntent = new Intent(context, Notify.class);
                    alarmIntent.putExtra("id", list.get(getLayoutPosition()).getTvEventId());
                    alarmIntent.putExtra("msg", list.get(getLayoutPosition()).getTvEventName() + "@" + list.get(getLayoutPosition()).getTvEventPlace() + " starts in 4 hours. See you there!");
                    // Request code 0 with the same target is used for every event, so setting a
                    // new reminder replaces the pending one, with the new event's text.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    // reminder fires four hours before the event starts
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() - (1000 * 60 * 240), pendingIntent);

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss");
                    formatter.format(new Date(cal.getTimeInMillis() - (1000 * 60 * 240)));


                    commonFunctions.showPopUp(context);

                }
            });

            // Logged-in users toggle the favourite; everyone else gets a dialog asking them to log
            // in.
            ivFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SharedPrefUtils.getString(context.getApplicationContext(), "userId").equalsIgnoreCase("0")) {
                        changeFavouriteBtnColor();
                    } else {
                        showAlert();
                    }
                }
            });
        }

        /**
         * A cancelable dialog whose single button only dismisses it.
         */
        private void showAlert() {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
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

        /**
         * Updates optimistically: the icon and the model flag flip first, and the request follows.
         * A flag other than "0" or "1" does nothing.
         */
        private void changeFavouriteBtnColor() {

            if (list.get(getLayoutPosition()).getIsFavourite().equalsIgnoreCase("0")) {
                ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
                list.get(getLayoutPosition()).setIsFavourite("1");
                // The request sends the position current at tap time, and the reply is matched to
                // the event at that position.
                callFavUnFavWebService(getLayoutPosition(), NetworkUrl.favourite);
            } else if (list.get(getLayoutPosition()).getIsFavourite().equalsIgnoreCase("1")) {
                ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
                list.get(getLayoutPosition()).setIsFavourite("0");
                callFavUnFavWebService(getLayoutPosition(), NetworkUrl.unfavourite);
            }
        }

        /**
         * Builds a form-encoded body from device OS, make, model, user id, session token, city and
         * event id, each URL-encoded as UTF-8. UTF-8 is always supported, so the catch is not
         * reached in practice. The request goes to the favourite or unfavourite URL with a
         * callback bound to this position.
         */
        private void callFavUnFavWebService(int position, String url) {

            try {

                String params = "os=" + URLEncoder.encode(SettingPreferences.getDeviceOS(context.getApplicationContext()), "UTF-8") +
                        "&make=" + URLEncoder.encode(SettingPreferences.getDeviceMake(context.getApplicationContext()), "UTF-8") +
                        "&model=" + URLEncoder.encode(SettingPreferences.getDeviceModel(context.getApplicationContext()), "UTF-8") +
                        "&userId=" + URLEncoder.encode(SharedPrefUtils.getString(context.getApplicationContext(), "userId"), "UTF-8") +
                        "&sessionToken=" + URLEncoder.encode(SharedPrefUtils.getString(context.getApplicationContext(), "sessionToken"), "UTF-8") +
                        "&city=" + URLEncoder.encode(SharedPrefUtils.getString(context.getApplicationContext(), "city"), "UTF-8") +
                        "&eventId=" + URLEncoder.encode(list.get(position).getTvEventId(), "UTF-8");

                AsyncTaskHelper taskHelper = new AsyncTaskHelper(context.getApplicationContext(),
                        url, params, getFavUnFavResponse(position));
                taskHelper.execute();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Captures the model at the position when the request starts, so later reverts change that
         * event even if the list is reordered meanwhile. The icon changes go to this holder's
         * ImageView.
         */
        private OnTaskComplete getFavUnFavResponse(final int position) {
            final CommonModel event = list.get(position);
            return new OnTaskComplete() {

                @Override
                public void getResponse(String response) {


                    // A reply equal to the app's Error string counts as failure and undoes the
                    // toggle. For example, a tap that set "1" goes back to "0" with the empty
                    // heart.
                    if (response.equalsIgnoreCase(context.getString(R.string.Error))) {
                        if (event.getIsFavourite().equalsIgnoreCase("1")) {
                            event.setIsFavourite("0");
                            ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
                        } else if (event.getIsFavourite().equalsIgnoreCase("0")) {
                            event.setIsFavourite("1");
                            ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
                        }
                    } else {

                        try {
                            // A "Success" status keeps the toggle, and "Error" or any other status
                            // undoes it. A reply that is not JSON, or has no status, is caught
                            // silently and leaves the optimistic state as it is.
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equalsIgnoreCase("Success")) {

                                // Pre-increment, so the first success logs 1.
                                Log.e(TAG, "getResponse: favourite successfull ---> " + ++count + "position --->" + getLayoutPosition());


                                // Only a confirmed unfavourite ("0" after the toggle) is reported,
                                // for example so a favourites-only list can remove the row. It
                                // reports where the event stands now: an earlier removal may have
                                // moved it, and a scroll may have given its row to another event.
                                int eventPosition = list.indexOf(event);
                                if (listener != null && event.getIsFavourite().equalsIgnoreCase("0") && eventPosition >= 0) {

                                    listener.onClick(eventPosition);
                                }


                            } else if (jsonObject.getString("status").equalsIgnoreCase("Error")) {
                                if (event.getIsFavourite().equalsIgnoreCase("1")) {
                                    event.setIsFavourite("0");
                                    ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
                                } else if (event.getIsFavourite().equalsIgnoreCase("0")) {
                                    event.setIsFavourite("1");
                                    ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
                                }
                            } else {


                                if (event.getIsFavourite().equalsIgnoreCase("1")) {
                                    event.setIsFavourite("0");
                                    ivFavourite.setImageResource(R.drawable.btn_favorite_empty);
                                } else if (event.getIsFavourite().equalsIgnoreCase("0")) {
                                    event.setIsFavourite("1");
                                    ivFavourite.setImageResource(R.drawable.btn_favorite_filled);
                                }

                            }
                        } catch (Exception e) {

                        }
                    }
                }

            };
        }

        /**
         * Maps a month name to a Calendar index, 0 to 11, and returns 100 for anything else. "jan"
         * and "feb" match case-sensitively anywhere in the text; the other months need an exact,
         * case-insensitive spelling such as "june" or "sept".
         */
        private int getMonths(String month) {

            int i;

            if (month.contains("jan")) {
                i = 0;
            } else if (month.contains("feb")) {
                i = 1;
            } else if (month.equalsIgnoreCase("mar")) {
                i = 2;
            } else if (month.equalsIgnoreCase("apr")) {
                i = 3;
            } else if (month.equalsIgnoreCase("may")) {
                i = 4;
            } else if (month.equalsIgnoreCase("june")) {
                i = 5;
            } else if (month.equalsIgnoreCase("july")) {
                i = 6;
            } else if (month.equalsIgnoreCase("aug")) {
                i = 7;
            } else if (month.equalsIgnoreCase("sept")) {
                i = 8;
            } else if (month.equalsIgnoreCase("oct")) {
                i = 9;
            } else if (month.equalsIgnoreCase("nov")) {
                i = 10;
            } else if (month.equalsIgnoreCase("dec")) {
                i = 11;
            } else {
                i = 100;
            }

            return i;
        }
    }
}
