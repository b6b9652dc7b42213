/*
 * Handles the user-info response that opens the purchase chain. When the response succeeds and the
 * user is authenticated, it moves on to activity.checkSettingPwd(good). When the user is not
 * authenticated, it shows a warning that offers to open AuthenticationActivity. A response that is
 * not a success does nothing.
 */
package com.ixrovik.thetime.ui.shop

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.me.AuthenticationActivity

import luoying.sweetalertdialog.SweetAlertDialog

class ShopDetailActivityIsAuthListener(val activity: ShopDetailActivity, val good: Goods.Good) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {

    override fun onNext(t: BaseModel<User>?) {
        if (t!!.isSuccess()) {
            val intent = Intent()
            // t.data is read without a null check, so a successful response must carry user data.
            if (t.data.isAuth) {
                // 判断用户是否设置支付密码
                activity.checkSettingPwd(good)
            } else {
                // The dialog is created inside runOnUiThread, so it is built and shown on the main
                // thread whatever thread delivers onNext.
                activity.runOnUiThread(Runnable {
                    val sweetAlertDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                    sweetAlertDialog.setTitleText("提示")
                            .setContentText("您还未实名认证")
                            .setConfirmText("去认证")
                            .setCancelText("取消")
                            .showCancelButton(true)
                            .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(dialog: SweetAlertDialog?) {
                                    // The intent created earlier is reused here and gets its
                                    // target only when the user taps confirm. After that the
                                    // dialog closes itself with an animation.
                                    intent.setClass(activity.mContext, AuthenticationActivity::class.java)
                                    activity.startActivity(intent)
                                    sweetAlertDialog.dismissWithAnimation()
                                }
                            })
                            .setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(dialog: SweetAlertDialog?) {
                                    sweetAlertDialog.dismissWithAnimation()
                                }
                            })
                    sweetAlertDialog.show()
                })
            }
        }
    }

    override fun onError(e: Throwable?) {

    }
}
