/*
 * Runs a one-second countdown toward an end time and reports it to a TimeChangeListener. create
 * stores the listener and posts a start message. changeTime then reschedules itself each second,
 * decrementing count and posting the remaining time as text, until count reaches zero and a
 * completion message goes out. Listener calls arrive through a Handler bound to the creating
 * thread's Looper.
 */
package com.ixrovik.thetime.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class CountDownUtils{

    private static final int TIMER_START = 0;
    private static final int TIMER_UNDER_WAY = 1;
    private static final int TIMER_COMPLETE = 2;
    private TimeChangeListener listener;
    private long count;

    public static CountDownUtils getInstance() {
        // Each call makes a fresh instance and never reuses one; the static list holds all of them
        // until clean empties it.
        instance =new CountDownUtils();
        list.add(instance);
        return instance;
    }

    public void clean(){
        if(list.size() != 0){
            for(CountDownUtils instance : list){
                // Drops pending tick runnables and messages so that countdown fires no further
                // listener callbacks.
                instance.handler.removeCallbacksAndMessages(null);
            }
        }
        list.clear();
        instance = null;
    }

    private static CountDownUtils instance;
    private static ArrayList<CountDownUtils> list = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_START:
                    String  timeStart = (String) msg.obj;
                    if(listener != null){
                        listener.start(timeStart);
                    }
                    break;
                case TIMER_UNDER_WAY:
                    String  time = (String) msg.obj;
                    if(listener != null){
                        listener.underWay(time);
                    }
                    break;
                case TIMER_COMPLETE:
                    if(listener != null){
                        listener.complete();
                    }
                    // Clears any work still queued once the countdown has finished.
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    public void create(long endMillis, long nowMillis, TimeChangeListener listener){
        this.listener  = listener;
        start(endMillis, nowMillis);
    }

    private void start(final long endMillis, final long nowMillis){
        // Whole seconds remaining, truncated: a 3500 ms gap gives 3, so three ticks run before
        // completion.
        count = (endMillis-nowMillis)/1000;
        String description = getMillisDescription(endMillis, nowMillis);
        Message message = handler.obtainMessage();
        message.what = TIMER_START;
        message.obj = description;
        handler.sendMessage(message);
        changeTime(endMillis, nowMillis);
    }

    private void changeTime(final long endMillis, final long nowMillis){
        // A zero or negative count, such as an end time already passed, skips ticking and sends
        // completion right after the start message.
        if(count > 0){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    count--;
                    Message message = handler.obtainMessage();
                    message.what = TIMER_UNDER_WAY;
                    // Each tick advances the captured now by one second, so the text follows the
                    // number of elapsed steps rather than the real clock.
                    message.obj = getMillisDescription(endMillis,nowMillis+1000);
                    handler.sendMessage(message);
                    changeTime(endMillis,nowMillis+1000);
                }
            },1000);
        }else{
            Message message = handler.obtainMessage();
            message.what = TIMER_COMPLETE;
            handler.sendMessage(message);
        }
    }

    // Formats the time left from nowMillis until endMillis as days/hours/minutes/seconds
    private String getMillisDescription( long endMillis, long nowMillis){
        // Peels off whole days, then hours, minutes and seconds by subtracting each unit from
        // endMillis. For a gap of 90061000 ms each unit is 1, giving 01天01小时01分钟01秒.
        long timeStamp =  endMillis - nowMillis;
        int days =(int)(timeStamp / 24 / 60 / 60 / 1000);

        long day2Mills = endMillis - 24L * 60 * 60 * 1000 *days;

        long hours = (day2Mills - nowMillis) / 60 / 60 / 1000;
        long hour2Mills = day2Mills - 60L * 60 * 1000 * hours;

        long minutes = (hour2Mills - nowMillis) / 60 / 1000;
        long minute2Mills = hour2Mills - 60L * 1000 * minutes;

        long seconds = (minute2Mills - nowMillis) / 1000;

        String dayStr = ""+days;
        String hourStr = ""+hours;
        String minuteStr = ""+minutes;
        String secondStr = ""+seconds;

        // A gap under one second gives an empty string. A 5000 ms gap gives 00小时00分钟05秒, and the
        // day field appears only from 86400000 ms upward.
        if(timeStamp < 1000){
            return "";
        }else if(timeStamp >= 1000 && timeStamp < 60000){//判断如果时间小于一分钟，分秒上又不够俩位数，则前面补0
            return "00小时00分钟"+(secondStr.length() == 1 ? "0"+secondStr : secondStr) +"秒";
        }else if(timeStamp >= 60000 && timeStamp <3600000){//秒不够俩位数，前面补0
            return "00小时" + (minuteStr.length() == 1 ? "0"+minuteStr : minuteStr) + "分钟"+ (secondStr.length() == 1 ? "0"+secondStr : secondStr) +"秒";
        }else if(timeStamp >= 3600000 && timeStamp <86400000){//分分不够俩位数前面补0
            return (hourStr.length() == 1 ? "0"+hourStr : hourStr) + "小时" + (minuteStr.length() == 1 ? "0"+minuteStr : minuteStr) + ("分钟"+(secondStr.length() == 1 ? "0"+secondStr : secondStr) +"秒");
        }else{//时分秒不够俩位数前面都补0
            return (dayStr.length() == 1 ? "0"+dayStr : dayStr)+ "天" + (hourStr.length() == 1 ? "0"+hourStr : hourStr) + "小时" + (minuteStr.length() == 1 ? "0"+minuteStr : minuteStr) + ("分钟"+(secondStr.length() == 1 ? "0"+secondStr : secondStr) +"秒");
        }

    }

    /**
     * Callbacks come in order on the handler's thread: start once, underWay on each tick, then
     * complete.
     */
    public interface TimeChangeListener{
        void start(String timeStart);

        void underWay(String time);

        void complete();
    }
}
