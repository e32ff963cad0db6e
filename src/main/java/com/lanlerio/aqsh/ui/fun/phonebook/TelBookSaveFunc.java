/*
 * Uploads one phone book entry, with an optional photo, through ApiClient. It uses the snum-based
 * call when the entry has a positive snum and the plain upload otherwise. TelBookSaveResult is
 * mapped over either response to update and cache the entry.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.securitysdk.response.AddTelBookXInfoResponse;

import java.io.File;

import app.api.client.ApiClient;
import rx.Observable;
import rx.functions.Func1;

class TelBookSaveFunc implements Func1<Device, Observable<AddTelBookXInfoResponse>> {

    final File file;
    final TelBookX telBook;
    final String name;
    final String tel;

    /**
     * name comes from simSN and tel from queryValue; both are sent to the server and copied into
     * the entry after a successful save.
     */
    TelBookSaveFunc(TelBookPresenter telBookPresenter, File file, TelBookX savedTelBook, String simSN, String queryValue) {
        this.file = file;
        this.telBook = savedTelBook;
        this.name = simSN;
        this.tel = queryValue;
    }

    @Override
    public Observable<AddTelBookXInfoResponse> call(Device device) {
        File compressed = file;
        String ut = null;
        // The photo is compressed with FileUtils.compressFile and the limit 10240L. If compression
        // throws, the uncompressed file is still sent, because compressed keeps its earlier value.
        if (compressed != null) {
            try {
                compressed = FileUtils.compressFile(compressed, 10240L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An upload time is set only when a photo is given; without one, both pendingFile and
            // uploadTime are null.
            ut = String.valueOf(System.currentTimeMillis());
        }

        final File pendingFile = compressed;
        final String uploadTime = ut;
        TelBookSaveResult saveStep = new TelBookSaveResult(TelBookSaveFunc.this, pendingFile, uploadTime);

        // A positive snum marks an entry the server already knows, so the call that passes snum is
        // used.
        if (telBook.snum > 0) {
            return ApiClient.uploadTelBookSnum(device.did, device.didId, telBook.snum, tel, name, pendingFile, uploadTime)
                    .map(saveStep);
        } else {
            return ApiClient.uploadTelBook(device.did, device.didId, tel, name, pendingFile, uploadTime)
                    .map(saveStep);
        }
    }
}
