/*
 * Splits a padded contact list into groups of five and turns each group into a device command
 * string. It then sends those strings one after another through ApiClient, each request starting
 * only after the previous response has passed CmdResponseFunc. The strings sit in a shared bounded
 * queue that the recursive send step drains, and ContactSaveStep checks that queue is empty before
 * saving the whole list to the server. A final step stores the real contacts locally when that
 * save reports status 1. PhoneBookPresenter2 supplies the presenter, the type that picks the
 * command set and parameter format, and the row count.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.text.TextUtils;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.source.db.dao.ContactRepository;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import app.api.client.ApiClient;
import rx.Observable;
import rx.functions.Func1;

class ContactBatchSender implements Func1<List<Contact>, Observable<BaseResponse>> {

    /**
     * Used only to read the current device through its view, both here and in ContactSaveStep.
     */
    final PhoneBookPresenter2 presenter;
    /**
     * Type 0 sends phone-only parameters with the two-command set; any other value sends
     * "phone-name" pairs with the three-command set. ContactSaveStep branches on the same value.
     */
    final int type;
    /**
     * Not read here; ContactSaveStep reads it through its batch reference to choose between the
     * fifteen-pair and ten-pair server calls.
     */
    final int rowCount;

    ContactBatchSender(PhoneBookPresenter2 presenter, int type, int rowCount) {
        this.presenter = presenter;
        this.type = type;
        this.rowCount = rowCount;
    }

    @Override
    public Observable<BaseResponse> call(final List<Contact> list) {
        // Integer division: a list of 10 gives 2 groups and 15 gives 3. Entries past the last full
        // group of five get no command.
        int count = list.size() / 5;

        // LinkedHashMap iterates in insertion order, so the command strings are queued in list
        // order, group 0 first.
        final Map<Integer, List<Contact>> cmdData = new LinkedHashMap<>(count);

        for (int i = 0; i < count; i++) {
            final List<Contact> sub = new ArrayList<>(5);
            for (int j = i * 5; j < (i + 1) * 5; j++) {
                sub.add(list.get(j));
            }

            cmdData.put(i, sub);
        }

        final String[] commands;
        // Group i is sent with commands[i], so the type 0 set covers two groups (ten contacts) and
        // the other set three groups (fifteen contacts).
        if (type == 0) {
            commands = new String[]{"D24", "D25"};
        } else {
            commands = new String[]{"D54", "D55", "D68"};
        }

        // Capacity three matches the longest command set, so one string per group fits.
        final Queue<String> queue = new LinkedBlockingDeque<>(3);

        for (Map.Entry<Integer, List<Contact>> item : cmdData.entrySet()) {
            StringBuilder sb = new StringBuilder();
            sb.append("test");
            sb.append("?");
            sb.append("dev_id=");
            // The current device's did is read again for every group and placed first in the
            // query.
            sb.append(presenter.mView.getApp().getCurrentDevice().did);
            sb.append("&");
            sb.append("com=");
            sb.append(commands[item.getKey()]);

            for (int i = 0; i < item.getValue().size(); i++) {
                Contact contact = item.getValue().get(i);

                sb.append("&");
                sb.append("param");
                sb.append(i + 1);
                sb.append("=");
                // Each phone is run through StringUtils.encodeValue. For type 1, the encoded name
                // follows after a dash, e.g. "&param1=<phone>-<name>", with the parameter number
                // counting from 1 within the group.
                sb.append(StringUtils.encodeValue(contact.phone));

                if (type == 1) {
                    sb.append("-");
                    sb.append(StringUtils.encodeName(contact.name));
                }
            }

            queue.offer(sb.toString());
        }

        // Sends the next queued command, then re-enters itself through flatMap(this) on the mapped
        // response, so commands run strictly in sequence. Once the queue is empty, the last
        // response is emitted. Trace with three strings: the first is polled at the start of the
        // chain, this function sends the second and then the third, and it emits the third
        // response.
        final Func1<BaseCmdResponse, Observable<BaseCmdResponse>> func = new Func1<BaseCmdResponse, Observable<BaseCmdResponse>>() {
            @Override
            public Observable<BaseCmdResponse> call(BaseCmdResponse baseCmdResponse) {
                if (!queue.isEmpty())
                    return ApiClient.queryBaseCmd(queue.poll()).map(new CmdResponseFunc<BaseCmdResponse>()).flatMap(this);
                else {
                    // 队列中已经没有数据了
                    return Observable.just(baseCmdResponse);
                }
            }
        };


        // 第一步, 执行一次返回, 并确认下
        return Observable.just(queue.poll())
                .flatMap(new Func1<String, Observable<BaseCmdResponse>>() {
                    // The chain starts with the first polled string. The rest of the queue is
                    // drained by func, so ContactSaveStep finds the queue empty after a normal
                    // run.
                    @Override
                    public Observable<BaseCmdResponse> call(String cmdStr) {
                        // 执行所有
                        return ApiClient.queryBaseCmd(cmdStr).map(new CmdResponseFunc<BaseCmdResponse>()).flatMap(func);
                    }
                })
                .map(new CmdResponseFunc<BaseCmdResponse>())

                .flatMap(new ContactSaveStep(this, queue, list))

                .map(new Func1<BaseResponse, BaseResponse>() {
                    // Runs after ContactSaveStep. The list is written to ContactRepository only
                    // when the server save returns status 1; the response is passed on either way.
                    public BaseResponse call(BaseResponse baseResponse) {
                        if (baseResponse.status == 1) {
                            ContactDao<Contact> pbDB = new ContactRepository();

                            for (Contact item : list) {
                                // Blank padding rows added by the presenter have empty phones and
                                // no did, so they are skipped and only real contacts are stored.
                                if (!TextUtils.isEmpty(item.did) && !TextUtils.isEmpty(item.phone)) {
                                    pbDB.saveContact(item);
                                }
                            }
                        }

                        return baseResponse;
                    }
                });
    }
}
