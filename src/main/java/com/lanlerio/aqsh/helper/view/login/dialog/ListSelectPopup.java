package com.lanlerio.aqsh.helper.view.login.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A single-choice list that slides up from the bottom of the screen; the current entry is
 * checked, and tapping an entry reports its position and closes the list.
 */
abstract class ListSelectPopup {

    protected final Activity activity;
    private final int selected;
    private PopupWindow popupWindow;

    ListSelectPopup(Activity activity, int selected) {
        this.activity = activity;
        this.selected = selected;
    }

    protected abstract List<String> getNames();

    protected abstract void onPicked(int position);

    public void show(View parent) {
        if (activity.isFinishing()) {
            return;
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, getNames()));
        if (selected >= 0 && selected < getNames().size()) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                dismiss();
                onPicked(position);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showAt(View parent) {
        show(parent);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
