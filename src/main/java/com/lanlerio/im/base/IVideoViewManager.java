package com.lanlerio.im.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.data.entity.User;

import java.util.List;

/**
 * Lays out the videos of a call in a container: this phone's video and the other parties', each
 * under its id with a name, and the called watch's info (avatar and name) until a party's video
 * arrives.
 */
public interface IVideoViewManager {

    void init(Activity activity, ViewGroup root, User user);

    /** Shows view as the video of id (self: this phone's camera). */
    void setVideoView(boolean self, String id, String name, View view);

    /** Shows view as the video of id, replacing what id showed; without video a placeholder shows its name. */
    void addAndReplaceVideoView(boolean self, String id, String name, View view, boolean hasVideo);

    void removeVideoView(String id);

    /** Hides the watch's info (a party's video is showing). */
    void hideBabyInfo();

    /** The watch's info: its avatar (from info, may be null) and name (from device). */
    void setBabyInfo(BabyInfo info, Device device);

    /** The watch's family, to name the parties by their role. */
    void setFamilyMembers(List<FamilyMemberEntry> members);

    /** Shows the camera video of id again. */
    void openCamera(String id);

    /** Hides the camera video of id (its name shows instead). */
    void closeCamera(String id);
}
