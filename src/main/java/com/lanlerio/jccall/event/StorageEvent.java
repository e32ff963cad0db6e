/*
 * Signals a storage item update as a STORAGE CallEvent.
 */
package com.lanlerio.jccall.event;

import com.zenrimex.cloud.JCStorageItem;

public class StorageEvent extends CallEvent {

    public StorageEvent(JCStorageItem item) {
        super(CallEventType.STORAGE);
    }
}
