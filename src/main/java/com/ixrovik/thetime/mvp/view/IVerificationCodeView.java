/*
 * Verification-code view: it supplies the phone number, shows countdown ticks and completion, and
 * receives the sent code or a failure.
 */
package com.ixrovik.thetime.mvp.view;

/**
 *
 * 获取验证码View
 */
public interface IVerificationCodeView extends IBaseView{

    /**
     * 获取验证码发送短信发送的手机号
     * @return
     */
    String getPhone();

    void theCountDown(int millisUntilFinished);

    void theCountDownCompleted();

    void smsCodeSendSuccess(String verificationCode);

    void fail();
}
