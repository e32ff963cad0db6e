package com.lanlerio.aqsh.module.fun.screensaver.view;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The watch screensaver screen: the picture the watch has now (its stored path) and the delete
 * button, which shows only while there is one.
 */
public interface PbView extends CoreView {

    void showRemotePic(String imageUrl);

    void showDeleteIcon();

    void hideDeleteIcon();
}
