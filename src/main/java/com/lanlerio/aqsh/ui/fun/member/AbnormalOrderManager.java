/*
 * Replays order records held in ExceptionOrderDao to the server one at a time through a single
 * shared instance. checkAbnormalOrders reads every stored order, sends only the first, and tracks
 * the request under its order number. When a response arrives, AbnormalOrderReportSubscriber
 * deletes that record, applies the returned member info to the logged-in user, and calls
 * checkAbnormalOrders again. The store therefore drains one request after another. The DAO and the
 * subscription collections are state shared by all of these calls.
 */
package com.lanlerio.aqsh.ui.fun.member;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.ExceptionOrderDao;
import com.lanlerio.aqsh.data.entity.ExceptionOrderEntity;
import com.lanlerio.aqsh.data.entity.MemberInfoEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.event.MemberChangeEvent;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.securitysdk.response.FindMemberInfoResponse;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 *
 * <ol>
 *     <li>上报异常订单。</li>
 *     <li>从数据库加载异常订单信息并按规则对异常订单进行处理</li>
 * </ol>
 */
public class AbnormalOrderManager{


    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, which happens on the
     * first getInstance call, and JVM class initialization runs that only once.
     */
    static class InstanceHolder{
        static AbnormalOrderManager INSTANCE=new AbnormalOrderManager();
    }
    public static AbnormalOrderManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private ExceptionOrderDao orderStore;

    /**
     * Creates the DAO on first use; every later call returns that same instance.
     */
    private ExceptionOrderDao getOrderStore(){
        if(orderStore==null){
            orderStore = new ExceptionOrderDao();
        }
        return orderStore;
    }
    private final CompositeSubscription subscriptions=new CompositeSubscription();
    /**
     * Maps an order number to its pending report request so that a new request for the same number
     * can replace the old one.
     */
    private final Map<String,Subscription> subscriptionMap=new HashMap<>();

    /**
     * Calling removeSubscription first keeps at most one tracked request per order number. In
     * RxJava 1, CompositeSubscription.remove also unsubscribes the removed entry, so the older
     * request for that number is cancelled.
     */
    private void addSubscription(String orderId,Subscription subscription){
        //删除及之前的订阅
        removeSubscription(orderId);

        subscriptionMap.put(orderId,subscription);
        subscriptions.add(subscription);
    }

    private void removeSubscription(String orderId){
        subscriptions.remove(subscriptionMap.get(orderId));
        subscriptionMap.remove(orderId);
    }

    private AbnormalOrderManager(){

    }

    /**
     * 更新用户信息
     *
     * */
    private void updateUserInfo(FindMemberInfoResponse response, ExceptionOrderEntity entity){
        LogHelper.debug("--------->>更新用户信息<<-------------");
        User us = AQSHApplication.getInstance().getCurrentUser();

        // Member info is applied only when the order belongs to the user logged in right now.
        // Orders left by another account are still deleted by the subscriber but change nothing
        // locally.
        if(us == null || entity == null || us.getUserId() != entity.userId){
            //异常订单不是当前使用此APP的用户
            LogHelper.debug("--------->>非当前用户不更新信息<<-------------");
            return;
        }

        MemberInfoEntry memberInfoEntity = response.data;
        if(memberInfoEntity!=null){

            LogHelper.debug("--------->>重新上报异常订单信息成功<<-------------");
            // Only type 0 orders rewrite the user's membership fields, raise change event 100 and
            // set the MEMBER_IS_ACCOUNT flag. Type 1 device orders go straight to the info event,
            // and so does any other type, even though checkAbnormalOrders sends those through the
            // app request.
            if(entity.orderEntityType== 0) {
                updateMemberInfo(memberInfoEntity,us);
                MemberChangeEvent.sendChange(100);
                PreferenceHelper.getDefault(AQSHApplication.getInstance().getApplicationContext()).putBoolean2("MEMBER_IS_ACCOUNT",true);
            }
            // Sent for every matching order whose response carries data, whatever its type.
            MemberChangeEvent.sendInfo(memberInfoEntity);
            LogHelper.debug("--------->>更新用户信息完成（异常订单信息）<<-------------");
        }else {
            LogHelper.debug("--------->>重新上报异常订单失败<<-------------");
        }

    }

    /**
     * 更新

     * @param memberInfoEntity 服务器返回的会员信息
     *
     * @param us 本地存储的登录用户信息
     **/
    private void updateMemberInfo(MemberInfoEntry memberInfoEntity, User us){
        //更新会员信息
        if(memberInfoEntity!=null && us!=null){
            LogHelper.debug("--------->>更新用户会员信息<<-------------");
            // Copies the server's membership fields onto the cached user, resets over_flag to 0
            // and passes the user back to setCurrentUser so the application holds the updated
            // object.
            us.level  = memberInfoEntity.level;
            us.begin_time= memberInfoEntity.begin_time;
            us.end_time= memberInfoEntity.end_time;
            us.over_flag= 0;
            us.issub =memberInfoEntity.issub;
            us.isever = memberInfoEntity.isever;
            us.l_noid = memberInfoEntity.l_noid;
            AQSHApplication.getInstance().setCurrentUser(us);
            LogHelper.debug("--------->>会员信息更新完成<<-------------");
        }else {
            LogHelper.debug("--------->>用户会员信息为空<<-------------");
        }
    }


