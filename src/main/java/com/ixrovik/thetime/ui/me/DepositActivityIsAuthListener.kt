/*
 * Handles the user-info response for DepositActivity. A successful response for a verified user
 * goes on to activity.checkBankCardList(). An unverified user gets a warning dialog, built on the
 * UI thread, that says bank cards can't be bound yet and offers to open AuthenticationActivity.
 * Non-success responses do nothing.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User

import luoying.sweetalertdialog.SweetAlertDialog

class DepositActivityIsAuthListener(private val activity: DepositActivity) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {

    override fun onNext(t: BaseModel<User>?) {
        if (t!!.isSuccess) {
            // This Intent is created up front but only gets its target class inside the confirm
            // listener, so it is filled in only if the user chooses to verify.
            val intent = Intent()
            if (t.data.isAuth) {
                activity.checkBankCardList()
            } else {
                // The dialog is built and shown inside runOnUiThread, so it reaches the main
                // thread whichever thread delivers onNext.
                activity.runOnUiThread(Runnable {
                    val pDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                    pDialog.setTitleText("提示")
                            .setContentText("您还未实名认证，暂时不能绑定银行卡")
                            .setConfirmText("去认证")
                            .setCancelText("取消")
                            .showCancelButton(true)
                            .setConfirmClickListener {
                                intent.setClass(activity.mContext, AuthenticationActivity::class.java)
                                activity.startActivity(intent)
                                pDialog.dismissWithAnimation()
                            }.setCancelClickListener {
                        pDialog.dismissWithAnimation()
                    }
                    pDialog.show()
                })
            }
        }
    }

    override fun onError(t: Throwable?) {

    }

}
