/*
 * Login view contract: it supplies the phone number, the code the user typed and the code the SMS
 * request returned. It then receives either the logged-in user or an error message.
 */
package com.ixrovik.thetime.mvp.view;

import android.content.Context;

import com.ixrovik.thetime.mvp.model.User;

public interface ILoginView {

    /**
     * 获取验证码发送短信发送的手机号
     * @return
     */
    String getPhone();

    /**
     * 返回输入框填写的验证码
     * @return
     */
    String getVerificationCodeForET();

    /**
     * 短信返回的验证码
     * @return
     */
    String getVerificationCodeForNet();


    void loginSuccess(User user);

    void showError(String msg);

    Context getContext();
}
