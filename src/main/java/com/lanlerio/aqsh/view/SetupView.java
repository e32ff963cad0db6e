package com.lanlerio.aqsh.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.map.widget.MapView2;

import com.lanlerio.aqsh.ui.common.core.CoreView;

import net.qiujuer.genius.ui.widget.SeekBar;

/**
 * 此接口规定了设置界面中必须要有的控件
 * <p/>
 * Interface for the setup screens. Force implement interface for calling canonical methods.
 */
public interface SetupView extends CoreView {
    /**
     * getIntent and getString match the Activity signatures, so an Activity implementing this
     * interface already provides both without extra code.
     */
    SeekBar getSeekBar();

    TextView getProgressText();

    View getScaleUpButton();

    View getScaleDownButton();

    MapView2 getMapView();

    EditText getNameEdit();

    TextView getOkButton();

    Intent getIntent();

    String getString(int resId);
}
