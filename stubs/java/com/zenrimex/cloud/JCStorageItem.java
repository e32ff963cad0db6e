// Stand-in for the JC SDK's JCStorageItem (com.zenrimex.cloud): one file transfer of the storage
// module. The app has no storage module in use (only its event class names this type), so the
// stand-in holds just the transfer's file and state.
package com.zenrimex.cloud;

public class JCStorageItem {

    final String fileUrl;
    final String path;
    final int state;

    JCStorageItem(String fileUrl, String path, int state) {
        this.fileUrl = fileUrl;
        this.path = path;
        this.state = state;
    }
}
