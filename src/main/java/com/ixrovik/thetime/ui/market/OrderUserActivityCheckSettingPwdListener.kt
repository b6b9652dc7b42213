/*
 * Handles the wallet response for an order screen: when the call succeeds and the wallet already
 * has a pay password, control returns to the activity through sub(); otherwise a warning dialog
 * asks the user to set one.
 */
package com.ixrovik.thetime.ui.market

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Wallet

import luoying.sweetalertdialog.SweetAlertDialog

class OrderUserActivityCheckSettingPwdListener(internal val activity: OrderUserActivity) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Wallet>> {

    override fun onNext(t: BaseModel<Wallet>?) {
        if (t!!.isSuccess) {
            if (t.data!!.isSetPayPassword) {
                activity.sub()
            } else {

                val sweetAlertDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText("提示")
                sweetAlertDialog.setContentText("为了您的资金安全，请设置支付密码")
                sweetAlertDialog.setConfirmText("确定")
                sweetAlertDialog.setCancelText("取消")
                // Confirming hands both this listener and the dialog to
                // OrderUserActivitySettingPwdClick, while cancelling only dismisses the dialog.
                sweetAlertDialog.setConfirmClickListener(OrderUserActivitySettingPwdClick(this, sweetAlertDialog))
                sweetAlertDialog.setCancelClickListener { sweetAlertDialog.dismissWithAnimation() }
                sweetAlertDialog.show()
            }
        }
    }

    override fun onError(throwable: Throwable?) {

    }
}
