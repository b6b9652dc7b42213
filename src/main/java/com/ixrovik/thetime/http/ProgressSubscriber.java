/*
 * Bridges an RxJava subscription to a SubscriberOnNextListener: each emitted item goes to its
 * onNext, and an error first shows a short toast, a network-interruption message for timeouts and
 * refused connections or the exception message otherwise, then reaches the listener's onError.
 */
package com.ixrovik.thetime.http;

import android.content.Context;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;
import rx.exceptions.OnErrorFailedException;

public class ProgressSubscriber<T> extends Subscriber<T>{

    public boolean flag = false;
    private Context context;
    private SubscriberOnNextListener listener;
    private SubscriberOnNextListener subscriberOnNextListener;

    public ProgressSubscriber(Context context, SubscriberOnNextListener listener, boolean flag ) {
        this.context = context;
        this.listener = listener;
        this.flag = flag;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Completion does nothing, so a listener learns of success only through onNext.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // If building or showing the toast throws, the catch still passes the original error to
        // the listener, so it is notified even when the toast fails.
        try {
            if( e instanceof SocketTimeoutException){
                Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
            }else if(e instanceof ConnectException){
                Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
            }else if(e instanceof OnErrorFailedException){
                Toast.makeText(context, "error:"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "error:"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            if(listener!=null){
                listener.onError(e);
            }

        } catch (Throwable throwable) {
            if(listener!=null){
                listener.onError(e);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if(listener!=null){
            listener.onNext(t);
        }
    }

    /**
     * 请求结果的回调
     * @param <T> 泛型
     */
    public interface SubscriberOnNextListener<T> {

        void onNext(T t);
        void onError(Throwable e);
    }
}
