/*
 * Shares one event stream across the process. A PublishSubject is wrapped in SerializedSubject so
 * emissions from several threads are delivered one at a time. Subscribers receive it as a plain
 * Observable.
 */
package com.ixrovik.thetime.eventbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private static volatile RxBus instance;

    private final Subject<EventCenter, EventCenter> bus = new SerializedSubject<>(PublishSubject.<EventCenter>create());

    private RxBus() {
    }

    public static RxBus getDefault() {
        // Double-checked locking on a volatile field means only one instance is created, and other
        // threads see it fully built.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    // 订阅者拿到事件流；退订由订阅者自己 unsubscribe
    public Observable<EventCenter> register(Object subscriber) {
        // asObservable hides the Subject so subscribers cannot emit. A PublishSubject only
        // delivers events sent after subscription.
        return bus.asObservable();
    }
}
