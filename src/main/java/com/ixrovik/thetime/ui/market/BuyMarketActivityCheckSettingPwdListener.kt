/*
 * Handles the wallet reply that decides whether a market purchase can go on to payment. When the
 * reply succeeds and the wallet already has a payment password, the listener asks the activity to
 * open the password input for the order given at construction. If no payment password is set, it
 * shows a warning dialog whose confirm button opens SettingPassWordActivity. A failed reply or an
 * error does nothing.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.DataList
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.ui.me.SettingPassWordActivity

import luoying.sweetalertdialog.SweetAlertDialog

/**
 * 检查是否设置支付密码
 */
class BuyMarketActivityCheckSettingPwdListener(
        private val activity: BuyMarketActivity,
        private val data: DataList.DataBean?
) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {

    override fun onNext(t: BaseModel<Wallet>?) {
        // The reply and its wallet are force-unwrapped, so a null reply or a null wallet throws
        // here; the order is also unwrapped in the next branch.
        if (t!!.isSuccess) {
            if (t.data!!.isSetPayPassword) {   //已经设置支付密码
                //交易密码输入弹出
                activity.initToPayLayout(data!!)
            } else {//没有设置支付密码
                val sweetAlertDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.titleText = "提示"
                sweetAlertDialog.contentText = "为了您的资金安全，请设置支付密码"
                sweetAlertDialog.confirmText = "确定"
                sweetAlertDialog.cancelText = "取消"
                // The setup screen is started before the dialog is dismissed, and nothing resumes
                // the purchase afterwards.
                sweetAlertDialog.setConfirmClickListener {
                    //设置支付密码
                    val intent = Intent()
                    intent.setClass(activity.mContext, SettingPassWordActivity::class.java)
                    activity.startActivity(intent)
                    sweetAlertDialog.dismissWithAnimation()
                }
                sweetAlertDialog.setCancelClickListener { sweetAlertDialog.dismissWithAnimation() }
                sweetAlertDialog.show()
            }
        }
    }

    override fun onError(e: Throwable?) {}
}
