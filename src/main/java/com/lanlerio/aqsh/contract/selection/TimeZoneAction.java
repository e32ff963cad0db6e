package com.lanlerio.aqsh.contract.selection;

import com.lanlerio.aqsh.view.extra.ConfirmView;

/**
 * Action of the time-zone screen ("setting/timezone"): confirm() sends the picked zone.
 */
public interface TimeZoneAction extends ConfirmView {
}
