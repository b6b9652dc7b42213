/*
 * Binds each Order to a recycled row of the order list: it fills in the order number, price, type
 * label and icon, title and creation date. It then sets up the two action buttons and the state
 * label from the order's statusId and, for some statuses, its recordType. Button state is reset at
 * the start of every bind, and the status branches then change only what differs. Each bind
 * attaches new click handlers built from the activity, the button and the current order.
 */
package com.ixrovik.thetime.ui.me

import android.content.Context
import android.graphics.Color
import android.widget.Button

import com.ixrovik.thetime.R
import com.ixrovik.thetime.mvp.model.Order
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.jetbrains.anko.onClick

/**
 * activity is held only so it can be passed to the left and right button click handlers.
 */
class OrderListActivityAdapter(internal val activity: OrderListActivity, context: Context, layoutId: Int, data: List<Order>) : CommonAdapter<Order>(context, layoutId, data) {


    /**
     * holder and t are force-unwrapped, so a null from the base adapter throws here.
     */
    override fun convert(holder: ViewHolder?, t: Order?, position: Int) {
        holder!!.setText(R.id.tv_order_num, "订单编号:" + t!!.orderNum)
                .setText(R.id.tv_price, "￥" + t.orderPrice)
        // An orderType other than "0", "1" or "2" sets neither the type name nor the icon, so the
        // row keeps whatever an earlier order left in that recycled view.
        when (t.orderType) {

            "0" -> {
                holder.setText(R.id.tv_type_name, "实物")
                        .setImageResource(R.id.iv_img_type, R.mipmap.iv_shop_manager_1)
            }
            "1" -> {
                holder.setText(R.id.tv_type_name, "服务")
                        .setImageResource(R.id.iv_img_type, R.mipmap.iv_shop_manager_2)
            }
            "2" -> {
                holder.setText(R.id.tv_type_name, "行权")
                        .setImageResource(R.id.iv_img_type, R.mipmap.iv_shop_manager_3)
            }
        }
        // substring(0, 11) keeps the first 11 characters, which is the date plus its trailing
        // space for a value like "yyyy-MM-dd HH:mm:ss". A createTime shorter than 11 characters
        // throws.
        holder.setText(R.id.tv_title, t.titleName)
                .setText(R.id.tv_order_time, t.createTime.substring(0, 11))
        val btLeft = holder.getView<Button>(R.id.bt_left)
        val btRight = holder.getView<Button>(R.id.bt_right)
        // The right button is reset to enabled, with the gray background and text colour, on every
        // bind. Without this, a recycled row could keep the disabled, transparent look of the
        // order shown in it before.
        btRight.isEnabled = true
        btRight.setBackgroundResource(R.drawable.order_list_tv_bg_gray)
        btRight.setTextColor(Color.parseColor("#626262"))
        // By default the state label is hidden and both buttons are shown, and each status branch
        // below hides what it does not use.
        holder.setVisible(R.id.tv_state, false)
                .setVisible(R.id.bt_right, true)
                .setVisible(R.id.bt_left, true)

        // Statuses not matched here or in the checks below keep the reset defaults, including
        // whatever button text the recycled row last had.
        when (t.statusId) {
            "4" -> {
                // recordType "1" gets one pair of button labels, and any other value gets the
                // other pair.
                if (t.recordType == "1") {
                    holder.setText(R.id.bt_left, "客服")
                            .setText(R.id.bt_right, "退款")
                } else {
                    holder.setText(R.id.bt_left, "拒绝")
                            .setText(R.id.bt_right, "同意")
                }
            }
            "6" -> {
                holder.setVisible(R.id.bt_left, false)
                        .setText(R.id.bt_right, "确定")
            }
            /**
             * 等待买方确认
             */
            "8" -> {
                if (t.recordType == "1") {
                    holder.setText(R.id.bt_left, "投诉")
                            .setText(R.id.bt_right, "确定")
                            .setVisible(R.id.tv_state, false)
                            .setVisible(R.id.bt_right, true)
                    btRight.isEnabled = true
                } else {
                    holder.setVisible(R.id.bt_left, false)
                            .setText(R.id.tv_state, "等待买方确定中")
                            .setVisible(R.id.tv_state, true)
                            .setVisible(R.id.bt_right, false)
                            .setBackgroundRes(R.id.bt_right, R.drawable.order_list_tv_bg_transparency)
                            .setTextColor(R.id.bt_right, Color.parseColor("#ff626262"))
                    // The right button is hidden and also disabled, and the state label takes its
                    // place to show the waiting text.
                    btRight.isEnabled = false
                }
            }
            /**
             * 投诉中
             */
            "11" -> {
                holder.setVisible(R.id.bt_left, false)
                        .setText(R.id.bt_right, "投诉中")
                        .setBackgroundRes(R.id.bt_right, R.drawable.order_list_tv_bg_transparency)
                        .setTextColor(R.id.bt_right, Color.parseColor("#ff626262"))
                btRight.isEnabled = false
            }
        }
        /**
         * 5、7、12 显示已退款；9、10、13 显示已完成
         */
        if (t.statusId == "5" || t.statusId == "7"|| t.statusId == "12"){
            // This block runs after the when, and none of 5, 7, 9, 10, 12 or 13 appear there. For
            // these statuses this block alone hides the left button and shows a fixed, disabled
            // right button.
            holder.setVisible(R.id.bt_left, false)
                    .setText(R.id.bt_right, "已退款")
                    .setBackgroundRes(R.id.bt_right, R.drawable.order_list_tv_bg_transparency)
                    .setTextColor(R.id.bt_right, Color.parseColor("#ff626262"))
            btRight.isEnabled = false
        }else if(t.statusId == "9" || t.statusId == "10"|| t.statusId == "13"){
            holder.setVisible(R.id.bt_left, false)
                    .setText(R.id.bt_right, "已完成")
                    .setBackgroundRes(R.id.bt_right, R.drawable.order_list_tv_bg_transparency)
                    .setTextColor(R.id.bt_right, Color.parseColor("#ff626262"))
            btRight.isEnabled = false
        }

        // New listeners replace the previous ones on every bind, so a recycled row's buttons act
        // on the order now shown in it.
        btLeft.onClick(OrderListActivityLeftButtonClick(activity, btLeft, t))
        btRight.onClick(OrderListActivityRightButtonClick(activity, btRight, t))
    }

}
