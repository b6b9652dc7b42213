/*
 * Shows a purchase dialog for one Goods.Good and routes the user either toward payment or toward
 * topping up, depending on a "canBuy" flag. The good and the flag come from the fragment arguments
 * under the keys "good" and "canBuy". onCreateView inflates the layout and keeps it in inflate,
 * and onStart reads the arguments, binds the views and wires the buttons. Both the back and the
 * submit handlers cast activity to ShopDetailActivity, so the fragment has to be hosted by that
 * activity. The arguments have to be set before the fragment starts.
 */
package com.ixrovik.thetime.ui.shop

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.ui.me.RechargeTwoActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.StringUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class ReplyDialogFragment : DialogFragment() {

    private var mContext: Context? = null
    private var inflate: View? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so the dialog_fragment style is
        // applied here rather than in a later callback.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the content is inflated. ADJUST_RESIZE
        // shrinks the window when the keyboard opens, which keeps the name, phone and note fields
        // reachable.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The inflated root is kept so the submit path can hand this same view to initToPayLayout.
        inflate = inflater.inflate(R.layout.goods_detail_to_pay_item2, container)
        return inflate
    }

    override fun onStart() {
        super.onStart()
        // Both arguments are read with !!, so starting the fragment without arguments throws. The
        // "good" entry must deserialize to a Goods.Good.
        val canBuy = arguments!!.getBoolean("canBuy")
        val good = arguments!!.getSerializable("good") as Goods.Good
        val button = view!!.findViewById<Button>(R.id.bt_submit)
        // The flag chooses the button label: "pay now" when canBuy is true, "recharge now"
        // otherwise.
        if (canBuy) {
            button.text = "立即支付"
        } else {
            button.text = "立即充值"
        }
        GlideUtils.getInstance().initCircleImage(context, good.userHeadimg, view!!.findViewById<ImageView>(R.id.iv_header))
        val tv_title = view!!.findViewById<TextView>(R.id.tv_title)
        tv_title.text = good.goodsName
        val tv_count = view!!.findViewById<TextView>(R.id.tv_count)
        tv_count.text = good.goodsNum
        // The price is shown in red in both cases. When canBuy is false, a red "insufficient
        // balance" note is appended after the price.
        if (canBuy) {
            val tv_money = view!!.findViewById<TextView>(R.id.tv_money)
            tv_money.text = Html.fromHtml("价值：<font color='#fd4545'>" + good.goodsPrice + "</font>元")
        } else {
            val tv_money = view!!.findViewById<TextView>(R.id.tv_money)
            tv_money.text = Html.fromHtml("价值：<font color='#fd4545'>" + good.goodsPrice + "</font>元    <font color='#fd4545'>余额不足</font>")
        }
        val iv_back = view!!.findViewById<ImageView>(R.id.iv_back)
        // Closing goes through the host's hideFragment rather than through dismiss on the dialog
        // itself.
        iv_back.onClick {
            (activity as ShopDetailActivity).hideFragment()
        }
        val bt_submit = view!!.findViewById<Button>(R.id.bt_submit)
        // Checks run in a fixed order: name not empty, phone not empty, phone passes
        // StringUtils.isPhone, then note not empty. The first check that fails shows its toast and
        // stops. Only when all four pass is the dialog hidden and initToPayLayout given the
        // inflated view and the good.
        bt_submit.onClick {
            if (canBuy) {
                if (view!!.findViewById<EditText>(R.id.et_name).text.isEmpty()) {
                    context!!.toast("姓名不能为空")
                } else if (view!!.findViewById<EditText>(R.id.et_phone).text.isEmpty()) {
                    context!!.toast("手机号不能为空")
                } else if (!StringUtils.isPhone(view!!.findViewById<EditText>(R.id.et_phone).text.toString())) {
                    context!!.toast("手机号格式不正确")
                } else if (view!!.findViewById<EditText>(R.id.et_describe).text.isEmpty()) {
                    context!!.toast("备注不能为空")
                } else {
                    (activity as ShopDetailActivity).hideFragment()
                    (activity as ShopDetailActivity).initToPayLayout(inflate!!, good)
                }
            } else {
                // The recharge path sends canFinish=true to RechargeTwoActivity and leaves this
                // dialog open.
                val intent = Intent()
                intent.putExtra("canFinish", true)
                intent.setClass(context, RechargeTwoActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

}
