package com.ixrovik.thetime.eventbus;

/**
 * RxBus 传递的事件。app 里只订阅（onEventComming），没有发送和读取事件内容的地方。
 */
public class EventCenter<T> {
}
