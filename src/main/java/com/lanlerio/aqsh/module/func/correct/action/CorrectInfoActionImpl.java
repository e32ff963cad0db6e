package com.lanlerio.aqsh.module.func.correct.action;

import com.lanlerio.aqsh.correct.presenter.CorrectInfoPresenter;
import com.lanlerio.aqsh.correct.view.CorrectInfoView;

/**
 * The correction screen's action: CorrectInfoPresenter under the name CorrectActivity builds.
 */
public class CorrectInfoActionImpl extends CorrectInfoPresenter {

    public CorrectInfoActionImpl(CorrectInfoView view) {
        super(view);
    }
}
