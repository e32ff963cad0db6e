/*
 * Marker view type for the remote shutdown screen that adds nothing to CoreView.
 */
package com.lanlerio.aqsh.remoteshutdown;

import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface RemoteShutdownView extends CoreView {
}
