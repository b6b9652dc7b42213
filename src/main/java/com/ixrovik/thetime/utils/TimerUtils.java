/*
 * Counts down: a java.util.Timer thread subtracts count from time every second, starting after a
 * 100 ms delay, and posts message 1. The Handler then reports to the listener on its own thread.
 * The Handler uses the no-argument constructor, so the object must be built on a thread with a
 * Looper.
 */
package com.ixrovik.thetime.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {
    public interface TimeListener{
        void onNext(int time);
        void onCompleted();
    }
    private int time = 60;
    private int timeCount = 60;//读秒的时间
    private int type = 0;   //0表示正常，1表示循环
    private int count = 1;  //递减减多少



    private Timer timer;
    private TimeListener listener;
    private TimerUtils instance;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With the defaults (time 60, count 1, type 0), onNext gets 59 down to 1. The tick
                // that reaches 0 cancels the timer, resets time to 60 and calls onCompleted; with
                // a count of 7, the last report is 4 and the run ends at -3. When type is not 0,
                // time returns to timeCount after each report, so every tick reports 59.
                if (time > 0) {
                    if (listener!=null) listener.onNext(time);
                    if (type != 0) {
                        time = timeCount;
                    }
                } else {
                    timer.cancel();
                    time = timeCount;
                    if (listener!=null) listener.onCompleted();
                }
            }
        }
    };


    public TimerUtils(){
    }

    public TimerUtils(int type){
        this.type = type;
    }

    public void setCount(int count){
        this.count = count;
    }


    public void start(TimeListener listener){
        this.listener = listener;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                time = time - count;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask,100,1000);
    }


    /**
     * Leaves time where it stopped, so a later start carries on from that value rather than from
     * 60.
     */
    public void stop(){
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(1);
    }



}
