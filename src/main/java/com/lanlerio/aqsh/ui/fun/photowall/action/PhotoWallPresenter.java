package com.lanlerio.aqsh.ui.fun.photowall.action;

import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlerio.aqsh.cache.db.dao.PhotoDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.aqsh.mvp.view.fun.photowall.PhotoWallPageView;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.PhotoWallResponse;
import com.lanlerio.util.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The photo wall of the current watch. The grid starts with the stored photos (not deleted, newest
 * first), then the photos the server lists beyond the newest stored id are downloaded, stored and
 * added; pulling the grid does that again. The capture button sends the photo order; the watch
 * uploads the photo, which the next sync brings.
 */
public class PhotoWallPresenter extends BaseAction<PhotoWallPageView> implements PhotoWallContract {

    /** The watch order "take a photo" (sent through v2_sendOrder like every order). */
    public static final String TAKE_PHOTO = "D53";

    public PhotoWallPresenter(PhotoWallPageView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mView.getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncPhotos();
            }
        });
        mView.getCaptureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        loadStoredPhotos();
    }

    private static List<Photo> newestFirst(List<Photo> photos) {
        Collections.sort(photos, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                return String.valueOf(b.getCreateTime()).compareTo(String.valueOf(a.getCreateTime()));
            }
        });
        return photos;
    }

    private void loadStoredPhotos() {
        final Device device = mView.getApp().getCurrentDevice();
        if (device == null) {
            return;
        }
        registerSubscription("loadStoredPhotos", Observable.just(device.did)
                .map(new Func1<String, List<Photo>>() {
                    @Override
                    public List<Photo> call(String did) {
                        List<Photo> shown = new ArrayList<>();
                        for (Photo p : new PhotoDao().queryByDid(did)) {
                            if (p.status != 2 && !TextUtils.isEmpty(p.getLocalPath())) {
                                shown.add(p);
                            }
                        }
                        return newestFirst(shown);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Photo>>() {
                    @Override
                    public void onNext(List<Photo> photos) {
                        super.onNext(photos);
                        if (!photos.isEmpty()) {
                            mView.addPhotos(photos);
                        }
                        syncPhotos();
                    }
                }));
    }

    /**
     * The server's photos of the watch beyond the newest stored one, each downloaded to the
     * capture folder and stored (deleted ones stay stored with status 2, so they do not come back).
     */
    private List<Photo> fetchNewPhotos(Device device) throws IOException {
        PhotoDao dao = new PhotoDao();
        Set<Long> known = new HashSet<>();
        long maxId = 0;
        for (Photo p : dao.queryByDid(device.did)) {
            known.add(p.getPhotoId());
            maxId = Math.max(maxId, p.getPhotoId());
        }
        PhotoWallResponse response = ApiClient.queryPhotoWall(device.did, maxId).execute().body();
        List<Photo> added = new ArrayList<>();
        if (response == null || response.status != 1 || response.data == null) {
            return added;
        }
        for (Photo p : response.data) {
            if (known.contains(p.getPhotoId()) || TextUtils.isEmpty(p.path)) {
                continue;
            }
            ResponseBody body = ApiClient.downloadPhoto(device.did, p.path).execute().body();
            if (body == null) {
                continue;
            }
            String local = FileUtils.getDirPath(mView.getContext(), "CAPTURE_DIR_KEY")
                    + device.did + "_" + p.getPhotoId() + ".jpg";
            if (!FileUtils.writeBytes(body.bytes(), local)) {
                continue;
            }
            p.did = device.did;
            p.localPath = local;
            p.setStatus((byte) 1);
            dao.save(p);
            added.add(p);
        }
        return newestFirst(added);
    }

    @Override
    public void syncPhotos() {
        final Device device = mView.getApp().getCurrentDevice();
        if (device == null) {
            mView.stopRefreshing();
            return;
        }
        registerSubscription("syncPhotos", Observable.just(device)
                .map(new Func1<Device, List<Photo>>() {
                    @Override
                    public List<Photo> call(Device d) {
                        try {
                            return fetchNewPhotos(d);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Photo>>() {
                    @Override
                    public void onNext(List<Photo> photos) {
                        super.onNext(photos);
                        if (!photos.isEmpty()) {
                            mView.addPhotos(photos);
                        }
                        mView.onPhotosLoaded(photos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.info("photo wall sync failed: " + e);
                        mView.stopRefreshing();
                        mView.onNoNetConnected();
                    }
                }));
    }

    @Override
    public void takePhoto() {
        Device device = mView.getApp().getCurrentDevice();
        if (device == null) {
            return;
        }
        mView.showLoadingDialog();
        registerSubscription("takePhoto", ApiClient.queryBaseCmd(CommandBuilder.buildCommand(device.did, TAKE_PHOTO))
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
                    @Override
                    public void onNext(BaseCmdResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        mView.showSendResult(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.closeDialog();
                        super.onError(e);
                    }
                }));
    }
}
