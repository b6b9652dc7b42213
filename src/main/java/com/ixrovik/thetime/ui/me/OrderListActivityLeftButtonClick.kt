/*
 * Turns a tap on an order row's left button into a dialog and, if the user confirms, into a call
 * on the owning OrderListActivity. The button's current label picks the action: refusing the deal,
 * showing a contact number that can be copied, or filing a complaint with typed text. For refusal
 * and complaint, the order's type picks the goods or exercise version of the activity method, and
 * that method gets the order's dealId. A label outside the three handled ones opens nothing.
 */
package com.ixrovik.thetime.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.utils.StringUtils
import luoying.sweetalertdialog.SweetAlertDialog
import org.jetbrains.anko.toast

// Click handler for the left button of an order item; orderType "0"/"1" are goods orders, "2" exercise orders
internal class OrderListActivityLeftButtonClick(private val activity: OrderListActivity, private val btLeft: Button, private val order: Order) : (View?) -> Unit {
    /**
     * The label is read on each click rather than stored, so a later change to the button's text
     * changes which dialog opens.
     */
    override fun invoke(p1: View?) {
        when (btLeft.text.toString()) {
            "拒绝" -> {
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                dialog.titleText = "提示"
                dialog.contentText = "确定拒绝吗"
                dialog.confirmText = "确定"
                dialog.cancelText = "取消"
                dialog.showCancelButton(true)
                dialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        // Only the dealId is passed; what refusing actually does is left to
                        // OrderListActivity.
                        when(order.orderType) {
                            "0", "1" -> {
                                activity.goodsRefuse(order.dealId)
                            }
                            "2" -> {
                                activity.exerciseRefuse(order.dealId)
                            }
                        }
                        // The dialog closes after the call in every case, including an orderType
                        // that matches neither branch and so triggers no request.
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                // Cancelling only closes the dialog; no activity method is called.
                dialog.setCancelClickListener({ sDialog -> sDialog.dismissWithAnimation() })
                dialog.show()
            }
            "客服" -> {
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                dialog.titleText = "微信号"
                // The confirm handler copies this same literal, so the shown text and the copied
                // text must be changed together.
                dialog.contentText = "123456789"
                dialog.confirmText = "复制"
                dialog.cancelText = "取消"
                dialog.showCancelButton(true)
                dialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Replaces whatever the clipboard held with the literal as plain text,
                        // using a null label.
                        cmb.primaryClip = ClipData.newPlainText(null, "123456789")
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                dialog.setCancelClickListener({ sDialog -> sDialog.dismissWithAnimation() })
                dialog.show()
            }
            "投诉" -> {
                val sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText("投诉")
                sweetAlertDialog.setEditText("请输入投诉内容")
                // The message body is hidden and the text field is shown, and the confirm handler
                // reads the user's text back from that field through etContent.
                sweetAlertDialog.showContentText(false)
                sweetAlertDialog.showEditText(true)
                sweetAlertDialog.setConfirmText("确定")
                sweetAlertDialog.setCancelText("取消")
                sweetAlertDialog.showCancelButton(true)
                sweetAlertDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    // The parameter is named sweetAlertDialog1 so that sweetAlertDialog below
                    // still refers to the outer dialog, whose etContent holds the typed complaint.
                    override fun onClick(sweetAlertDialog1: SweetAlertDialog) {
                        when (order.orderType) {
                            "0", "1" -> {
                                // If StringUtils.isEmpty reports the typed text as empty, only a
                                // toast appears; otherwise the text is passed unchanged along with
                                // the dealId.
                                if (!StringUtils.isEmpty(sweetAlertDialog.etContent.text.toString())) {
                                    activity.goodsComplaint(order.dealId, sweetAlertDialog.etContent.text.toString())
                                } else {
                                    activity.toast("投诉内容不能为空")
                                }
                            }
                            "2" -> {
                                if (!StringUtils.isEmpty(sweetAlertDialog.etContent.text.toString())) {
                                    activity.exerciseComplaint(order.dealId, sweetAlertDialog.etContent.text.toString())
                                } else {
                                    activity.toast("投诉内容不能为空")
                                }
                            }
                        }
                        // The dialog closes even after the empty-content toast, so the user has to
                        // open it again to retry.
                        sweetAlertDialog1.dismissWithAnimation()
                    }
                })
                // The lambda parameter shadows the outer dialog variable; cancelling only closes
                // the dialog.
                sweetAlertDialog.setCancelClickListener { sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation() }
                sweetAlertDialog.show()
            }
        }
    }
}
