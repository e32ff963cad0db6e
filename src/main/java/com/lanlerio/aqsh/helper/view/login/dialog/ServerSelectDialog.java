package com.lanlerio.aqsh.helper.view.login.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfig;

/**
 * Picks one of the region servers (ServerConfig.servers) by position.
 */
public class ServerSelectDialog extends ListSelectPopup {

    public interface ServerSelectListener {
        void onSelected(int position);
    }

    private ServerSelectListener listener;

    public ServerSelectDialog(Activity activity, int selected) {
        super(activity, selected);
    }

    public void setListener(ServerSelectListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(ServerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ServerConfig.servers.size(); i++) {
            names.add(activity.getString(ServerConfig.servers.get(i).nameResId));
        }
        return names;
    }

    @Override
    protected void onPicked(int position) {
        if (listener != null) {
            listener.onSelected(position);
        }
    }
}
