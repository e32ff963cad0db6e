/*
 * Lists the controls a setup screen must expose: a seek bar with its progress text and scale
 * buttons, a map, a name field and an OK button. It also requires getIntent and getString, so
 * callers can read launch data and resources. The default methods return the same controls under
 * radius, increase, decrease and save names.
 */
package com.lanlerio.aqsh.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lib.common.map.view.MapView2;

import com.lanlerio.aqsh.ui.common.core.CoreView;

import net.qiujuer.genius.ui.widget.SeekBar;

/**
 * 此接口规定了设置界面中必须要有的控件
 * <p/>
 * Interface for the setup screens. Force implement interface for calling canonical methods.
 */
public interface SetupView extends CoreView {
    SeekBar getSeekBar();

    TextView getProgressText();

    View getScaleUpButton();

    View getScaleDownButton();

    MapView2 getMapView();

    EditText getNameEdit();

    TextView getOkButton();

    /**
     * Both methods match the signatures on Activity, so an activity that implements this interface
     * already has them without writing them.
     */
    Intent getIntent();

    String getString(int resId);

    // The names SafeZonePresenter calls the same controls by.
    default SeekBar getRadiusSeekBar() {
        return getSeekBar();
    }

    default TextView getRadiusText() {
        return getProgressText();
    }

    default View getIncreaseButton() {
        return getScaleUpButton();
    }

    default View getDecreaseButton() {
        return getScaleDownButton();
    }

    default EditText getNameEditText() {
        return getNameEdit();
    }

    default TextView getSaveButton() {
        return getOkButton();
    }
}
