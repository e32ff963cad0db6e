package com.lanlerio.aqsh.mvp.view.fun.photowall;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.securitysdk.response.BaseCmdResponse;

import net.qiujuer.genius.ui.widget.Button;

import java.util.List;

/**
 * The photo wall of the current watch: a grid of the photos it took, newest first.
 */
public interface PhotoWallPageView extends CoreView {
    SwipeRefreshLayout getRefreshLayout();

    /** Asks the watch to take a photo. */
    Button getCaptureButton();

    View getSlideView();

    /** A sync ended; photos holds what it brought (maybe none). */
    void onPhotosLoaded(List<Photo> photos);

    void addPhoto(Photo photo);

    /** Puts photos (newest first) at the head of the grid. */
    void addPhotos(List<Photo> photos);

    void stopRefreshing();

    /** The watch accepted the photo order. */
    void showSendResult(BaseCmdResponse response);
}
