/*
 * Turns a tap on an order row's right button into a yes/no dialog whose confirm button calls
 * OrderListActivity with the order's dealId. The label chooses between confirming, refunding and
 * agreeing, and the order type chooses the goods or exercise version of that call. Each branch
 * builds its own dialog, so no branch depends on another having run.
 */
package com.ixrovik.thetime.ui.me

import android.view.View
import android.widget.Button
import com.ixrovik.thetime.mvp.model.Order
import luoying.sweetalertdialog.SweetAlertDialog

// Click handler for the right button of an order item; orderType "0"/"1" are goods orders, "2" exercise orders
internal class OrderListActivityRightButtonClick(private val activity: OrderListActivity, private val btRight: Button, private val order: Order) : (View?) -> Unit {
    override fun invoke(p1: View?) {
        // The button's CharSequence text is compared against each string literal, and a label that
        // matches none of them opens no dialog.
        when (btRight.text) {
            "确定" -> {
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                dialog.titleText = "提示"
                dialog.contentText = "是否确定"
                dialog.confirmText = "确定"
                dialog.cancelText = "取消"
                dialog.showCancelButton(true)
                dialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        // For type "0" or "1" goodsSure runs, and for "2" exerciseSure runs; any
                        // other type makes no call, and the dialog still closes.
                        when(order.orderType) {
                            "0", "1" -> {
                                activity.goodsSure(order.dealId)
                            }
                            "2" -> {
                                activity.exerciseSure(order.dealId)
                            }
                        }
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                // Cancelling only closes the dialog and leaves the order untouched.
                dialog.setCancelClickListener({ sDialog -> sDialog.dismissWithAnimation() })
                dialog.show()
            }
            "退款" -> {
                // This dialog has the same shape as the confirm branch; only the message and the
                // pair of activity methods differ.
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                dialog.titleText = "提示"
                dialog.contentText = "确定退款吗"
                dialog.confirmText = "确定"
                dialog.cancelText = "取消"
                dialog.showCancelButton(true)
                dialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        // The refund request carries only the dealId; goodsRefund or
                        // exerciseRefund is chosen by order type in the same way as in the other
                        // branches.
                        when(order.orderType) {
                            "0", "1" -> {
                                activity.goodsRefund(order.dealId)
                            }
                            "2" -> {
                                activity.exerciseRefund(order.dealId)
                            }
                        }
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                dialog.setCancelClickListener({ sDialog -> sDialog.dismissWithAnimation() })
                dialog.show()
            }
            "同意" -> {
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                dialog.titleText = "提示"
                dialog.contentText = "是否同意？"
                dialog.confirmText = "确定"
                dialog.cancelText = "取消"
                dialog.showCancelButton(true)
                dialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        // The agree branch follows the same dispatch: goodsAgree for types "0" and
                        // "1", exerciseAgree for "2".
                        when(order.orderType) {
                            "0", "1" -> {
                                activity.goodsAgree(order.dealId)
                            }
                            "2" -> {
                                activity.exerciseAgree(order.dealId)
                            }
                        }
                        // Dismissing after the call means that a second tap on the same button
                        // opens a fresh dialog rather than reusing this one.
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                dialog.setCancelClickListener({ sDialog -> sDialog.dismissWithAnimation() })
                dialog.show()
            }
        }
    }
}
