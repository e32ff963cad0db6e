/*
 * Post-processes the upload response. On status 1, it copies the photo path, upload time, name and
 * phone into the TelBookX held by TelBookSaveFunc, and for a new entry also the server's snum,
 * then writes the entry to DataCache. The response is returned unchanged whatever its status.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.cache.db.DataCache;
import com.lanlerio.securitysdk.response.AddTelBookXInfoResponse;
import com.lanlerio.util.log.LogHelper;

import java.io.File;

import rx.functions.Func1;

/**
 * Raw Func1, so RxJava calls call(Object), which casts and forwards to the typed method.
 */
class TelBookSaveResult implements Func1 {

    final TelBookSaveFunc saver;
    final File file;
    final String timestamp;

    TelBookSaveResult(TelBookSaveFunc saver, File file, String timestamp) {
        this.saver = saver;
        this.file = file;
        this.timestamp = timestamp;
    }

    public AddTelBookXInfoResponse call(AddTelBookXInfoResponse response) {
        // Any status other than 1 leaves the entry and the cache untouched.
        if (response.status == 1) {
            if (file != null) {
                saver.telBook.local = file.getAbsolutePath();
                saver.telBook.upload_time = timestamp;
            } else {
                // Without a photo the timestamp is null, so upload_time is set to null.
                saver.telBook.upload_time = timestamp;
            }

            if (saver.telBook.snum > 0) {
                LogHelper.printLog("----------修改成功--------");

                if (file != null) {
                    // 修改照片
                    saver.telBook.local = file.getAbsolutePath();
                }
            } else {
                // 添加
                LogHelper.printLog("----------添加成功--------");

                // A new entry adopts the server's snum, so a later submit of the same object takes
                // the snum-based call.
                saver.telBook.snum = response.snum;
            }

            TelBookX telBook = saver.telBook;
            telBook.name = saver.name;
            telBook.tel = saver.tel;

            DataCache dataCache = new DataCache();
            dataCache.saveTelBook(saver.telBook);
        }

        return response;
    }

    @Override
    public Object call(Object o) {
        // The map receives the AddTelBookXInfoResponse emitted by the upload calls in
        // TelBookSaveFunc, so the cast matches.
        AddTelBookXInfoResponse response = (AddTelBookXInfoResponse) o;
        call(response);
        return response;
    }
}
