/*
 * Binds each Goods.Good to a list row, showing its cover image, its name and its price with a "￥"
 * prefix. The row's buy button starts the purchase chain through activity.isAuth.
 */
package com.ixrovik.thetime.ui.shop

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ShopDetailActivityGoodsAdapter(val activity: ShopDetailActivity, context: Context, layoutId: Int, list: List<Goods.Good>)
    : CommonAdapter<Goods.Good>(context, layoutId, list) {

    override fun convert(holder: ViewHolder?, t: Goods.Good?, position: Int) {
        // 图片
        val iv_pic = holder!!.getView<ImageView>(R.id.iv_pic)
        // The item is unwrapped with !!, so the list must not contain null goods.
        GlideUtils.getInstance().initImage(activity, t!!.goodsCoverImg, iv_pic)
        // 标题
        holder.setText(R.id.tv_title, t.goodsName)
        // 价格
        holder.setText(R.id.tv_price, "￥" + t.goodsPrice)
                .setOnClickListener(R.id.tv_buy, View.OnClickListener {
                    // The click listener captures this row's good, so the authentication check
                    // runs for exactly the item whose button was tapped.
                    activity.isAuth(t)
                })
    }
}
