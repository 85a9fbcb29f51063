/*
 * Shows a titled multi-select list in a dialog with a transparent window. The title and the
 * PopUpModel list come from the "title" and "choiceArray" arguments. PopUpAdapter reports taps to
 * getPopUpListener, which flips isSelected on the models and treats the last entry as a select-all
 * switch. OK only dismisses, so the chosen values stay as flags on the list objects.
 */
package com.mirorex.wheretoday.NewFragmentsV2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirorex.wheretoday.NewAdaptersV2.PopUpAdapter;
import com.mirorex.wheretoday.NewListenersV2.OnPopUpClickListener;
import com.mirorex.wheretoday.NewModelsV2.PopUpModel;
import com.mirorex.wheretoday.R;

import java.util.ArrayList;

public class PopUpSelectionFragment extends DialogFragment implements View.OnClickListener {
    ArrayList<PopUpModel> list;
    LinearLayoutManager manager;
    PopUpAdapter popUpAdapter;
    RecyclerView recyclerView;
    View view;
    TextView listTitle;
    TextView tvOk;
    private String title;

    /**
     * The no-title style is set here, before the dialog is created. The caller's bundle must hold
     * the "title" and "choiceArray" keys that onActivityCreated reads.
     */
    public static PopUpSelectionFragment newInstance(Bundle args) {
        PopUpSelectionFragment fragment = new PopUpSelectionFragment();
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.l_pop_up_selection_frag, container, false);
        // A transparent window background leaves only the layout's own drawing visible around the
        // list.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listTitle = (TextView) view.findViewById(R.id.tv_list_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_selection_list);
        tvOk = (TextView) view.findViewById(R.id.bt_ok_selection);
        tvOk.setOnClickListener(this);

        title = getArguments().getString("title");

        list = getArguments().getParcelableArrayList("choiceArray");
        listTitle.setText(title);

        popUpAdapter = new PopUpAdapter(list, getActivity(), getPopUpListener());
        manager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(popUpAdapter);
    }

    private OnPopUpClickListener getPopUpListener() {


        return new OnPopUpClickListener() {
            @Override
            public void onClick(int position) {

                // The last entry is the select-all switch, so the list must not be empty. With a
                // single entry, that entry is the switch and no other entry is changed.
                if(position!=list.size()-1) {

                    // Ticking an ordinary entry never ticks the select-all entry, even when that
                    // completes the set. No redraw is requested on this path.
                    if(!list.get(position).isSelected) {
                        list.get(position).isSelected=true;
                    }else{
                        list.get(position).isSelected=false;

                        // Deselecting any item also clears the last ("all") entry
                        if(list.get(list.size()-1).isSelected){
                            list.get(list.size()-1).isSelected=false;
                            popUpAdapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // With [A, B, C, All] all clear, tapping All ticks all four. Tapping it again
                    // clears all four. Tapping B while all four are ticked clears B and All only.
                    if(!list.get(position).isSelected) {
                        list.get(position).isSelected=true;
                    }else{
                        list.get(position).isSelected=false;
                    }

                    // The last entry toggles every other entry to its own state
                    for(int i=0;i<list.size()-1;i++){

                        list.get(i).isSelected=list.get(position).isSelected;
                    }
                    popUpAdapter.notifyDataSetChanged();
                }
            }
        };

    }

    /**
     * OK only dismisses the dialog. Any caller reads the results from the isSelected flags on the
     * PopUpModel objects.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
