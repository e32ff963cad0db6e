/*
 * Exposes the controls of a voice clock editor: time, content and repeat texts, hour and minute
 * wheels, play and voice check boxes, delete, record and right buttons, and the repeat layout. It
 * also returns the clock being edited through getClockInfo.
 */
package com.lanlerio.aqsh.view.extra;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanlerio.aqsh.data.entity.VoiceTMClockInfo;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelView;

public interface VoiceClockView extends CoreView {

    TextView getTimeText();

    TextView getContentText();

    TextView getRepeatText();

    WheelView getHourWheel();

    WheelView getMinWheel();

    CheckBox getPlayCheckBox();

    CheckBox getVoiceCheckBox();

    View getDeleteButton();

    View getRecordButton();

    View getRepeatLayout();

    View getRightButton();

    VoiceTMClockInfo getClockInfo();
}
