/*
 * Declares the requests the phone book edit screen sends to its presenter: load one entry by id,
 * submit an entry with an optional avatar file, or submit a plain contact.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

import java.io.File;

public interface PhoneBookEditAction extends ActionLifecycle {
    void requestTelBook(Device device, int mode, int phoneBookId);
    void submitTelBook(@Nullable TelBookX telBook, Device device, @Nullable File file, String name, String phone);
    void submitContact(@Nullable Contact contact, Device device, int mode, String name, String phone);
}
