/*
 * Wires a given RecyclerView to show a list of CommonModel items in a vertical linear layout. The
 * Context given at construction is used for both the adapter and the layout manager.
 */
package com.mirorex.wheretoday.MainWork;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mirorex.wheretoday.Adapter.CommonAdapter;
import com.mirorex.wheretoday.Model.CommonModel;

import java.util.ArrayList;
import java.util.List;

public class GetList {
    private CommonAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private Activity activity;


    /**
     * Leaves context null, so getListData then passes null to CommonAdapter and
     * LinearLayoutManager.
     */
    public GetList(){

    }

    public GetList(Context context) {
        this.context = context;
    }

    /**
     * Replaces any adapter and layout manager already on the view and returns that same view
     * instance, so callers may chain the call or ignore the result.
     */
    public RecyclerView getListData(RecyclerView recyclerView, ArrayList<CommonModel> commonModels) {

        adapter = new CommonAdapter(context, commonModels,3);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return recyclerView;
    }



    private List<CommonModel> getData() {
        List<CommonModel> commonModels = new ArrayList<>();
        for (int i = 0; i < 15; i++) {

        }

        return commonModels;
    }
}
