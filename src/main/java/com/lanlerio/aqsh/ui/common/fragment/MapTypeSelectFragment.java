package com.lanlerio.aqsh.ui.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lanlerio.aqsh.callback.StatusListener;
import com.lanlerio.sekyo.R;

/**
 * Lets the user pick the map type: 0 normal, 1 satellite, 2 traffic. The current type is shown
 * selected; a tap reports the new type to the listener and closes the dialog.
 */
public class MapTypeSelectFragment extends DialogFragment implements View.OnClickListener {

    private static final int[] TYPE_VIEWS = {R.id.map_type_btn_normal, R.id.map_type_btn_satellite, R.id.map_type_btn_traffic};

    private StatusListener listener;
    private int selectedType;

    public void setOnStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void setListener(StatusListener listener) {
        setOnStatusListener(listener);
    }

    public void setSelectedType(int type) {
        this.selectedType = type;
    }

    public void setCurrentType(int type) {
        setSelectedType(type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_type_select, container, false);
        for (int type = 0; type < TYPE_VIEWS.length; type++) {
            View item = view.findViewById(TYPE_VIEWS[type]);
            item.setTag(type);
            item.setSelected(type == selectedType);
            item.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        selectedType = (Integer) v.getTag();
        if (listener != null) {
            listener.onStatusChanged(selectedType);
        }
        dismissAllowingStateLoss();
    }
}
