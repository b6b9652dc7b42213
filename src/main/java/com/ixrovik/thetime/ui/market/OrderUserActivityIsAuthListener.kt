/*
 * Reacts to the user-profile response before an order proceeds: a verified user moves on to the
 * activity's checkSettingPwd step, and an unverified one gets a dialog that can open
 * AuthenticationActivity. An unsuccessful response and errors produce no UI.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.me.AuthenticationActivity

import luoying.sweetalertdialog.SweetAlertDialog

class OrderUserActivityIsAuthListener(private val activity: OrderUserActivity) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {

    override fun onNext(t: BaseModel<User>?) {
        if (t!!.isSuccess) {
            // The intent is created up front but only used if the user confirms the verification
            // dialog.
            val intent = Intent()
            if (t.data.isAuth) {
                activity.checkSettingPwd()
            } else {
                // The dialog is built and shown inside runOnUiThread so it is touched on the
                // activity's UI thread.
                activity.runOnUiThread {
                    val sweetAlertDialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
                    sweetAlertDialog.setTitleText("提示")
                            .setContentText("您还未实名认证")
                            .setConfirmText("去认证") .setCancelText("取消")
                            .showCancelButton(true)
                            .setConfirmClickListener {
                                intent.setClass(activity.mContext, AuthenticationActivity::class.java)
                                activity.startActivity(intent)
                                sweetAlertDialog.dismissWithAnimation()
                            }
                            .setCancelClickListener { sweetAlertDialog.dismissWithAnimation() }
                    sweetAlertDialog.show()
                }

            }
        }
    }

    override fun onError(throwable: Throwable?) {

    }
}
