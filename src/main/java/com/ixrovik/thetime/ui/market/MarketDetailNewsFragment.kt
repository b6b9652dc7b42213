/*
 * Lists news items for one user in a RecyclerView. init sets the layout manager, then initAdapter
 * binds mData to the adapter and sets up the empty view. initData then requests the news, and the
 * reply fills mData in place and notifies the adapter. setUserId must be called before init,
 * because the request reads userId when it is built.
 */
package com.ixrovik.thetime.ui.market

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.NewsList
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper
import kotlinx.android.synthetic.main.fragment_market_detail_news.*
import org.jetbrains.anko.imageResource

class MarketDetailNewsFragment: BaseFragment(){
    private var commonAdapter: CommonAdapter<NewsList.News>? = null
    /**
     * Shared with commonAdapter by reference, so it is changed in place rather than reassigned.
     */
    private var mData = ArrayList<NewsList.News>()
    private var emptyWrapper: EmptyWrapper<NewsList.News>? = null
    private var userId = ""

    fun setUserId(userId: String?) {
        this.userId = userId!!
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_market_detail_news
    }


    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun getBundle(extras: Bundle) {

    }

    override fun init() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        initAdapter()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        val map = HashMap<String, String>()
        // Asks for the first page with up to 1000 rows, so a single request covers the whole list.
        map["page"] = "1"
        map["rows"] = "1000"
        map["celebUserId"] = userId
        HttpMethods.getInstance().news(map, ProgressSubscriber(mContext, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<NewsList>> {
            override fun onNext(t: BaseModel<NewsList>?) {
                // The list is replaced only on a success reply that has at least one item;
                // otherwise the current items stay. Errors are ignored.
                if(t!!.isSuccess) {
                    if(t.data.list != null && t.data.list.size != 0) {
                        mData.clear()
                        mData.addAll(t.data.list)
                        commonAdapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(throwable: Throwable?) {

            }

        }, false))
    }

    fun initAdapter() {
        // Each row loads newsImg through GlideUtils and shows the title, the source and a friendly
        // time built from createTime.
        commonAdapter = object : CommonAdapter<NewsList.News>(context, R.layout.home_news_item, mData) {
            override fun convert(holder: ViewHolder?, t: NewsList.News?, position: Int) {
                val mImage = holder!!.getView<ImageView>(R.id.iv_pic)
                GlideUtils.getInstance().initImage(this@MarketDetailNewsFragment.context, t!!.newsImg, mImage)

                holder.setText(R.id.tv_name, t.newsTitle)
                        .setText(R.id.tv_from, t.newsFrom)
                        .setVisible(R.id.tv_from, true)
                        .setText(R.id.tv_time, DateUtils.friendlyTime(t.createTime))

            }

        }
        recyclerView.adapter = commonAdapter
        // rl_empty is shown while the adapter has no items, with the news-empty picture and text
        // set below.
        recyclerView.setEmptyView(rl_empty)
        iv_empty.imageResource = R.mipmap.iv_market_news_empty
        tv_empty.text = "暂无新闻!"
    }


}
