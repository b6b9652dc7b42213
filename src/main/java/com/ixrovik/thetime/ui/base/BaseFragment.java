/*
 * Fragment base that inflates a subclass layout, lets subclasses wire its views, can subscribe to
 * RxBus events delivered on the main thread, and runs subclass init on every start. onAttach
 * stores the context first. onCreateView then inflates the layout, calls initView and subscribes
 * if isBindEventBus is true. onDestroyView cancels the subscription, and onStart calls init.
 */
package com.ixrovik.thetime.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovik.thetime.eventbus.EventCenter;
import com.ixrovik.thetime.eventbus.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseFragment extends Fragment {
    protected int width;
    protected int height;

    /**
     * Set in onAttach to the host activity; null until the fragment is attached.
     */
    public Context mContext = null;

    /**
     * Kept so onDestroyView can cancel the RxBus subscription; stays null when isBindEventBus
     * returns false.
     */
    private Subscription eventSubscription;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment manager, not here.
        View view = inflater.inflate(getContentLayoutId(), container, false);
        initView(view);
        if(isBindEventBus()){
            // A subscription is made each time the view is created and cancelled in onDestroyView,
            // so a recreated view does not add a second handler.
            eventSubscription = RxBus.getDefault().register(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<EventCenter>() {
                        @Override
                        public void call(EventCenter eventCenter) {
                            onEventComming(eventCenter);
                        }
                    });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // init runs on every onStart, not once, so it repeats each time the fragment starts again;
        // subclasses must cope with repeated calls.
        init();
    }

    /**
     * 设置根布局资源
     *
     * @return
     */
    protected abstract int getContentLayoutId();

    protected void initView(View view){

    }

    protected abstract void init();

    protected abstract void getBundle(Bundle bundle);

    protected abstract boolean isBindEventBus();

    protected abstract void onEventComming(EventCenter eventCenter);
}
