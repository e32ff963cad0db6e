/*
 * Turns a padded contact list into device commands, sends them one at a time, then passes the last
 * reply on to the server config save and the local store update. Contacts are split into groups of
 * five, and each group becomes one command string with its own command code. The strings sit in a
 * queue that a recursive function drains. The constructor's contact is the entry being deleted;
 * SaveContactsFunc reads it later.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import com.lanlerio.aqsh.data.entity.Contact;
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

class ContactBatchFunc implements Func1<List<Contact>, Observable<BaseResponse>> {

    public ContactBatchFunc(PhoneBookPresenter presenter, int type, int pageSize, Contact contact) {
        this.presenter = presenter;
        this.type = type;
        this.pageSize = pageSize;
        this.contact = contact;
    }

    final PhoneBookPresenter presenter;
    final int type;
    final int pageSize;
    final Contact contact;

    @Override
    public Observable<BaseResponse> call(final List<Contact> contacts) {
        int groupSize = 5;
        // 转成五个一组
        int listCount = contacts.size() / groupSize;
        Map<Integer, List<Contact>> groupMap = new LinkedHashMap<>(listCount);

        for (int i = 0; i < listCount; i++) {
            List<Contact> list = new ArrayList<>(groupSize);
            for (int c = i * groupSize; c < groupSize * (i + 1); c++) {
                list.add(contacts.get(c));
            }
            groupMap.put(i, list);
        }
        // Group i uses coms[i]. The list must therefore form no more groups than there are codes:
        // two for type 0, three otherwise.
        final String[] coms = type == 0 ? new String[]{"D24", "D25"} : new String[]{"D54", "D55", "D68"};

        final Queue<String> queue = new LinkedBlockingDeque<>(3);
        for (Map.Entry<Integer, List<Contact>> entry : groupMap.entrySet()) {
            StringBuilder com = new StringBuilder();
            com.append("test?dev_id=").append(presenter.mView.getApp().getCurrentDevice().did).append("&com=").append(coms[entry.getKey()]);
            for (int i = 0; i < entry.getValue().size(); i++) {
                Contact contact = entry.getValue().get(i);
                int index = i + 1;
                // Parameters are numbered from 1 within each group, and type 1 adds a dash and the
                // encoded name after each encoded phone.
                com.append("&param").append(index).append("=")
                        .append(StringUtils.encodePhone(contact.phone));
                if (type == 1) {
                    com.append("-").append(StringUtils.encodeName(contact.name));
                }
            }
            queue.offer(com.toString());
        }

        // 依次发送队列中剩余的指令
        final Func1<BaseCmdResponse, Observable<BaseCmdResponse>> qeueFun = new Func1<BaseCmdResponse, Observable<BaseCmdResponse>>() {
            @Override
            public Observable<BaseCmdResponse> call(BaseCmdResponse response) {
                // Polls one command, sends it, and flat-maps the reply back into this same
                // function. Each command therefore starts only after the previous reply, and once
                // the queue is empty the last reply is passed downstream.
                if (!queue.isEmpty()) {
                    return ApiClient.queryBaseCmd(queue.poll())
                            .map(new CmdResponseFunc<BaseCmdResponse>())
                            .flatMap(this);
                } else {
                    return Observable.just(response);
                }
            }
        };

        // The first command is polled when the chain is built, so the drain function starts with
        // only the remaining commands.
        return Observable.just(queue.poll())
                .flatMap(new Func1<String, Observable<BaseCmdResponse>>() {
                    @Override
                    public Observable<BaseCmdResponse> call(String s) {
                        return ApiClient.queryBaseCmd(s)
                                .map(new CmdResponseFunc<BaseCmdResponse>());
                    }
                })
                .flatMap(qeueFun)
                .map(new CmdResponseFunc<BaseCmdResponse>())
                // 更新配置
                .flatMap(new ConfigSaveFunc(this, queue, contacts))
                // 更新数据
                .map(new SaveContactsFunc(this, contacts));
    }
}
