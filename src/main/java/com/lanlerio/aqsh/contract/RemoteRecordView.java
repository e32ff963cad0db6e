package com.lanlerio.aqsh.contract;

import android.view.View;

import com.lanlerio.aqsh.view.RefreshListView;

/**
 * The remote-recordings screen: the pull-to-refresh list of the watch's recordings, and its "ok" view.
 */
public interface RemoteRecordView extends RefreshListView {
    View getOkView();
}
