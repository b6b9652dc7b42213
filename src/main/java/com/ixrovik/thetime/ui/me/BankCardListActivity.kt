/*
 * Lists the user's bank cards from the server and lets them pick a default card or add a new one.
 * init wires the buttons, builds the adapter over mData and then loads the list. Choosing a
 * default asks the server and reloads the whole list. Adding a card opens AddBankCardActivity for
 * a result and appends the returned card locally. Going back hands the current default card to the
 * caller.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ixrovik.thetime.R
import com.ixrovik.thetime.decoration.SpacesItemDecoration
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.http.ProgressSubscriber.SubscriberOnNextListener
import com.ixrovik.thetime.mvp.model.BankCard
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.Utils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_bank_card_list.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import java.util.ArrayList

class BankCardListActivity : BaseActivity() {

    /**
     * Holds the card whose isDefault is "Y" in the last loaded list. It stays null until a load
     * finds one and is returned to the caller as the "bankCard" extra.
     */
    private var bankCard: BankCard? = null
    private var commonAdapter: CommonAdapter<BankCard>? = null
    /**
     * Request code for AddBankCardActivity, matched again in onActivityResult.
     */
    private var BIND_BANK_CARD_SUCCESS = 1

    /**
     * This list is handed to the adapter when the adapter is built. It is therefore changed in
     * place with clear or addAll, followed by notifyDataSetChanged.
     */
    private var mData = ArrayList<BankCard>()

    override fun init() {
        iv_add_bank_card.onClick {
            val intent = Intent()
            intent.setClass(mContext, AddBankCardActivity::class.java)
            startActivityForResult(intent, BIND_BANK_CARD_SUCCESS)
        }
        // Returns RESULT_OK even when no default card was found, in which case the extra is null.
        iv_left.onClick {
            val intent = Intent()
            intent.putExtra("bankCard", bankCard)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The adapter has to exist before the first load, because onNext calls commonAdapter!!
        // directly.
        initAdapter()
        initData()
    }

    private fun initData() {
        HttpMethods.getInstance().getBankCardList(ProgressSubscriber(mContext, object : SubscriberOnNextListener<BaseModel<BaseList<BankCard>>> {
            override fun onError(throwable: Throwable?) {

            }

            override fun onNext(t: BaseModel<BaseList<BankCard>>?) {
                // Replaces the whole list with the server copy. If several cards are marked "Y",
                // the last one wins. For cards A(N) and B(Y), bankCard becomes B. If none is "Y",
                // bankCard keeps its earlier value.
                if (t!!.isSuccess) {
                    mData.clear()
                    mData.addAll(t.data!!.list)
                    t.data.list.forEach {
                        if (it.isDefault == "Y") {
                            bankCard = it
                        }
                    }
                    commonAdapter!!.notifyDataSetChanged()
                } else {
                    toast(t.msg)
                }
            }
        }, false))
    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<BankCard>(mContext, R.layout.bank_card_list_item, mData) {
            override fun convert(holder: ViewHolder?, t: BankCard?, position: Int) {
                // Shows the bank name followed by the card number in parentheses.
                holder!!.setText(R.id.tv_bank_card, "${t!!.bankName}(${t.bankCardNum})")
                // The check icon reflects isDefault. Tapping the icon only calls the server for a
                // card that is not already the default, but a row click below calls it for any
                // card.
                holder.setImageResource(R.id.iv_check, if (t.isDefault == "Y") R.mipmap.iv_bank_card_check else R.mipmap.iv_bank_card_normal)
                        .setOnClickListener(R.id.iv_check, View.OnClickListener {
                            if (t.isDefault != "Y") {
                                setDefaultBankCard(t)
                            }
                        })
            }
        }
        commonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                setDefaultBankCard(commonAdapter!!.datas[position])
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
        recyclerView.addItemDecoration(SpacesItemDecoration(0, Utils.dp2px(1, mContext), Color.parseColor("#fff5f5f5")))
    }

    /**
     * Sends the card's bankId to the server. On success it reloads the full list through initData,
     * so the icons and bankCard follow the server state and are never changed locally.
     */
    fun setDefaultBankCard(bankCard: BankCard?) {
        HttpMethods.getInstance().settingDefaultBankCard(bankCard!!.bankId, ProgressSubscriber(this, object : SubscriberOnNextListener<BaseModel<BankCard>> {
            override fun onError(throwable: Throwable?) {

            }

            override fun onNext(t: BaseModel<BankCard>?) {
                if (t!!.isSuccess) {
                    initData()
                } else {
                    toast(t.msg)
                }
            }
        }, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A newly added card is appended without a reload. Its own isDefault value picks the icon,
        // and bankCard is not updated here.
        if (resultCode == Activity.RESULT_OK && requestCode == BIND_BANK_CARD_SUCCESS) {
            val bankCard = data!!.getSerializableExtra("bankCard") as BankCard
            mData!!.add(bankCard)
            commonAdapter!!.notifyDataSetChanged()
        }
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_bank_card_list
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }
}
