/*
 * Shows categories, each row drawn from a CategoryModel's image resource and text, and turns a tap
 * into an activity launch. The adapter passes its list and context into every view holder. The
 * holder's click handler therefore reads the same list the adapter bound from, and uses the tapped
 * item's type to pick the target screen.
 */
package com.mirorex.wheretoday.NewAdaptersV2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirorex.wheretoday.NewModelsV2.CategoryModel;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.newActivitiesV2.EventActivity;
import com.mirorex.wheretoday.newActivitiesV2.VenueActivity;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
  ArrayList<CategoryModel> modelList;
  private Context context;

  public CategoryAdapter(Context context, ArrayList<CategoryModel> list) {
    this.context = context;
    modelList = list;
  }

  /**
   * Delegates to the base class, which returns 0 for every position, so all rows share one layout.
   */
  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The holder receives the list and context because its click handler needs both to find the
    // tapped item and to start an activity.
    return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.l_single_category, parent, false), modelList, context);
  }

  @Override
  public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, int
      position) {

    holder.ivCategory.setImageResource(modelList.get(position).getCatImageId());
    holder.tvCategory.setText(modelList.get(position).getCatImgText());

  }

  @Override
  public int getItemCount() {
    return modelList.size();
  }

  public static class CategoryViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
    RelativeLayout rlCategory;
    TextView tvCategory;
    ImageView ivCategory;
    ArrayList<CategoryModel> modelList;
    private Context context;

    private static final String TAG = "CategoryAdapter";
    public CategoryViewHolder(View itemView, ArrayList<CategoryModel> list, Context context) {
      super(itemView);
      rlCategory = (RelativeLayout) itemView
          .findViewById(R.id.rl_single_category);
      tvCategory = (TextView) itemView
          .findViewById(R.id.category_name);
      ivCategory = (ImageView) itemView
          .findViewById(R.id.iv_category);
      this.modelList = list;
      this.context = context;
      rlCategory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      Log.e("ViewHolder", "onClick: ");
      // getLayoutPosition gives the row's current position, used both to read the type and, below,
      // to read the text sent as the extra.
      int type = modelList.get(getLayoutPosition()).getType();
      // Type 1 opens EventActivity with the category text under key eventName, and type 2 opens
      // VenueActivity with it under venueName; any other type does nothing. For example, a model
      // with type 2 and text Cafe starts VenueActivity carrying venueName Cafe.
      switch (type){
        case 1: {
          context.startActivity(new Intent(context, EventActivity.class).putExtra("eventName",modelList.get(getLayoutPosition()).getCatImgText()));
          Log.e(TAG, "type - 1");
        }break;
        case 2: {
          context.startActivity(new Intent(context, VenueActivity.class).putExtra("venueName",modelList.get(getLayoutPosition()).getCatImgText()));
          Log.e(TAG, "type - 2");
        }break;
        default:
      }
    }
  }
}