    /**
     *
     * <ol>
     * <li>没有需要处理的异常数据(正常退出)；</li>
     * <li>处理异常订单；</li>
     * </ol>
     * */
    public void checkAbnormalOrders() {

        LogHelper.debug("--------->>开始检查异常订单信息<<-------------");
        //取出数据库中所有的异常订单
        List<ExceptionOrderEntity> exceptionOrderEntities =getOrderStore().queryAll();
        // A null or empty result ends the chain here; this is where the replay loop stops once the
        // store is drained.
        if (exceptionOrderEntities != null && exceptionOrderEntities.size() > 0) {
            LogHelper.debug("--------->>异常订单总数："+exceptionOrderEntities.size()+"<<-------------");
            // Only the head of the list is sent; the rest wait until this order's response
            // triggers the next check. Example: with three stored orders, three requests go out in
            // turn, each after the previous response.
            ExceptionOrderEntity orderEntity = exceptionOrderEntities.get(0);
            if (orderEntity != null) {
                LogHelper.debug("--------->>开始重新上报异常订单信息<<-------------");
                if(orderEntity.orderEntityType== 1){
                    //设备上报
                    LogHelper.info("该异常订单是设备会员订单");
                    String orderNo = orderEntity.orderNo;
                    // Type 1 goes through verifyOrderRequest with the uniqueid and device id;
                    // every other type goes through queryMemberInfo with userId and payNum. Both
                    // branches subscribe and observe on the io scheduler, so the subscriber's DAO
                    // and user updates run off the main thread.
                    addSubscription(orderNo, ApiClient.verifyOrderRequest(orderEntity.uniqueid, orderEntity.userLoginName, orderNo, 4,
                            "com.lanlerio.sekyo", orderEntity.productId, orderEntity.token, "APP_KEY_PLACEHOLDER", 330, null, orderEntity.did)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new AbnormalOrderReportSubscriber(orderEntity)));
                }else {
                    //APP上报
                    String orderNo = orderEntity.orderNo;
                    addSubscription(orderNo,
                            ApiClient.queryMemberInfo(orderEntity.userId, orderEntity.userLoginName,4, orderNo, 4,
                                    "com.lanlerio.sekyo", orderEntity.productId, orderEntity.token, "APP_KEY_PLACEHOLDER",
                                    String.valueOf(330), orderEntity.payNum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(new AbnormalOrderReportSubscriber(orderEntity)));
                }
            }
        }else {
            LogHelper.debug("--------->>无异常订单信息<<-------------");
        }
    }

    /**
     * 删除异常信息；
     * */
    public void deleteAbnormalOrder(ExceptionOrderEntity orderEntity){
        LogHelper.debug("--------->>开始删除异常订单信息<<-------------");
        ExceptionOrderDao dao=getOrderStore();
        // A null entity is logged and ignored.
        if(orderEntity!=null && dao!=null){
            LogHelper.debug("--------->>删除异常订单信息："+orderEntity.orderNo+"<<-------------");
            dao.delete(orderEntity);
            LogHelper.debug("--------->>异常订单信息删除完成<<-------------");
        }

    }

    /**
     * Carries no data; only its type matters to whoever listens on RxBus.
     */
    public class EmptyCheckEvent{}

    /**
     * 发送空事件
     * */
    public void sendCheckEvent(){
        LogHelper.debug("--------->>发送检查异常订单信息事件<<-------------");
        RxBus.getInstance().post(new EmptyCheckEvent());
    }

    public class AbnormalOrderReportSubscriber extends BaseSubscriber<FindMemberInfoResponse> {

        /**
         * The order this request reports for, so the response handler knows which record to delete
         * and whose user to check.
         */
        private ExceptionOrderEntity orderEntity;
        public  AbnormalOrderReportSubscriber(ExceptionOrderEntity orderEntity){
            this.orderEntity = orderEntity;
        }
        @Override
        public void onNext(FindMemberInfoResponse response) {

            // Order matters: the record is deleted before checkAbnormalOrders runs, so the next
            // queryAll no longer returns it; otherwise the same order would be sent again and
            // again. Only onNext is overridden here, and the chain continues only through it.
            super.onNext(response);
            LogHelper.debug("--------->>异常订单信息上报结果:"+response.status+":: "+response.message+"<<-------------");
            //删除原异常订单
            deleteAbnormalOrder(orderEntity);
            //更新用户会员信息
            updateUserInfo(response,orderEntity);
            //再启动检查异常订单流程
            checkAbnormalOrders();
        }
    }

}
