/*
 * Base map fragment that ties a Google map view to an action object and to CoreView's loading
 * dialogs and toasts. onCreateView creates the dialog helper, fetches the action, requests the map
 * and then calls the action's onCreateView. The start, pause, resume, stop and destroy-view
 * callbacks are forwarded to the action whenever it is not null. A started flag gates every dialog
 * and toast, so none appears while the fragment is stopped or its activity is finishing. When the
 * map is ready, the camera moves to the last saved position or to a default one.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.config.map.TrailConfig;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.util.PreferenceHelper;

public abstract class BaseMapFragment<T extends ActionLifecycle> extends SupportMapFragment implements CoreView, OnMapReadyCallback {

    /**
     * Null until onCreateView calls getAction; every forwarding callback checks for null before
     * using it.
     */
    protected T action;
    /**
     * Created in onCreateView and set to null in onDestroyView, so the show methods do nothing
     * once the view is gone.
     */
    protected DialogHelper loadingDialog;

    /**
     * True only between onStart and onStop.
     */
    private boolean started = false;

    @Override
    public void closeDialog() {
        // The dialog is dismissed only while the fragment is attached to an activity.
        if (loadingDialog != null) {
            if (getActivity() != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss(getContext());
                }
            }
        }
    }

    @Override
    public void closeLoadingMsg() {
        closeDialog();
    }

    @Override
    public AQSHApplication getApp() {
        return AQSHApplication.getInstance();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public abstract T getAction();

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Returns the manager this fragment was added to, not its child manager.
        return getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The map view comes from SupportMapFragment. The action must be assigned before its
        // onCreateView call below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadingDialog = DialogHelper.create(getContext());
        action = getAction();
        // Leads to onMapReady on this fragment once the map can be used.
        getMapAsync(this);

        if (action != null) {
            action.onCreateView();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if (action != null) {
            // The action tears down its subscriptions before the dialog is closed and before the
            // framework destroys the view.
            action.onDestroyView();
        }

        closeDialog();
        loadingDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        PreferenceHelper pf = PreferenceHelper.getDefault(getContext());
        // -2000 lies outside any valid latitude or longitude, so it marks a value that was never
        // saved. The saved point is used only when both parts exist: a saved latitude of 31.2 with
        // no saved longitude reads the longitude as -2000 and falls back to the default location.
        double lastLatitude = pf.getDouble("LastLatitude", -2000);
        double lastLongitude = pf.getDouble("LastLongitude", -2000);
        if (lastLatitude != -2000 && lastLongitude != -2000) {
            // Both branches use zoom level 17.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLatitude, lastLongitude), 17));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(TrailConfig.DEFAULT_LOCATION, 17));
        }
    }

    @Override
    public void onDeviceNotOnLineException(NetworkException e) {
    }

    @Override
    public void onNoNetConnected() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (action != null) {
            action.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (action != null) {
            action.onResume();
        }
    }

    @Override
    public void onSendCmdException(SendCmdException e) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (action != null) {
            action.onStart();
        }
        // Set after the action's onStart, so any dialog or toast the action asks for during that
        // call is dropped.
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (action != null) {
            action.onStop();
        }
        // Cleared after the action's onStop, so the action can still show messages during that
        // call.
        started = false;
    }

    @Override
    public void showLoadingDialog(String msg) {
        // Same gate as the other show methods: the fragment must be started and its activity
        // present and not finishing.
        if (started && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.createMessageDialog(msg).show();
            }
        }
    }

    @Override
    public void showSSlErrorDialog() {

    }

    @Override
    public void showLoadingMsg() {
        // Shows the loading dialog without text.
        showLoadingDialog();
    }

    @Override
    public void showLoadingDialog(int resId) {
        if (started && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.createMessageDialog(getString(resId)).show();
            }
        }
    }

    @Override
    public void showShortMessage(int resId) {
        // A resId of 0 means no message, so nothing is shown.
        if (resId != 0) {
            showShortMessage(getString(resId));
        }
    }

    @Override
    public void showShortMessage(String msg) {
        // Routed through the toast path, so the started gate applies here too.
        showShortToast(msg);
    }

    @Override
    public void showShortToast(String msg) {
        if (started && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.showTextToast(msg);
            }
        }
    }

    @Override
    public void showLoadingDialog() {
        if (started && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.createLoadingDialog().show();
            }
        }
    }

    @Override
    public void showShortToast(int resId) {
        if (started && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                // Unlike showShortMessage(int), this does not skip a resId of 0.
                loadingDialog.showToast(resId);
            }
        }
    }

    @Override
    public void showLoadingMsg(int resId) {
        showLoadingDialog(resId);
    }
}
