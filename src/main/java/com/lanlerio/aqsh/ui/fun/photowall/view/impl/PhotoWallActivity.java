/*
 * Shows photos from the presenter in a three-column grid and opens a reused DetailFragment when
 * one is tapped. Photos can be deleted one at a time from a long-press popup or in bulk from edit
 * mode. photoList is the one list read by both the adapter and the detail navigation, and each
 * change to it is followed by an adapter notify. Deletion removes the file and updates the stored
 * record on an IO thread, then removes the row on the main thread.
 */
package com.lanlerio.aqsh.ui.fun.photowall.view.impl;

import android.Manifest;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.cache.db.dao.PhotoDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.aqsh.mvp.view.fun.photowall.PhotoWallPageView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.photowall.action.PhotoWallContract;
import com.lanlerio.aqsh.ui.fun.photowall.action.PhotoWallPresenter;
import com.lanlerio.aqsh.ui.fun.photowall.view.adapter.PhotoWallAdapter;
import com.lanlerio.aqsh.ui.fun.photowall.view.fragment.DetailFragment;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.qiujuer.genius.ui.widget.Button;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * PhotoWallActivity
 */
@Router("device/removeCamera")
@RuntimePermissions
public class PhotoWallActivity extends BaseActivity<PhotoWallContract> implements PhotoWallPageView, PhotoWallAdapter.OnPhotoActionListener,
        DetailFragment.OnPhotoSwitchListener, View.OnClickListener {

    SwipeRefreshLayout refreshLayout;

    Button captureButton;
    View slideView;
    //批量删除
    TextView deleteView;
    //右则编辑/完成
    TextView editView;
    View takePhotoView;

    private PhotoWallAdapter adapter;
    /**
     * Shared by reference with the adapter; it is sorted newest-first only when addPhoto runs.
     */
    private final ArrayList<Photo> photoList = new ArrayList<>();
    private RecyclerView recyclerView;
    private DetailFragment detailFragment;
    /**
     * 当前状态
     */
    private int mode = 0;
    /**
     * 已选列表
     */
    private List<Photo> selectedPhotos = new ArrayList<>();

    @NeedsPermission({Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO})
    public void loadMediaWithPermission() {
    }

    @OnShowRationale({Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO})
    void proceedMediaRationale(PermissionRequest request) {
        // Proceeds straight to the system prompt without showing an explanation first.
        request.proceed();
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestPermission() {
    }

    /**
     * A denial of either permission group only shows a toast; the screen stays open.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onStorageDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnPermissionDenied({Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO})
    void onMediaDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleForRecord(PermissionRequest request) {
        request.proceed();
    }


    @Override
    protected void initViews() {
        super.initViews();
        // applyMode, called from initRecyclerView, reads deleteView, editView and takePhotoView,
        // so these lookups must run before it.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.photo_wall_refresh_layout);
        captureButton = (Button) findViewById(R.id.photo_wall_btn_capture);
        slideView = findViewById(R.id.btn_slide);

        deleteView = (TextView) findViewById(R.id.photo_wall_delete);
        editView = (TextView) findViewById(R.id.tv_right);
        takePhotoView = findViewById(R.id.photo_wall_take_photo);

        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.relimages);

        initRecyclerView();

        // The account flag chooses between the media permission group and the storage permission
        // group; the generated dispatcher runs the check and calls back the annotated methods.
        if (AccountHelper.useMediaPermissions()) {
            PhotoWallActivityPermissionsDispatcher.loadMediaWithPermissionWithPermissionCheck(PhotoWallActivity.this);
        } else {
            PhotoWallActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(PhotoWallActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the adapter's Glide requests and clears Glide's memory cache before the base
        // teardown.
        adapter.release();
        Glide.get(this).clearMemory();

        super.onDestroy();
    }

    @Override
    public PhotoWallContract getAction() {
        return new PhotoWallPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_photo_wall;
    }

    /**
     * This getter and the two after it give the presenter access to views this activity owns.
     */
    @Override
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public Button getCaptureButton() {
        return captureButton;
    }

    @Override
    public View getSlideView() {
        return slideView;
    }

    private void initRecyclerView() {
        adapter = new PhotoWallAdapter(PhotoWallActivity.this, photoList);
        recyclerView = (RecyclerView) findViewById(R.id.photo_wall_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(PhotoWallActivity.this, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets the margins on all four sides, so two neighbours are separated
                // by twice the dimension. For example, 4px gives 8px between items and 4px at the
                // outer edges.
                outRect.top = getResources().getDimensionPixelOffset(R.dimen.photo_wall_margin_vertical);
                outRect.bottom = getResources().getDimensionPixelOffset(R.dimen.photo_wall_margin_vertical);
                outRect.left = getResources().getDimensionPixelOffset(R.dimen.photo_wall_margin_horizontal);
                outRect.right = getResources().getDimensionPixelOffset(R.dimen.photo_wall_margin_horizontal);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        recyclerView.setAdapter(adapter);

        adapter.setListener(this);
        // Starting in normal mode also hides the edit button while the list is still empty, and it
        // needs the adapter to exist already.
        applyMode(MODE_NORMAL);
    }

    @Override
    public void onPhotoClick(int position) {
        if (position >= 0 && position < photoList.size()) {
            // One DetailFragment is kept; later taps only swap the photo it shows.
            if (detailFragment == null) {
                detailFragment = DetailFragment.newInstance(position, photoList.get(position));
                detailFragment.setListener(PhotoWallActivity.this);
            } else {
                detailFragment.showPhoto(position, photoList.get(position));
            }
            // Showing a fragment that is already added would throw, so it is shown only when it is
            // not attached.
            if (!detailFragment.isAdded()) {
                detailFragment.show(getSupportFragmentManager(), "PhotoWallActivity");
            }
        }
    }

    @Override
    public void onPhotoLongClick(View v, final PhotoWallAdapter.PhotoWallHolder holder, int position) {
        if (position >= 0 && position < photoList.size()) {
            final PopupWindow popup = new PopupWindow(this);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(PhotoWallActivity.this).inflate(R.layout.view_delete, null);
            // Measuring with UNSPECIFIED gives the popup's natural size, which the placement below
            // needs before it is shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.setContentView(view);


            view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at click time because rows may have moved or been
                    // removed since the long press; if it is out of range the popup stays open.
                    int i = holder.getAdapterPosition();
                    if (i >= 0 && i < photoList.size()) {
                        deletePhoto(i, photoList.get(i));
                        popup.dismiss();
                    }
                }
            });

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                }
            });
            // Stops the RecyclerView's parents, such as the refresh layout, from taking over
            // touches while the popup is up; the dismiss listener undoes this.
            recyclerView.requestDisallowInterceptTouchEvent(true);

            int loc[] = new int[2];
            v.getLocationOnScreen(loc);
            // Centres the popup above the pressed item. Example: item at x 100 with width 300 and
            // a popup 120 wide gives x = 100 + 150 - 60 = 190, and y is the item's top minus the
            // popup height.
            popup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, loc[0] + v.getWidth() / 2 - view.getMeasuredWidth() / 2, loc[1] - view.getMeasuredHeight());
        }
    }

    /**
     * Each call shows the loading dialog and registers its own subscription with the presenter,
     * keyed by the photo id.
     */
    private void deletePhoto(final int index, final Photo photo) {
        LogHelper.printLog("----------删除操作---------position = " + index);
        if (photo != null) {
            showLoadingDialog();

            mAction.registerSubscription(String.valueOf(photo.getPhotoId()), Observable.just(photo)
                    .map(new Func1<Photo, Photo>() {
                        @Override
                        public Photo call(Photo p) {
                            // Runs on the IO scheduler: deletes the file, sets status 2 and saves
                            // the record through PhotoDao before the result comes back to the main
                            // thread.
                            File photoFile = new File(p.getLocalPath());
                            photoFile.delete();
                            p.setStatus((byte) 2);
                            new PhotoDao().update(p);

                            return p;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Photo>() {
                        @Override
                        public void onNext(Photo p) {
                            super.onNext(p);
                            closeDialog();

                            // The position is looked up again on the main thread because other
                            // deletions finishing first may have shifted the list.
                            final int index = photoList.indexOf(p);
                            photoList.remove(p);
                            adapter.notifyItemRemoved(index);
                        }
                    })
            );
        }
    }


    @Override
    public void onPhotosLoaded(List<Photo> photos) {
        // Only stops the refresh indicator.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNext(int currentIndex) {
        if (detailFragment != null && photoList.size() > 0) {
            // Wraps around: with 5 photos and current index 4, (4 + 1 + 5) % 5 = 0 shows the first
            // photo.
            int i = (currentIndex + 1 + photoList.size()) % photoList.size();
            detailFragment.showPhoto(i, photoList.get(i));
        }
    }

    @Override
    public void onPrevious(int currentIndex) {
        if (detailFragment != null && photoList.size() > 0) {
            // Wraps around: with 5 photos and current index 0, (-1 + 5) % 5 = 4 shows the last
            // photo.
            int i = ((currentIndex - 1) + photoList.size()) % photoList.size();
            detailFragment.showPhoto(i, photoList.get(i));
        }
    }

    @Override
    public void addPhoto(Photo entity) {
        photoList.add(0, entity);
        // The negated comparison sorts newest first; the sort is stable, so a new photo with the
        // same time as an existing one stays ahead because it was inserted at 0.
        Collections.sort(photoList, new Comparator<Photo>() {
            @Override
            public int compare(Photo lhs, Photo rhs) {
                return -DateUtils2.compareTime("yyyy-MM-dd HH:mm:ss", lhs.getCreateTime(), rhs.getCreateTime());
            }
        });
        adapter.notifyDataSetChanged();
        // Adding a photo returns to normal mode, which drops any selection and shows the edit
        // button now that the list is not empty.
        applyMode(MODE_NORMAL);
    }

    @Override
    public void addPhotos(List<Photo> photos) {
        // Prepended in the given order without sorting.
        photoList.addAll(0, photos);
        adapter.notifyDataSetChanged();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        applyMode(MODE_NORMAL);
    }

    @Override
    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showSendResult(BaseCmdResponse response) {
        if (response != null) {
            showShortToast(R.string.send_successfully);
        }
    }

    @Override
    public void onPhotoChecked(Photo photo, boolean checked) {
        // Keeps selectedPhotos free of duplicates; it mirrors the adapter's own set of checked
        // photos and is what bulk delete iterates.
        if (checked) {
            if (!selectedPhotos.contains(photo)) {
                selectedPhotos.add(photo);
            } else {
                LogHelper.debug("Jordan 等待删除列表已存在此条目");
            }
        } else {
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
            } else {
                LogHelper.debug("Jordan 等待删除列表不存在此条目");
            }
        }
    }


    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    /**
     * 编辑 与 默认 模式切换
     */
    private void applyMode(int mode) {
        // Stored so the edit button can toggle between the two modes.
        this.mode = mode;
        switch (mode) {
            case MODE_NORMAL:
                takePhotoView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                editView.setText(R.string.edit1);
                // The edit button is offered only when there is something to select.
                if (!photoList.isEmpty()) {
                    editView.setVisibility(View.VISIBLE);
                } else {
                    editView.setVisibility(View.GONE);
                }
                // Clears this list; setEditMode(false) below clears the adapter's checked set and
                // hides every checkbox.
                selectedPhotos.clear();
                adapter.setEditMode(false);
                break;
            case MODE_EDIT:
                editView.setText(R.string.finish);
                takePhotoView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //批量删除
            case R.id.photo_wall_delete:
                // The confirmation text includes the number of selected photos.
                SgAlertDialog.newInstance(getString(R.string.photo_wall_sure_delete_photo, selectedPhotos.size()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int sizes = selectedPhotos.size();
                        // deletePhoto does not change selectedPhotos, so the fixed count covers
                        // every selected photo, and each one starts its own background deletion.
                        for (int i = 0; i < sizes; i++) {
                            Photo photo = selectedPhotos.get(i);
                            deletePhoto(i, photo);
                        }
                        // After 300 ms this returns to normal mode, which clears the selection;
                        // deletions still running remove their rows when they finish.
                        deleteView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyMode(MODE_NORMAL);
                            }
                        }, 300);

                    }
                })
                        .show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_right:
                // The edit and finish button toggles between the two modes.
                if (mode == MODE_NORMAL) {
                    applyMode(MODE_EDIT);
                } else {
                    applyMode(MODE_NORMAL);
                }
                break;
        }
    }

}
