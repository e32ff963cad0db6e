/*
 * Loads a device's family members, clears its stored chat messages and fetches its registration
 * code, running the work on the io scheduler and reporting to the view on the main thread. Member
 * loading reads the local database first and calls the server only when the cache is empty or the
 * read fails; a server result with status 1 is saved back to the database. Both paths move type-1
 * entries to the front and append an extra entry with deleteMember set to 1, which the grid shows
 * as the delete cell. Every subscription goes through registerSubscription, some under a name.
 */
package com.lanlerio.aqsh.ui.fun.chat.familymember;

import android.text.TextUtils;

import com.lanlerio.aqsh.cache.db.dao.ChatMessageDao;
import com.lanlerio.aqsh.cache.db.dao.FamilyMemberDao;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.securitysdk.response.FindDeviceRegCodeResponse;
import com.lanlerio.util.log.LogHelper;
import app.api.client.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class FamilyMemberPresenterImpl extends BaseRefreshAction<FamilyMemberView> implements FamilyMemberPresenter {

    public FamilyMemberPresenterImpl(FamilyMemberView view) {
        super(view);
    }

    /**
     * Called only from loadFamilyInfo, when the cache has nothing usable.
     */
    private void fetchFamilyInfoFromNet(final long userId, final String did) {
        registerSubscription("findFamilyInfoNet", ApiClient
                .queryFamilyMembers(userId, did, "KHDIW")
                .map(new Func1<FamilyMemberResponse, List<FamilyMemberEntry>>() {
                    @Override
                    public List<FamilyMemberEntry> call(FamilyMemberResponse familyMemberResponse) {
                        List<FamilyMemberEntry> familyMemberEntries = new ArrayList<>();
                        // Any other status yields an empty list, so the view shows an empty grid
                        // rather than taking the error path.
                        if (familyMemberResponse.status == 1) {
                            // 主账户相关
                            for (FamilyMemberEntry familyMemberEntry : familyMemberResponse.data) {
                                // Stamps the owner's id on each entry so the saved rows belong to
                                // this user.
                                familyMemberEntry.userId = userId;
                                // 为了保证主账户相关信息位于第一个，在添加时做处理
                                if (familyMemberEntry.type == 1) {
                                    int compare = familyMemberEntry.user_id < userId ? -1 : familyMemberEntry.user_id == userId ? 0 : 1;
                                    familyMemberEntries.add(0, familyMemberEntry);
                                } else {
                                    familyMemberEntries.add(familyMemberEntry);
                                }
                            }
                            // 更新本地数据库
                            FamilyMemberDao dao = new FamilyMemberDao();
                            dao.setOwner(userId, did);
                            // Saved before the delete entry is appended, so that entry is never
                            // stored; the cache path appends its own.
                            dao.saveList(familyMemberEntries);
                            FamilyMemberEntry deviceDetails = new FamilyMemberEntry();
                            deviceDetails.deleteMember = 1;
                            familyMemberEntries.add(deviceDetails);
                        }
                        return familyMemberEntries;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<FamilyMemberEntry>>() {
                    @Override
                    public void onNext(List<FamilyMemberEntry> familyMemberEntries) {
                        super.onNext(familyMemberEntries);
                        mView.showFamilyMembers(familyMemberEntries);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null makes the view keep whatever list it already shows.
                        mView.showFamilyMembers(null);
                    }
                }));
    }

    @Override
    public void clearChatRecords(final Device device) {
        // The loading dialog is only closed here in onError.
        mView.showLoadingDialog(R.string.chat_clearing);
        registerSubscription(Observable.just(device)
                .map(new Func1<Device, Boolean>() {
                    @Override
                    public Boolean call(Device device) {
                        LogHelper.printLog("--------------加载数据库数据--------------");
                        // 加载数据库数据
                        List<ChatMessage> allChatMessageList = new ChatMessageDao().queryMessages(mView.getApp().getCurrentUser().userId, device.did, 1);
                        if (allChatMessageList != null && !allChatMessageList.isEmpty()) {
                            for (ChatMessage chatMessage : allChatMessageList) {
                                chatMessage.status = 4;
                                // For voice messages the content holds a file path; the file is
                                // deleted when it exists, and the database row is deleted whether
                                // or not that worked.
                                if (chatMessage.flag == ChatMessage.FLAG.VOICE && !TextUtils.isEmpty(chatMessage.content)) {
                                    LogHelper.printLog("-----------有缓存记录-----------");
                                    File voice = new File(chatMessage.content);
                                    if (voice.exists() && voice.delete()) {
                                        LogHelper.printLog("---------文件缓存清除成功,清理数据库记录--------");
                                    } else {
                                        LogHelper.printLog("---------文件缓存清除失败,清理数据库记录--------");
                                    }
                                }
                                new ChatMessageDao().deleteMessage(chatMessage);
                            }

                            // After a non-empty batch the whole clear starts again, showing the
                            // dialog again and repeating the query until it returns nothing; this
                            // run emits false, so only the final empty run emits true. With two
                            // batches there are three runs and a single finish toast.
                            clearChatRecords(device);
                            return false;
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        // True only comes from a run that found no messages, including when there
                        // were none to begin with.
                        if (aBoolean) {
                            mView.showShortToast(R.string.chat_clear_finish);
                            mView.onRecordsCleared();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error ends the clear; the rows deleted so far stay deleted.
                        mView.closeDialog();
                    }
                }));
    }

    @Override
    public void queryRegCode(User user, final Device device) {
        registerSubscription("queryRegCode", ApiClient
                .queryRegCode(user.loginname, user.userId, device.did, "KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindDeviceRegCodeResponse>() {
                    @Override
                    public void onNext(FindDeviceRegCodeResponse findDeviceRegCodeResponse) {
                        super.onNext(findDeviceRegCodeResponse);
                        LogHelper.info("------------获取注册码-------------" + findDeviceRegCodeResponse.reg_code);
                        // Status 2: fall back to the device id
                        if (findDeviceRegCodeResponse.status == 2) {
                            mView.setRegCode(device.did);
                        } else {
                            // Any status other than 2 passes reg_code through unchanged.
                            mView.setRegCode(findDeviceRegCodeResponse.reg_code);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.info("------------获取注册码失败-------------");
                        // A failed lookup leaves the view with a null code.
                        mView.setRegCode(null);
                    }
                }));
    }

    @Override
    public void loadFamilyInfo(final long userId, final String did) {
        // The current user put into the chain is not read; the DAO query uses the userId and did
        // arguments.
        registerSubscription("findFamilyInfo", Observable.just(mView.getApp().getCurrentUser())
                .map(new Func1<User, List<FamilyMemberEntry>>() {
                    @Override
                    public List<FamilyMemberEntry> call(User user) {
                        List<FamilyMemberEntry> familyMemberEntries = new FamilyMemberDao().queryList(userId, did);
                        List<FamilyMemberEntry> familyMemberEntries1 = new ArrayList<>();
                        // A null cache result becomes an empty list, which onNext treats as a
                        // cache miss.
                        if (null != familyMemberEntries) {
                            for (FamilyMemberEntry familyMemberEntry : familyMemberEntries) {
                                // 为了保证主账户相关信息位于第一个，在添加时做处理
                                if (familyMemberEntry.type == 1) {
                                    int compare = familyMemberEntry.user_id < userId ? -1 : familyMemberEntry.user_id == userId ? 0 : 1;
                                    familyMemberEntries1.add(0, familyMemberEntry);
                                } else {
                                    familyMemberEntries1.add(familyMemberEntry);
                                }
                            }
                        }
                        return familyMemberEntries1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<FamilyMemberEntry>>() {
                    @Override
                    public void onNext(List<FamilyMemberEntry> familyMemberEntries) {
                        super.onNext(familyMemberEntries);
                        // The delete entry is appended here, on the main thread, only for a
                        // non-empty cache, so a cached list always ends with it; an empty list
                        // falls through to the server.
                        if (null != familyMemberEntries && !familyMemberEntries.isEmpty()) {
                            FamilyMemberEntry deviceDetails = new FamilyMemberEntry();
                            deviceDetails.deleteMember = 1;
                            familyMemberEntries.add(deviceDetails);
                            mView.showFamilyMembers(familyMemberEntries);
                        } else {
                            fetchFamilyInfoFromNet(userId, did);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed database read also falls back to the server.
                        fetchFamilyInfoFromNet(userId, did);
                    }
                }));
    }
}
