/*
 * Handles the bind-bank-card reply for AddBankCardActivity. Success shows a warning-style dialog
 * whose confirm button returns the bound card to the caller and closes the screen. Failure shows
 * the server message in the same kind of dialog and leaves the screen open for another attempt.
 */
package com.ixrovik.thetime.ui.me

import android.app.Activity
import android.content.Intent

import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BankCard
import com.ixrovik.thetime.mvp.model.BaseModel

import luoying.sweetalertdialog.SweetAlertDialog

class AddBankCardCheckListener(private val activity: AddBankCardActivity) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BankCard>> {

    /**
     * Transport errors show nothing, so the user sees no dialog in that case.
     */
    override fun onError(throwable: Throwable?) {

    }

    override fun onNext(t: BaseModel<BankCard>?) {
        if (t!!.isSuccess) {
            val dialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
            dialog.setTitleText("提示")
            dialog.setConfirmText("确定")
            dialog.contentText = "银行卡绑定成功"
            // The result is set only when the user confirms. Dismissing the dialog any other way
            // leaves the activity open with no result set.
            dialog.setConfirmClickListener {
                dialog.dismissWithAnimation()
                val intent = Intent()
                // The caller reads the bound card back from the "bankCard" extra together with
                // RESULT_OK.
                intent.putExtra("bankCard", t.data)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            dialog.show()
        } else {
            val dialog = SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE)
            dialog.setTitleText("提示")
            dialog.setConfirmText("确定")
            dialog.contentText = t.msg
            dialog.setConfirmClickListener {
                dialog.dismissWithAnimation()
            }
            dialog.show()
        }
    }
}
