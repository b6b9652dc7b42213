/*
 * Builds a personal-center screen that shows the login state, loads the current user's profile
 * when logged in, and fills a three-column grid of menu entries whose set depends on the user's
 * userType. In init, initUser or initData runs first and initAdapter after it. initUser's
 * callbacks call initData again once the server answers, so the grid is rebuilt when the user is
 * known. Menu entries are User objects that carry only an icon res and a label in userName, and
 * item clicks dispatch on that label text. The user and authStatus fields link the profile load to
 * the click handlers.
 */
package com.ixrovik.thetime.ui.me

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.ui.login.LoginActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.InfoUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import kotlinx.android.synthetic.main.fragment_me.*
import org.jetbrains.anko.enabled
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import luoying.sweetalertdialog.SweetAlertDialog

/**
 * 个人中心
 */
class MeFragment : BaseFragment() {

    /**
     * Profile from the last successful getUserInfo response. It stays null when logged out or when
     * the request fails, and then initData adds only the entries that need no user.
     */
    private var user: User? = null

    /**
     * Backing list of the grid adapter. The adapter is given this same instance, so initData
     * clears and refills it in place instead of assigning a new list.
     */
    val list = ArrayList<User>()

    /**
     * Copied from the loaded profile. The value "1" makes the apply entry show an under-review
     * toast instead of calling checkIsAuth. It keeps "0" if no profile was loaded.
     */
    private var authStatus = "0"

    override fun init() {
        if (InfoUtils.isLogin()) {
            initUser()
            tv_login.visibility = View.INVISIBLE
            tv_login.enabled = false
            tv_nickname.visibility = View.VISIBLE
        } else {
            initData()
            tv_login.visibility = View.VISIBLE
            tv_login.enabled = true
            tv_nickname.visibility = View.INVISIBLE
        }

        // initData can run before this line, either directly or from initUser's callbacks. The
        // list is then already filled when the adapter is created here, and the safe call in
        // initData skips the notify while the adapter is absent.
        initAdapter()

        tv_login.onClick {
            val intent = Intent()
            intent.setClass(context, LoginActivity::class.java)
            startActivity(intent)
        }

        iv_setting.onClick {
            val intent = Intent()
            intent.setClass(context, SettingActivity::class.java)
            startActivity(intent)
        }

        // Each entry checks InfoUtils.isLogin at click time, not the state seen in init.
        // Logged-out users are sent to LoginActivity instead.
        rl_price.onClick {
            val intent = Intent()
            if (InfoUtils.isLogin()) {
                intent.setClass(context, MyWalletActivity::class.java)
            } else {
                intent.setClass(context, LoginActivity::class.java)
            }
            startActivity(intent)
        }

        rl_my_order.onClick {
            val intent = Intent()
            if (InfoUtils.isLogin()) {
                intent.setClass(context, OrderListActivity::class.java)
            } else {
                intent.setClass(context, LoginActivity::class.java)
            }
            startActivity(intent)
        }

        rl_my_entrust.onClick {
            val intent = Intent()
            if (InfoUtils.isLogin()) {
                intent.setClass(context, EntrustListActivity::class.java)
            } else {
                intent.setClass(context, LoginActivity::class.java)
            }
            startActivity(intent)
        }

        iv_header.onClick {
            val intent = Intent()
            if (InfoUtils.isLogin()) {
                // user is still null if the profile request failed or has not answered yet. The
                // extra is then null.
                intent.putExtra("user", user)
                intent.setClass(mContext, UserDetailActivity::class.java)
            } else {
                intent.setClass(context, LoginActivity::class.java)
            }
            startActivity(intent)
        }
    }

