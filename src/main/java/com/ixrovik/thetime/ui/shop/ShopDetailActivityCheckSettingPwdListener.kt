/*
 * Handles the wallet response in the shop purchase flow. When the response succeeds and the wallet
 * already has a pay password, it calls activity.initBalance(good) to go on to the balance step.
 * Otherwise it shows a warning dialog that asks the user to set a pay password. A response that is
 * not a success does nothing.
 */
package com.ixrovik.thetime.ui.shop

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.ui.me.SettingPassWordActivity

import luoying.sweetalertdialog.SweetAlertDialog

class ShopDetailActivityCheckSettingPwdListener(val activity: ShopDetailActivity, val good: Goods.Good) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {

    override fun onNext(t: BaseModel<Wallet>?) {
        // Both the response and its data are unwrapped with !!, so a null response or null data
        // throws instead of being skipped.
        if (t!!.isSuccess()) {
            val wallet = t.data!!
            if (wallet.isSetPayPassword) {
                activity.initBalance(good)
            } else {
                // The dialog is built on activity.mContext. Confirm opens SettingPassWordActivity
                // and then dismisses, and cancel only dismisses. Neither button continues to
                // initBalance, so the purchase has to be started again after a password is set.
                val sweetAlertDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText("提示")
                sweetAlertDialog.setContentText("为了您的资金安全，请设置支付密码")
                sweetAlertDialog.setConfirmText("确定")
                sweetAlertDialog.setCancelText("取消")
                sweetAlertDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(dialog: SweetAlertDialog?) {
                        val intent = Intent()
                        intent.setClass(activity.mContext, SettingPassWordActivity::class.java)
                        activity.startActivity(intent)
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                sweetAlertDialog.setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(dialog: SweetAlertDialog?) {
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                sweetAlertDialog.show()
            }
        }
    }

    override fun onError(e: Throwable?) {

    }
}
