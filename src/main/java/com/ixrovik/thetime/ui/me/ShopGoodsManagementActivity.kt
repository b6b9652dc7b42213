/*
 * Lists the user's own goods with paging, deletes a good after confirmation and opens the
 * add-goods screen. mData backs the adapter: initData fills it, delGoods shrinks it, and it is
 * reloaded from the start when the add screen returns. Each row's delete button goes through
 * showDeleteDialog to delGoods, which removes the row locally only after the server confirms.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.ui.base.BasePullToRefreshActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.activity_shop_goods_management.*

import luoying.sweetalertdialog.SweetAlertDialog

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

import java.util.ArrayList
import java.util.HashMap

/**
 * 商品管理：我的商品列表、删除、添加
 */
class ShopGoodsManagementActivity : BasePullToRefreshActivity<Goods.Good>() {

    /**
     * Request code matched in onActivityResult to recognise the return from AddShopGoodsActivity.
     */
    private val REQUEST_ADD_GOODS = 481

    private var commonAdapter: CommonAdapter<Goods.Good>? = null
    /**
     * Shared by reference with the adapter, so it is only changed in place.
     */
    private val mData = ArrayList<Goods.Good>()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_shop_goods_management
    }

    override fun init() {
        super.init()
        iv_left.onClick { finish() }
        tv_right.onClick {
            val intent = Intent()
            intent.setClass(this@ShopGoodsManagementActivity, AddShopGoodsActivity::class.java)
            startActivityForResult(intent, REQUEST_ADD_GOODS)
        }
        initAdapter()
        initData()
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Goods.Good>(this, R.layout.shop_goods_management_item, mData) {
            override fun convert(holder: ViewHolder?, t: Goods.Good?, position: Int) {
                val ivPic = holder!!.getView<ImageView>(R.id.iv_pic)
                GlideUtils.getInstance().initImage(this@ShopGoodsManagementActivity, t!!.goodsCoverImg, ivPic)
                // The price gets a ￥ prefix, and stock reads remaining over total, e.g. goodsNum 3
                // and goodsTotalNum 10 show 剩余3份/共10份.
                holder.setText(R.id.tv_title, t.goodsName)
                        .setText(R.id.tv_price, "￥" + t.goodsPrice)
                        .setText(R.id.tv_num, "剩余" + t.goodsNum + "份/共" + t.goodsTotalNum + "份")
                // Only goodsType "1" is shown as a service; every other value, null included,
                // falls to the physical-goods label and icon.
                if (t.goodsType == "1") {
                    holder.setText(R.id.tv_type_name, "服务")
                            .setImageResource(R.id.iv_img_type, R.mipmap.iv_shop_manager_2)
                } else {
                    holder.setText(R.id.tv_type_name, "实物")
                            .setImageResource(R.id.iv_img_type, R.mipmap.iv_shop_manager_1)
                }
                // The listener captures this row's good and is set again on every bind, so a
                // recycled view deletes the item it currently shows.
                holder.setOnClickListener(R.id.tv_delete, View.OnClickListener {
                    showDeleteDialog(t)
                })
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
    }

    private fun showDeleteDialog(good: Goods.Good) {
        val dialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
        dialog.setTitleText("提示")
                .setContentText("确定删除该商品吗？")
                .setConfirmText("确定")
                .setCancelText("取消")
                .showCancelButton(true)
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        // The dialog closes as soon as the request is sent; the outcome arrives
                        // later as a toast.
                        delGoods(good)
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
                .setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation()
                    }
                })
        dialog.show()
    }

    private fun delGoods(good: Goods.Good) {
        // goodsId must parse as an Int; a non-numeric id throws before the request is sent.
        HttpMethods.instance.delGoods(good.goodsId.toInt(), ProgressSubscriber<BaseModel<Goods>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>> {
            override fun onNext(t: BaseModel<Goods>?) {
                if (t!!.isSuccess) {
                    toast("删除成功")
                    // remove drops the first element equal to good, and then the whole list is
                    // redrawn.
                    mData.remove(good)
                    commonAdapter!!.notifyDataSetChanged()
                } else {
                    toast(t.msg)
                }
            }

            // A network error leaves the row in place and shows no message.
            override fun onError(throwable: Throwable?) {
            }
        }, false))
    }

    private fun initData() {
        val map = HashMap<String, String>()
        map["page"] = "$page"
        map["rows"] = "$rows"
        HttpMethods.instance.myGoodsList(map, ProgressSubscriber<BaseModel<Goods>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>> {
            override fun onNext(t: BaseModel<Goods>?) {
                if (t!!.isSuccess) {
                    // The same paging rules as the other lists apply: an empty result on page 1
                    // clears the screen, and an empty result on a later page only ends load-more.
                    if (t.data.list == null || t.data.list.size == 0) {//数据为空了
                        if (page == 1) {
                            mData.clear()
                            pullTorefreshFail()
                        } else
                            loadMoreFail()
                    } else {//数据不为空
                        if (page == 1) {
                            mData.clear()
                            pullToRefreshSuccess(t.data.list)
                        } else
                            loadMoreSuccess(t.data.list)
                        // New rows are appended after the page-1 clear, so a refresh replaces the
                        // list and later pages extend it.
                        mData.addAll(t.data.list)
                    }
                    commonAdapter?.notifyDataSetChanged()
                } else {
                    toast(t.msg)
                    if (page == 1) pullTorefreshFail() else loadMoreFail()
                }
            }

            override fun onError(throwable: Throwable?) {
                if (page == 1) pullTorefreshFail() else loadMoreFail()
            }
        }, false))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked, so the list reloads even if the add screen was left
        // without adding anything.
        if (requestCode == REQUEST_ADD_GOODS) {
            // 从添加商品返回后重新加载第一页
            reload()
        }
    }

    /**
     * loadData repeats initData for whatever page the base class has set.
     */
    override fun loadData() {
        initData()
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
