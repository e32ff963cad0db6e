/*
 * Provides one process-wide event bus: the lazily created singleton wraps a PublishSubject, so
 * subscribers receive only objects posted after they subscribe, optionally narrowed by class.
 */
package com.lanlerio.aqsh.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static RxBus instance;

    /**
     * Serializing the subject lets post be called from several threads without breaking
     * one-at-a-time delivery.
     */
    private Subject<Object, Object> subject =  new SerializedSubject<>(PublishSubject.create());

    /**
     * 单例模式RxBus
     */
    public static synchronized RxBus getInstance() {
        if (null == instance) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * 判断是否有订阅者
     */
    public boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * 发送消息
     */
    public void post(Object o) {
        subject.onNext(o);
    }

    /**
     * 返回全部消息的Observable
     */
    public Observable<Object> asObservable() {
        return subject;
    }

    /**
     * 返回指定类型的实例
     */
    public <T> Observable<T> ofType(Class<T> type) {
        // Matches by instanceof, so subclasses of type are delivered too.
        return subject.ofType(type);
    }

    /**
     * 返回指定类型的实例（同 ofType）
     */
    public <T> Observable<T> toObservable(Class<T> type) {
        return ofType(type);
    }
}
