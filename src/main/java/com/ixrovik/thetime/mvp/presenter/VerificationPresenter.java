/*
 * Requests an SMS verification code for the phone number the view holds and runs a countdown that
 * blocks repeat requests while it ticks. getVerificationCode checks the flag, then that the phone
 * is non-empty and well formed, before calling the server. On success it stores the response,
 * starts the timer and tells the view. The timer callbacks set the flag on each tick and clear it
 * on completion, and stopTimer ends the countdown early and clears it.
 */
package com.ixrovik.thetime.mvp.presenter;

import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.SmsBean;
import com.ixrovik.thetime.mvp.view.IVerificationCodeView;
import com.ixrovik.thetime.utils.StringUtils;
import com.ixrovik.thetime.utils.TimerUtils;

public class VerificationPresenter {
    private IVerificationCodeView iVerificationCodeView;
    private TimerUtils timerUtils;
    /**
     * Blocks new requests during the countdown; it becomes true only when the timer delivers a
     * tick, not when startTimer runs.
     */
    private boolean flag = false;
    private BaseModel<SmsBean> smsBean;

    public VerificationPresenter(IVerificationCodeView iVerificationCodeView) {
        this.iVerificationCodeView = iVerificationCodeView;
    }


    /**
     * The type value is passed to the server request unchanged.
     */
    public void getVerificationCode(int type) {
        // The checks run in order, so during the countdown the phone number is not examined at
        // all.
        if (flag) {
            iVerificationCodeView.showError("60秒内不能重复发送");
            return;
        }
        if (StringUtils.isEmpty(iVerificationCodeView.getPhone())) {
            iVerificationCodeView.showError("手机号不能为空");
            return;
        }
        if (!StringUtils.isPhone(iVerificationCodeView.getPhone())) {

            iVerificationCodeView.showError("手机号格式不正确");
            return;
        }
        HttpMethods.Companion.getInstance().getSmsCode(iVerificationCodeView.getPhone(), type, new ProgressSubscriber<BaseModel<SmsBean>>(iVerificationCodeView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<SmsBean>>() {
            @Override
            public void onNext(BaseModel<SmsBean> smsBeanBaseModel) {
                if (smsBeanBaseModel.isSuccess()) {
                    smsBean = smsBeanBaseModel;
                    startTimer();
                    iVerificationCodeView.smsCodeSendSuccess(smsBeanBaseModel.msg);
                } else {

                    // The view is told about the failure first and then shown the server's
                    // message.
                    iVerificationCodeView.fail();
                    iVerificationCodeView.showError(smsBeanBaseModel.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request errors call only fail(), with no message shown.
                iVerificationCodeView.fail();
            }
        }, false));


    }


    /**
     * When no timer was ever started, the flag is left as it is.
     */
    public void stopTimer() {
        if (timerUtils != null) {
            timerUtils.stop();
            flag = false;
        }
    }

    public void startTimer() {
        timerUtils = new TimerUtils();
        timerUtils.start(new TimerUtils.TimeListener() {
            @Override
            public void onNext(int number) {
                flag = true;
                iVerificationCodeView.theCountDown(number);
            }

            @Override
            public void onCompleted() {
                flag = false;
                iVerificationCodeView.theCountDownCompleted();
            }
        });

    }
}
