/*
 * Base for app activities. onCreate sets the layout from getContentLayoutId and registers with
 * AppManager. When isBindEventBus is true, it also subscribes to RxBus and passes each event to
 * onEventComming on the main thread. It calls init last. onDestroy undoes the subscription and the
 * AppManager registration.
 */
package com.ixrovik.thetime.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixrovik.thetime.app.AppManager;
import com.ixrovik.thetime.eventbus.EventCenter;
import com.ixrovik.thetime.eventbus.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class ToolsBaseActivity extends AppCompatActivity {

    public Context mContext = null;

    private Subscription eventSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init runs, so subclasses can look up views inside init.
        setContentView(getContentLayoutId());
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        if (isBindEventBus()) {
            // The Subscription is kept so onDestroy can unsubscribe. Otherwise the shared bus
            // would keep calling into this activity after it is destroyed.
            eventSubscription = RxBus.getDefault().register(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<EventCenter>() {
                        @Override
                        public void call(EventCenter eventCenter) {
                            onEventComming(eventCenter);
                        }
                    });
        }
        // init runs after registration and subscription, so events sent while it runs already
        // reach onEventComming.
        init();
    }

    public Context getMContext() {
        return mContext;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 设置根布局资源
     *
     * @return
     */
    protected abstract int getContentLayoutId();

    protected abstract void init();

    protected abstract boolean isBindEventBus();

    protected abstract void onEventComming(EventCenter eventCenter);
}
