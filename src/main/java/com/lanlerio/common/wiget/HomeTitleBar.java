/*
 * Home-screen title bar that shows the current device's avatar and nickname, opens a device-switch
 * popup, routes to the bind and authorization screens, and shows a badge with the pending bind
 * plus authorization count. onFinishInflate binds the child views and click handling, then
 * updateTitle draws from the application's current device. onAttachedToWindow builds a fresh
 * CompositeSubscription holding the RxBus streams that refresh the title or the badge, and
 * onDetachedFromWindow unsubscribes it. setmView must be called first, or onAddDevice opens the
 * bind screen without querying pending authorizations.
 */
package com.lanlerio.common.wiget;

import app.api.client.ApiClient;
import app.core.ui.popup.DeviceSelectPopup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.event.AppEventBus;
import com.lanlerio.aqsh.event.DeviceCache;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.library.ui.widget.MsgView;
import com.lanlerio.securitysdk.response.FindUserDeviceInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeTitleBar extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener, Runnable, View.OnClickListener {

    public HomeTitleBar(Context context) {
        this(context, null);
    }

    public HomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null when the application object is not AQSHApplication; every caller checks for
     * that and returns early.
     */
    private AQSHApplication getApp() {
        Context applicationContext = getContext().getApplicationContext();
        if (applicationContext instanceof AQSHApplication) {
            return (AQSHApplication) applicationContext;
        }
        return null;
    }

    /**
     * Null until the first attach, which is why downloadHeadImage and onAddDevice test it; it is
     * replaced on each attach and unsubscribed on detach.
     */
    private CompositeSubscription subscriptions;

    /**
     * Streams the file for the baby's did and path on the io thread, writes it to disk, shows it,
     * and saves the local path with BabyInfoDao so that later updates load the file instead of
     * downloading it again.
     */
    private void downloadHeadImage(final BabyInfo babyInfo, final ImageView headImgView) {
        if (subscriptions == null) {
            return;
        }
        subscriptions.add(ApiClient.downloadFileStream(babyInfo.getDid(), babyInfo.path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {

                        // The file path is "<head image dir>/<did>/<current millis>", so each
                        // download gets a new file name.
                        String path = FileUtils.getDir(getContext(), "DEVICE_HEADIMG_DIR_KEY") + "/" + babyInfo.getDid() + "/" + System.currentTimeMillis();

                        try {
                            // When saveBytes returns false, nothing is recorded and the view keeps
                            // its current image.
                            if (FileUtils.saveBytes(responseBody.bytes(), path)) {
                                LogHelper.printLog("-----------下载图片成功------------");
                                babyInfo.local = path;

                                loadImage(babyInfo.local, headImgView);

                                //缓存
                                new BabyInfoDao().save(babyInfo);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogHelper.printLog("---------下载失败--------" + e.getMessage());
                            // Rethrowing inside onNext lets RxJava pass the failure to onError
                            // below, which shows the fallback device icon.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        headImgView.setImageResource(R.drawable.icon_device);
                        // A 404 is found only by matching text in the error. Saving the
                        // "not_in_server" marker makes updateHeadImage take its load branch next
                        // time, so it does not retry the download.
                        if (e.toString().contains("404 Not Found")) {//没有图片
                            babyInfo.local = "not_in_server";
                            new BabyInfoDao().save(babyInfo);
                        }
                    }
                }));

    }

    /**
     * Takes one of three cases: load a stored local image or the marker, download when a server
     * path and did exist, or fall back to the default head. When there is no BabyInfo for the
     * device, the image is left unchanged.
     */
    private void updateHeadImage() {
        if (getApp() == null || headImage == null) {
            return;
        }

        //显示头像
        Device device = getApp().getCurrentDevice();
        // The current device must not be null here, because its did is read directly.
        BabyInfo babyInfo = getApp().getBabyInfo(device.did);
        if (babyInfo != null) {
            // The marker string counts as present even though no file exists, which stops repeated
            // downloads after a 404.
            if (!TextUtils.isEmpty(babyInfo.local) && ("not_in_server".equals(babyInfo.local) ||  new File(babyInfo.local).exists())) {//改价过图片，且本地有图片
                loadImage(babyInfo.local, headImage);
            } else if (!TextUtils.isEmpty(babyInfo.path) && !TextUtils.isEmpty(babyInfo.getDid())) {//有图片路径下载
                LogHelper.info("babyinfo.local=" + null);
                downloadHeadImage(babyInfo, headImage);
            } else {
                headImage.setImageResource(R.drawable.ic_default_headimg);
            }
        }
    }

    /**
     * Decodes the image as a bitmap with the disk cache fully enabled; the default head image is
     * used both while loading and on error.
     */
    private void loadImage(String path, ImageView headImgView) {
        Glide.with(getContext())
                .load(path)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_headimg)
                .error(R.drawable.ic_default_headimg)
                .into(headImgView);
    }

    private void onHeadClick() {
        showDevicePopup();
    }

    /**
     * Refreshes the avatar first, then the nickname. The down-arrow drawable appears only when the
     * user has more than one device, and the name is then limited to 7 ems instead of 6.
     */
    private void updateTitle() {
        updateHeadImage();

        if (getApp() != null && nameText != null) {
            Device currentDevice = getApp().getCurrentDevice();
            nameText.setText(currentDevice.nickname);

            final Drawable headDown = ResourcesCompat.getDrawable(getResources(), R.drawable.title_bar_icon_dowm, getContext()
                    .getTheme());

            if (headDown != null && getApp().getDeviceList().size() > 1) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set from its minimum size first.
                headDown.setBounds(0, 0, headDown.getMinimumWidth(), headDown.getMinimumHeight());
                nameText.setCompoundDrawables(null, null, headDown, null);
                nameText.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 5.0F));
                nameText.setMaxEms(7);
            } else {
                nameText.setMaxEms(6);
            }
        }
    }

    private ImageView headImage;
    private TextView nameText;
    private TextView deviceInfoView;
    private TextView titleView;
    private ImageButton addButton;
    private MsgView authorCountView;
    private View authorLayout;

    public ImageButton getAddView() {
        return addButton;
    }

    public TextView getDeviceInfo() {
        return deviceInfoView;
    }

    public TextView getTitle() {
        return titleView;
    }

    @Override
    public void onClick(View v) {
        // Tapping the head image or the name opens the device popup; the other buttons route to
        // fixed screens.
        switch (v.getId()) {
            case R.id.home_title_bar_btn_add: {
                onAddDevice();
            }
            break;
            case R.id.home_title_bar_head_img:
            case R.id.home_title_bar_tv_name:
                onHeadClick();
                break;
            case R.id.home_title_bar_btn_device_info:
                Routers.open(getContext(), "SecurityGuard://device/babyInfo");
                break;
            case R.id.home_title_bar_btn_author:
                Routers.open(getContext(), "SecurityGuard://author/device");
                break;
        }
    }

    /**
     * Set through setmView; it supplies the loading dialog that onAddDevice shows and closes.
     */
    private BaseFragment fragment;
    /**
     * Set while the pending-authorization request runs, so repeated taps start only one request;
     * both result paths and detach clear it.
     */
    private boolean loading;

    /**
     * Badge counts kept from AppEventBus events; the badge shows their sum.
     */
    private int pendingBindCount;
    private int pendingAuthCount;

    /**
     * With a fragment and a live subscription set, this fetches the user's device records and
     * keeps those with status 1. Any kept records open the authorization list; otherwise, or on
     * error, the bind screen opens. For example, records with statuses 1, 0 and 1 give 2, so the
     * pending count for type 2 is set to 2 and the authorization list opens.
     */
    public void onAddDevice() {
        if (fragment == null || subscriptions == null) {
            Routers.open(getContext(), "SecurityGuard://device/bind");
            return;
        }

        // Guards against a second tap while a request is still running.
        if (loading) {
            LogHelper.info("正在等待请求结果");
            return;
        }

        loading = true;
        fragment.showLoadingDialog();
        // The current user is read right away on the calling thread when just() is built, not on
        // the io thread.
        subscriptions.add(Observable.just(AQSHApplication.getInstance().getCurrentUser())
                .flatMap(new Func1<User, Observable<FindUserDeviceInfoResponse>>() {
                    @Override
                    public Observable<FindUserDeviceInfoResponse> call(User user) {
                        return ApiClient.queryUserDeviceInfoByUser(user.userId, user.loginname, 2);
                    }
                })
                .map(new Func1<FindUserDeviceInfoResponse, List<UserDeviceInfo>>() {
                    @Override
                    public List<UserDeviceInfo> call(FindUserDeviceInfoResponse findUserDeviceInfoResponse) {
                        List<UserDeviceInfo> result = new ArrayList<>();
                        // An empty list is returned both when the response status is not 1 and
                        // when its data is null, which sends the user to the bind screen.
                        if (findUserDeviceInfoResponse.status == 1 && findUserDeviceInfoResponse.data != null) {
                            for (UserDeviceInfo item : findUserDeviceInfoResponse.data) {
                                if (item.status == 1) {
                                    result.add(item);
                                }
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UserDeviceInfo>>() {
                    @Override
                    public void onNext(List<UserDeviceInfo> userDeviceInfo) {
                        super.onNext(userDeviceInfo);
                        fragment.closeDialog();
                        loading = false;
                        if (userDeviceInfo != null && userDeviceInfo.size() > 0) {
                            LogHelper.info("等待被授权数量：" + userDeviceInfo.size());
                            // Type 2 is the same value that the AppEventBus subscriber below
                            // stores into pendingAuthCount.
                            AppEventBus.setPendingCount(2, userDeviceInfo.size());
                            //跳转到等待授权列表
                            Routers.open(getContext(), "SecurityGuard://author/device");
                        } else {
                            //跳转到绑定界面
                            Routers.open(getContext(), "SecurityGuard://device/bind");
                            AppEventBus.setPendingCount(2, 0);
                        }

                    }

                    // Any failure clears the loading state, opens the bind screen and sets the
                    // pending count for type 2 to 0.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        fragment.closeDialog();
                        loading = false;
                        Routers.open(getContext(), "SecurityGuard://device/bind");
                        AppEventBus.setPendingCount(2, 0);
                    }
                }));
    }

    /**
     * The previous composite is unsubscribed first, so attaching twice without a detach does not
     * leave duplicate event streams behind.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        subscriptions.add(RxBus.getInstance().ofType(DeviceChangedEvent.class)
                .filter(new Func1<DeviceChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(DeviceChangedEvent deviceChangedEvent) {
                        return deviceChangedEvent.type == 101;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeviceChangedEvent>() {
                    @Override
                    public void onNext(DeviceChangedEvent deviceChangedEvent) {
                        super.onNext(deviceChangedEvent);
                        updateTitle();
                    }
                }));

        subscriptions.add(RxBus.getInstance().ofType(DeviceCache.class)
                .filter(new Func1<DeviceCache, Boolean>() {
                    @Override
                    public Boolean call(DeviceCache deviceCache) {
                        return deviceCache.type == 103 || deviceCache.type == 102;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DeviceCache>() {
                    @Override
                    public void onNext(DeviceCache deviceCache) {
                        super.onNext(deviceCache);
                        updateTitle();
                    }
                }));


        // Only action 101 reaches the badge. The event type picks the count to change: 1 sets the
        // bind count, 2 sets the authorization count, and 3 lowers the bind count by one.
        subscriptions.add(RxBus.getInstance().ofType(AppEventBus.class)
                .filter(event -> event.action == 101)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppEventBus>() {
                    @Override
                    public void onNext(AppEventBus appEventBus) {
                        super.onNext(appEventBus);
                        if (appEventBus.type == 1) {
                            pendingBindCount = appEventBus.count;
                        } else if (appEventBus.type == 2) {
                            pendingAuthCount = appEventBus.count;
                        } else if (appEventBus.type == 3) {
                            // For example, with a bind count of 2 and an authorization count of 1,
                            // the total is 3; after a type 3 event it is 1 + 1 = 2, and the badge
                            // shows "2".
                            pendingBindCount -= 1;
                        }

                        int total = pendingBindCount + pendingAuthCount;
                        // A total of zero or less hides the whole badge layout.
                        if (total > 0) {
                            authorCountView.setText(String.valueOf(total));
                            authorLayout.setVisibility(VISIBLE);
                        } else {
                            authorLayout.setVisibility(GONE);
                        }
                    }
                }));

    }

    /**
     * Unsubscribing also drops an add-device request that is still running, so neither of its
     * result paths will run. That is why loading is cleared and the dialog is closed here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (headImage != null) {
            headImage.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        if (loading) {
            loading = false;
            if (fragment != null) {
                fragment.closeDialog();
            }
        }
    }

    /**
     * Every looked-up id must exist in the inflated layout, or the setOnClickListener calls fail
     * with a NullPointerException. The updateTitle call here runs before attach, so a needed
     * avatar download is skipped until a later refresh.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headImage = (ImageView) findViewById(R.id.home_title_bar_head_img);
        nameText = (TextView) findViewById(R.id.home_title_bar_tv_name);
        deviceInfoView = (TextView) findViewById(R.id.home_title_bar_btn_device_info);
        titleView = (TextView) findViewById(R.id.tv_title_home_title);
        addButton = (ImageButton) findViewById(R.id.home_title_bar_btn_add);
        authorCountView = (MsgView) findViewById(R.id.msg_author_count);
        authorLayout = findViewById(R.id.rl_author);

        headImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deviceInfoView.setOnClickListener(this);

        findViewById(R.id.home_title_bar_btn_author).setOnClickListener(this);

        updateTitle();
    }

    /**
     * Refreshes the title on each pre-draw pass while registered; returning true lets drawing go
     * on.
     */
    @Override
    public boolean onPreDraw() {
        updateTitle();
        return true;
    }

    @Override
    public void run() {

    }

    /**
     * Anchors the popup below the head image. x is the image's left edge minus 8dp, and y is its
     * top plus its height plus 6dp minus 8dp, which is 2dp above its bottom. For example, at
     * location (40, 100) with a height of 120px, and if the conversions give 24px and 18px, the
     * popup appears at (16, 214).
     */
    public void showDevicePopup() {
        if (getApp() == null || headImage == null) return;

        int[] location = new int[2];
        headImage.getLocationInWindow(location);
        PopupWindow popupWindow = DeviceSelectPopup.create(getContext(), getApp().getDeviceList(), getApp().getCurrentDevice(), new DeviceSelectPopup.OnDeviceSelectListener() {
            @Override
            public void onDeviceSelected(Device device) {
                // Sets the new current device, broadcasts the change and redraws right away, so
                // the bar does not wait for the event to come back.
                getApp().setCurrentDevice(device);
                DeviceChangedEvent.notifyChanged();
                updateTitle();
            }

            @Override
            public AQSHApplication getApp() {
                return HomeTitleBar.this.getApp();
            }
        });

        popupWindow.showAtLocation(getRootView(), Gravity.START | Gravity.TOP, location[0] - DensityUtils.dpToPx(getContext(), 8), location[1] + headImage.getHeight() + DensityUtils.dpToPx(getContext(), 6) - DensityUtils.dpToPx(getContext(), 8));
    }

    /**
     * Must be called before onAddDevice can query pending authorizations and show its loading
     * dialog.
     */
    public void setmView(BaseFragment mView) {
        this.fragment = mView;
    }
}
