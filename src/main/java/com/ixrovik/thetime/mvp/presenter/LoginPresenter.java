/*
 * Validates the phone number and verification code typed into the login view, then posts them to
 * the login endpoint. On success it hands the user to the view and stores login state, the user id
 * and the decrypted token through InfoUtils; otherwise it shows the server's message.
 */
package com.ixrovik.thetime.mvp.presenter;

import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.User;
import com.ixrovik.thetime.mvp.view.ILoginView;
import com.ixrovik.thetime.utils.AesUtils;
import com.ixrovik.thetime.utils.InfoUtils;
import com.ixrovik.thetime.utils.StringUtils;

import java.util.HashMap;

public class LoginPresenter {
    private ILoginView iLoginView;

    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
    }

    public void loginForPhone() {
        // The checks run in order and stop at the first failure with its message: empty phone, bad
        // phone format, empty code. Nothing is sent unless all three pass.
        HashMap<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(iLoginView.getPhone())) {
            iLoginView.showError("手机号不能为空");
            return;
        }
        if (!StringUtils.isPhone(iLoginView.getPhone())) {
            iLoginView.showError("手机号格式不正确");
            return;
        }
        if (StringUtils.isEmpty(iLoginView.getVerificationCodeForET())) {
            iLoginView.showError("验证码不能为空");
            return;
        }
        params.put("userMobile", iLoginView.getPhone());
        params.put("sysCheckcode", iLoginView.getVerificationCodeForET());
        HttpMethods.Companion.getInstance().login(params, new ProgressSubscriber<>(iLoginView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>>() {
            @Override
            public void onNext(BaseModel<User> userBaseModel) {
                // The view is notified before the credentials are saved. The token arrives
                // encrypted and is stored only after AesUtils.Decrypt.
                if (userBaseModel.isSuccess()) {
                    iLoginView.loginSuccess(userBaseModel.data);
                    InfoUtils.saveLoginSuccess();
                    InfoUtils.saveId(userBaseModel.data.userId);
                    InfoUtils.saveToken(AesUtils.Decrypt(userBaseModel.data.token));
                }else{
                    iLoginView.showError(userBaseModel.msg);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        },false));
    }
}
