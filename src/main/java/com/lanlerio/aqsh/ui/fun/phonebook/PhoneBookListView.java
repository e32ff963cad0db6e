/*
 * Lets a presenter attach its list logic to a given RecyclerView and swipe-to-load layout, along
 * with an integer max.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface PhoneBookListView extends ActionLifecycle {
    void setupList(RecyclerView rv, SwipeToLoadLayout swipeToLoadLayout, int max);
}