    private fun initUser() {
        // On success this fills the nickname, avatar, user and authStatus, then rebuilds the menu.
        // On a failed response or an error it shows the default avatar and rebuilds the menu with
        // user unchanged.
        HttpMethods.getInstance().getUserInfo(ProgressSubscriber<BaseModel<User>>(context, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                // The response is force-unwrapped, so a null response throws here.
                if (t!!.isSuccess) {
                    tv_nickname.text = t.data.userNickname
                    GlideUtils.getInstance().initCircleImage(mContext, t.data.userHeadimg, iv_header)
                    user = t.data
                    authStatus = t.data.authStatus
                    initData()
                } else {
                    context!!.toast(t.msg)
                    GlideUtils.getInstance().initCircleImage(mContext, R.mipmap.iv_header_normal, iv_header)
                    initData()
                }
            }

            override fun onError(throwable: Throwable?) {
                GlideUtils.getInstance().initCircleImage(mContext, R.mipmap.iv_header_normal, iv_header)
                initData()
            }
        }, false))
    }

    /**
     * Example: a null user gives 资产管理 and 申请发行. userType "1" gives 资产管理, 商品管理 and 申请发行, one grid
     * row. userType "2" gives 资产管理, 商品管理, 名人信息 and 时间管理, two rows.
     */
    private fun initData() {
        list.clear()
        val user = User()
        user.res = R.mipmap.iv_assets_management
        user.userName = "资产管理"
        list.add(user)
        if (this.user != null) {
            if (this.user!!.userType != "0") {
                val user = User()
                user.res = R.mipmap.iv_shop_management
                user.userName = "商品管理"
                list.add(user)
            }
        }

        val apply = User()
        // The third slot uses the same icon either way, and only its label and click target change
        // with userType.
        if (this.user != null && this.user!!.userType == "2") {
            apply.res = R.mipmap.iv_apply
            apply.userName = "名人信息"
            list.add(apply)
        } else {
            apply.res = R.mipmap.iv_apply
            apply.userName = "申请发行"
            list.add(apply)
        }

        if (this.user != null && this.user!!.userType == "2") {
            val user = User()
            user.res = R.mipmap.iv_time_management
            user.userName = "时间管理"
            list.add(user)
        }
        // Needed because the list changes after the adapter was bound, for example when initUser's
        // callback runs.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        val adapter = object : CommonAdapter<User>(context, R.layout.me_list_item, list) {
            override fun convert(holder: ViewHolder, user: User, position: Int) {
                holder.setImageResource(R.id.iv_icon, user.res)
                        .setText(R.id.tv_name, user.userName)
            }
        }
        // Three columns, so every three entries form one row.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Dispatch compares the label text, so these strings must match initData exactly.
                // A label that matches none falls into else and does nothing.
                when (list[position].userName) {
                    "申请发行" -> {
                        if (InfoUtils.isLogin()) {
                            if (authStatus == "1") {
                                context?.toast("名人信息正在审核")
                            } else {
                                // Only reached when authStatus is not "1", which covers a user
                                // with no loaded profile, since authStatus then stays "0".
                                checkIsAuth()
                            }
                        } else {
                            val intent = Intent()
                            intent.setClass(mContext, LoginActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    "资产管理" -> {
                        if (InfoUtils.isLogin()) {
                            val intent = Intent()
                            intent.setClass(context, AssetsManagementActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent()
                            intent.setClass(mContext, LoginActivity::class.java)
                            startActivity(intent)
                        }
                    }
                    "名人信息" -> {
                        // This entry and the two below skip the login check. initData adds them
                        // only when a profile with a matching userType was loaded.
                        val intent = Intent()
                        intent.setClass(context, CelebrityInfoActivity::class.java)
                        startActivity(intent)
                    }
                    "商品管理" -> {
                        val intent = Intent()
                        intent.setClass(context, ShopGoodsManagementActivity::class.java)
                        startActivity(intent)
                    }
                    "时间管理" -> {
                        val intent = Intent()
                        intent.setClass(context, TimeManagementActivity::class.java)
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
    }

    /**
     * 是否认证
     */
    private fun checkIsAuth() {
        // Asks the server whether the user is verified. If so, ApplyForUserCardActivity opens. If
        // not, a warning dialog offers to go to AuthenticationActivity. A failed response or an
        // error shows nothing.
        HttpMethods.getInstance().isAuth(ProgressSubscriber<BaseModel<User>>(context, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess) {
                    val intent = Intent()
                    if (t.data.isAuth) {
                        intent.setClass(context, ApplyForUserCardActivity::class.java)
                        startActivity(intent)
                    } else {
                        // The dialog is built on the UI thread through runOnUiThread, and activity
                        // is force-unwrapped, so this throws if the fragment is detached when the
                        // response arrives.
                        activity!!.runOnUiThread {
                            val sweetAlertDialog = SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            sweetAlertDialog.setTitleText("提示")
                                    .setContentText("您还未实名认证，暂时不能申请名人")
                                    .setConfirmText("去认证")
                                    .setCancelText("取消")
                                    .showCancelButton(true)
                                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                        override fun onClick(dialog: SweetAlertDialog) {
                                            // Reuses the intent created in onNext. The
                                            // applyForUser extra is put on it before
                                            // AuthenticationActivity starts.
                                            intent.setClass(mContext, AuthenticationActivity::class.java)
                                            intent.putExtra("applyForUser", true)
                                            startActivity(intent)
                                            sweetAlertDialog.dismissWithAnimation()
                                        }
                                    }).setCancelClickListener(object : SweetAlertDialog.OnSweetClickListener {
                                override fun onClick(dialog: SweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation()
                                }
                            })
                            sweetAlertDialog.show()
                        }
                    }
                }
            }

            override fun onError(throwable: Throwable?) {
            }
        }, false))
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun getBundle(extras: Bundle) {
    }

    /**
     * With false returned, onEventComming below has no handling, and the fragment reacts to no
     * events.
     */
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

}
