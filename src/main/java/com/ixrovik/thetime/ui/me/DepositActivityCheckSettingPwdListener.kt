/*
 * Handles the wallet response that DepositActivity checks before a withdrawal. A successful
 * response whose wallet has a payment password set lets the activity show its pay layout.
 * Otherwise a warning dialog asks the user to set a payment password, and its confirm button opens
 * SettingPassWordActivity.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Wallet

import luoying.sweetalertdialog.SweetAlertDialog

class DepositActivityCheckSettingPwdListener(private val activity: DepositActivity) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {

    override fun onNext(t: BaseModel<Wallet>?) {
        // The response is force-unwrapped, so a null response throws here. A non-success result
        // falls through and does nothing.
        if (t!!.isSuccess) {
            if (t.data!!.isSetPayPassword) {
                activity.initToPayLayout()
            } else {
                val pDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                pDialog.setTitleText("提示")
                pDialog.setContentText("为了您的资金安全，请设置支付密码")
                pDialog.setConfirmText("确定")
                pDialog.setCancelText("取消")
                // Confirm starts the password-setting screen and then closes the dialog, while
                // cancel only closes it and leaves the user on the deposit page.
                pDialog.setConfirmClickListener {
                    val intent = Intent()
                    intent.setClass(activity.mContext, SettingPassWordActivity::class.java)
                    activity.startActivity(intent)
                    pDialog.dismissWithAnimation()
                }
                pDialog.setCancelClickListener {
                    pDialog.dismissWithAnimation()
                }
                pDialog.show()
            }
        }
    }

    override fun onError(t: Throwable?) {

    }

}
