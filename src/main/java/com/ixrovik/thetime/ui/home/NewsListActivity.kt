/*
 * Shows a paged news list whose rows open the article in WebActivity. Paging state and the
 * refresh/load-more callbacks come from BasePullToRefreshActivity. initData fetches a page and
 * replaces mData on page 1 or appends to it otherwise. Then it notifies commonAdapter, which is
 * built directly over mData and set on the RecyclerView with no header.
 */
package com.ixrovik.thetime.ui.home

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.NewsList
import com.ixrovik.thetime.ui.base.BasePullToRefreshActivity
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.GlideUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class NewsListActivity : BasePullToRefreshActivity<NewsList.News>() {

    /**
     * Backing list for commonAdapter; only mutated in place so the adapter's datas stays the same
     * list.
     */
    private var mData: ArrayList<NewsList.News> = ArrayList()
    private var commonAdapter: CommonAdapter<NewsList.News>? = null

    override fun loadData() {
        initData()
    }

    /**
     * The adapter is set up before the first request so the response has something to notify.
     */
    override fun init() {
        super.init()
        (findViewById(R.id.iv_left) as ImageView).onClick {
            finish()
        }
        initAdapter()
        initData()

    }

    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<NewsList.News>(this, R.layout.home_news_item,mData) {
            override fun convert(holder: ViewHolder?, t: NewsList.News?, position: Int) {
                GlideUtils.getInstance().initImage(this@NewsListActivity, t!!.newsImg, holder!!.getView<ImageView>(R.id.iv_pic))
                // tv_from is forced visible because the shared row layout is also used elsewhere,
                // and the source text is always shown here.
                holder.setText(R.id.tv_title, t.newsTitle).setText(R.id.tv_time, DateUtils.friendlyTime(t.createTime)).setVisible(R.id.tv_from, true).setText(R.id.tv_from, t.newsFrom)
            }
        }
        // With no header wrapper, the click position indexes the adapter's datas directly.
        commonAdapter!!.setOnItemClickListener(object: MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val  intent = Intent()
                // WebActivity reads a title and a content extra; content carries the article URL.
                intent.putExtra("title","资讯详情")
                intent.putExtra("content",commonAdapter!!.datas[position].newsUrl)
                intent.setClass(this@NewsListActivity,WebActivity::class.java)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })

        val recyclerView = findViewById(R.id.recyclerView) as RecyclerView

        recyclerView.layoutManager = LinearLayoutManager(this)
        (findViewById(R.id.recyclerView) as RecyclerView).adapter = commonAdapter

    }

    /**
     * Same paging flow as the message list: page 1 replaces, later pages append, and errors end
     * the matching gesture.
     */
    private fun initData() {
        val map = HashMap<String, String>()
        map["page"] = page.toString() + ""
        map["rows"] = rows.toString() + ""
        HttpMethods.getInstance().getNews(map, ProgressSubscriber<BaseModel<BaseList<NewsList.News>>>(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<NewsList.News>>> {
            override fun onError(throwable: Throwable?) {
                if (page == 1) pullTorefreshFail() else loadMoreFail()
            }

            override fun onNext(t: BaseModel<BaseList<NewsList.News>>?) {
                if (t!!.isSuccess) {
                    // An empty first page clears and redraws the list right away, since there is
                    // no empty-state view here.
                    if (t.data.list == null || t.data.list.size == 0) {
                        if (page == 1) {
                            mData.clear()
                            commonAdapter?.notifyDataSetChanged()
                            pullTorefreshFail()
                        } else {
                            loadMoreFail()
                        }
                    } else {
                        if (page == 1) {
                            mData.clear()
                            pullToRefreshSuccess(t.data.list)
                        } else {
                            loadMoreSuccess(t.data.list)
                        }
                        // Added after the base-class callback, so on page 1 the list holds only
                        // this response.
                        mData.addAll(t.data.list)
                        if (commonAdapter != null) {
                            commonAdapter!!.notifyDataSetChanged()
                        }
                    }

                } else {
                  // A server failure toasts its message and ends the refresh or load-more like a
                  // network error.
                  toast(t.msg)
                  if (page == 1) pullTorefreshFail() else loadMoreFail()
                }
            }
        },false))

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_news_list
    }

    /**
     * Not registered on the event bus; onEventComming is a no-op.
     */
    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }
}
