/*
 * Presenter-to-screen callbacks that fill the form from a loaded entry or contact, or report a
 * finished submit with its message.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface PhoneBookEditView extends ActivityNavigator {
    void onSubmitDone(TelBookX telBook, String message);
    /**
     * 显示给定的电话簿信息
     */
    void showTelBook(TelBookX telBook);

    void showContact(Contact contact);
}
