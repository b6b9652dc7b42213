/*
 * Handles the server's answer after a market order is submitted. On success with isEnough true,
 * the returned order goes to initBuyMarketPopView so the password prompt can open. When the
 * balance falls short, a warning dialog appears whose text depends on activity.isBuy. A buy offers
 * a jump to RechargeTwoActivity, while a sell only asks the user to change the amount. A failed
 * reply is toasted, and errors do nothing.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.DataList
import com.ixrovik.thetime.ui.me.RechargeTwoActivity

import luoying.sweetalertdialog.SweetAlertDialog

import org.jetbrains.anko.toast

class BuyMarketActivitySubProxyOrderListener(
        private val activity: BuyMarketActivity
) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<DataList.DataBean>> {

    override fun onNext(t: BaseModel<DataList.DataBean>?) {
        if (t!!.isSuccess) {
            // isEnough is read from the returned order data, which is force-unwrapped, so a
            // success reply with no data throws.
            if (t.data!!.isEnough) {//是否够时间
                //交易密码弹框
                activity.initBuyMarketPopView(t.data!!)
            } else {//时间不足
                if (activity.isBuy == "1") {//买入
                    val sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    sweetAlertDialog.titleText = "提示"
                    sweetAlertDialog.contentText = "余额不足、请前往充值"
                    sweetAlertDialog.confirmText = "前往"
                    sweetAlertDialog.cancelText = "取消"
                    sweetAlertDialog.showCancelButton(true)
                    // This is the Dialog cancel callback, fired by back or outside cancellation,
                    // not a click handler for the cancel button.
                    sweetAlertDialog.setOnCancelListener { sweetAlertDialog.dismissWithAnimation() }
                    //去充值页面
                    sweetAlertDialog.setConfirmClickListener {
                        val intent = Intent()
                        // The recharge screen receives the boolean extra "canFinish" set to true.
                        intent.putExtra("canFinish", true)
                        intent.setClass(activity, RechargeTwoActivity::class.java)
                        activity.startActivity(intent)
                        sweetAlertDialog.dismissWithAnimation()
                    }
                    sweetAlertDialog.show()
                } else {//卖出
                    val sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                    sweetAlertDialog.titleText = "提示"
                    sweetAlertDialog.contentText = "时间不足、请修改后再试"
                    sweetAlertDialog.confirmText = "确定"
                    sweetAlertDialog.cancelText = "取消"
                    sweetAlertDialog.showCancelButton(true)
                    // For a sell, confirm only closes the dialog, leaving the user on this screen
                    // to edit the order.
                    sweetAlertDialog.setOnCancelListener { sweetAlertDialog.dismissWithAnimation() }
                    sweetAlertDialog.setConfirmClickListener { sweetAlertDialog.dismissWithAnimation() }
                    sweetAlertDialog.show()
                }
            }
        } else {

            // A non-success reply shows the server message as it stands and opens no dialog.
            activity.toast(t.msg)

        }

    }

    override fun onError(e: Throwable?) {

    }

}
