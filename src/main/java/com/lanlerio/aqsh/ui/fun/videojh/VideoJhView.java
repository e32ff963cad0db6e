/*
 * Methods the presenter calls to show stored records and to start a call, either with a target
 * user or with a room only.
 */
package com.lanlerio.aqsh.ui.fun.videojh;

import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

import java.util.List;

public interface VideoJhView extends ActivityNavigator {
    void showRecords(List<VideoJhRecordEntry> entries);

    void onVideoCall(String roomId, String toUserId);

    void onVideoCall(String roomId);
}
