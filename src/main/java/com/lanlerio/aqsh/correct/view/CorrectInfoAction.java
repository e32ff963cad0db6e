/*
 * Actions the correction-detail screen calls on its presenter: add or update a position
 * correction, and look one up by type, device and user.
 */
package com.lanlerio.aqsh.correct.view;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.util.Date;

public interface CorrectInfoAction extends ActionLifecycle {

    public void addPositionCorrect(String did, String token, int num, int type, double lat, double log, final String address, Date date);

    /**
     * In CorrectInfoPresenter, a status of 1 selects the change messages and any other value
     * selects the clear messages.
     */
    public void updatePositionCorrect(String did, String token, int num, int type, double lat, double log, final String address, int status);

    void findCorrectInfo(int type, String did, long userId);

    /**
     * Same as findCorrectInfo (the name CorrectActivity calls).
     */
    default void loadCorrectInfo(int type, String did, long userId) {
        findCorrectInfo(type, did, userId);
    }
}
