package com.lanlerio.jccall.call;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.im.base.IVideoViewManager;
import com.lanlerio.sekyo.R;

import app.api.client.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The videos of a one-to-one call in the screen's video container: the other party's video fills it
 * and this phone's camera is a small window in the top corner (alone, this phone's camera fills it).
 * Each video has its party's name; a video without picture or with the camera closed shows the name
 * on a dark cell. The watch's avatar and name stand in the middle until hideBabyInfo.
 */
public class VideoRenderManager implements IVideoViewManager {

    /** One party's video: its cell, the video view and the name label. */
    protected static class Cell {
        final String id;
        final boolean self;
        String name;
        final FrameLayout frame;
        final TextView label;
        View video;
        boolean hasVideo;
        boolean cameraOn = true;

        Cell(Activity activity, String id, boolean self) {
            this.id = id;
            this.self = self;
            frame = new FrameLayout(activity);
            frame.setBackgroundColor(Color.BLACK);
            label = new TextView(activity);
            label.setTextColor(Color.WHITE);
            label.setShadowLayer(2, 1, 1, Color.BLACK);
            frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    protected Activity activity;
    protected ViewGroup root;
    /** Where the cells are laid out (a frame over the whole container here). */
    protected ViewGroup stage;
    protected User user;
    protected final Map<String, Cell> cells = new LinkedHashMap<>();
    /** Family names by login name (and its call-safe form). */
    protected final Map<String, String> familyNames = new HashMap<>();
    protected LinearLayout babyInfoView;
    protected ImageView ivBabyAvatar;
    protected TextView tvBabyName;

    @Override
    public void init(Activity activity, ViewGroup root, User user) {
        this.activity = activity;
        this.root = root;
        this.user = user;
        stage = createStage();
        babyInfoView = new LinearLayout(activity);
        babyInfoView.setOrientation(LinearLayout.VERTICAL);
        babyInfoView.setGravity(Gravity.CENTER_HORIZONTAL);
        ivBabyAvatar = new ImageView(activity);
        ivBabyAvatar.setImageResource(R.drawable.video_default_ic);
        int avatarSize = dp(96);
        babyInfoView.addView(ivBabyAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        tvBabyName = new TextView(activity);
        tvBabyName.setTextColor(Color.WHITE);
        tvBabyName.setGravity(Gravity.CENTER);
        babyInfoView.addView(tvBabyName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        arrange();
    }

    protected ViewGroup createStage() {
        FrameLayout frame = new FrameLayout(activity);
        root.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    protected static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The own camera's cell, or null. */
    protected Cell selfCell() {
        for (Cell cell : cells.values()) {
            if (cell.self) {
                return cell;
            }
        }
        return null;
    }

    /** The other party shown: the one added last. */
    protected Cell remoteCell() {
        Cell remote = null;
        for (Cell cell : cells.values()) {
            if (!cell.self) {
                remote = cell;
            }
        }
        return remote;
    }

    /** Lays the cells out: the other party full size, this phone small in the top corner. */
    protected void arrange() {
        if (stage == null) {
            return;
        }
        Cell self = selfCell();
        Cell remote = remoteCell();
        Cell big = remote != null ? remote : self;
        Cell small = remote != null ? self : null;
        for (Cell cell : cells.values()) {
            if (cell != big && cell != small) {
                detach(cell.frame);
            }
        }
        if (big != null) {
            place(big, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), false);
        }
        if (small != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(120), dp(160), Gravity.TOP | Gravity.END);
            params.setMargins(dp(12), dp(12), dp(12), dp(12));
            place(small, params, true);
            small.frame.bringToFront();
        }
        if (babyInfoView.getParent() != stage) {
            detach(babyInfoView);
            stage.addView(babyInfoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        babyInfoView.bringToFront();
    }

    protected void place(Cell cell, ViewGroup.LayoutParams params, boolean overlay) {
        if (cell.frame.getParent() != stage) {
            detach(cell.frame);
            stage.addView(cell.frame, params);
        } else {
            cell.frame.setLayoutParams(params);
        }
        if (cell.video instanceof SurfaceView) {
            ((SurfaceView) cell.video).setZOrderMediaOverlay(overlay);
        }
    }

    protected String displayName(Cell cell) {
        String family = familyNames.get(cell.id);
        if (!TextUtils.isEmpty(family)) {
            return family;
        }
        return TextUtils.isEmpty(cell.name) ? cell.id : cell.name;
    }

    /** The video shows while the party has a picture and the camera is on; the name always. */
    protected void refresh(Cell cell) {
        cell.label.setText(displayName(cell));
        if (cell.video != null) {
            cell.video.setVisibility(cell.hasVideo && cell.cameraOn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected Cell putVideo(boolean self, String id, String name, View view, boolean hasVideo) {
        Cell cell = cells.get(id);
        if (cell == null) {
            cell = new Cell(activity, id, self);
            cells.put(id, cell);
        }
        if (name != null) {
            cell.name = name;
        }
        setVideo(cell, view);
        cell.hasVideo = hasVideo && view != null;
        refresh(cell);
        arrange();
        return cell;
    }

    protected void setVideo(Cell cell, View view) {
        if (cell.video == view) {
            return;
        }
        if (cell.video != null) {
            cell.frame.removeView(cell.video);
        }
        cell.video = view;
        if (view != null) {
            detach(view);
            cell.frame.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setVideoView(boolean self, String id, String name, View view) {
        putVideo(self, id, name, view, true);
    }

    @Override
    public void addAndReplaceVideoView(boolean self, String id, String name, View view, boolean hasVideo) {
        putVideo(self, id, name, view, hasVideo);
    }

    /** Puts view back as the video of id (a new canvas of the same camera or party). */
    public void rebindVideoView(String id, View view) {
        Cell cell = cells.get(id);
        if (cell == null) {
            return;
        }
        setVideo(cell, view);
        cell.hasVideo = view != null;
        refresh(cell);
        arrange();
    }

    public void openVideoView(String id, View view) {
        rebindVideoView(id, view);
    }

    @Override
    public void removeVideoView(String id) {
        Cell cell = cells.remove(id);
        if (cell != null) {
            detach(cell.frame);
            arrange();
        }
    }

    @Override
    public void hideBabyInfo() {
        if (babyInfoView != null) {
            babyInfoView.setVisibility(View.GONE);
            arrange();
        }
    }

    @Override
    public void setBabyInfo(BabyInfo info, Device device) {
        if (babyInfoView == null) {
            return;
        }
        tvBabyName.setText(device == null ? "" : device.nickname);
        ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setPlaceholderRes(R.drawable.video_default_ic);
        request.setErrorRes(R.drawable.video_default_ic);
        if (info != null && !TextUtils.isEmpty(info.local)) {
            // a picture kept on the phone
            request.setUrl(info.local);
            request.setSignature(info.local);
        } else if (info != null && info.path != null && device != null) {
            request.setUrl(ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, info.path));
            request.setSignature(info.getBabyInfoId() + (info.upload_time == null ? "" : info.upload_time));
            request.setHeaders(ImageLoader.HeaderBuilder.create().setCookie(ApiClient.getCookieString()));
        } else {
            ivBabyAvatar.setImageResource(R.drawable.video_default_ic);
            return;
        }
        request.into(ivBabyAvatar);
    }

    @Override
    public void setFamilyMembers(List<FamilyMemberEntry> members) {
        familyNames.clear();
        if (members != null) {
            for (FamilyMemberEntry member : members) {
                if (member == null || TextUtils.isEmpty(member.login_name)) {
                    continue;
                }
                String name = TextUtils.isEmpty(member.rolename) ? member.login_name : member.rolename;
                familyNames.put(member.login_name, name);
                familyNames.put(CallUtils.toSafeLoginName(member.login_name), name);
            }
        }
        for (Cell cell : cells.values()) {
            refresh(cell);
        }
    }

    @Override
    public void openCamera(String id) {
        setCamera(id, true);
    }

    @Override
    public void closeCamera(String id) {
        setCamera(id, false);
    }

    private void setCamera(String id, boolean on) {
        Cell cell = cells.get(id);
        if (cell != null) {
            cell.cameraOn = on;
            refresh(cell);
        }
    }

    /** Takes every video out of the container (the screen is closing). */
    public void release() {
        for (Cell cell : new ArrayList<>(cells.values())) {
            setVideo(cell, null);
            detach(cell.frame);
        }
        cells.clear();
        detach(babyInfoView);
        if (stage != null && stage != root) {
            detach(stage);
        }
        stage = null;
    }
}
