/*
 * Shows a person's intro page: an auto-advancing banner of a video cover and pictures at the top,
 * followed by profile text fields. init asks MarketDetailIntroPresenter to load the data, and the
 * result comes back through loadDataSuccess. That method builds the banner list, installs the
 * pager adapter and starts a java.util.Timer. The timer task runs on the timer's background thread
 * and only posts a message to mHandler, which moves the pager on the handler's thread. Each
 * selected page restarts the timer with that page's playTime, and onDestroyView cancels the task
 * and timer and drops pending messages.
 */
package com.ixrovik.thetime.ui.market

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.ixrovik.thetime.R
import com.ixrovik.thetime.adapter.ViewPagerAdapter
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.mvp.model.BannerModel
import com.ixrovik.thetime.mvp.model.UserIntro
import com.ixrovik.thetime.mvp.presenter.MarketDetailIntroPresenter
import com.ixrovik.thetime.mvp.view.IMarketDetailIntroView
import com.ixrovik.thetime.ui.base.BaseFragment
import com.ixrovik.thetime.utils.DateUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.widget.ViewPager
import kotlinx.android.synthetic.main.fragment_market_detail_intro.*
import java.util.Timer
import java.util.TimerTask

class MarketDetailIntroFragment: BaseFragment(), IMarketDetailIntroView {

    private val list = ArrayList<BannerModel>()
    /**
     * Handler() with no argument binds to the Looper of the thread that creates the fragment, so
     * page changes sent from the timer thread are applied there. arg1 carries the target page
     * index.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == UPDATE_VIEWPAGER) {
                // Wrapping back to page 0 jumps without animation, while any other index scrolls
                // normally.
                if (msg.arg1 != 0) {
                    view_pager.currentItem = msg.arg1
                } else {
                    view_pager.setCurrentItem(msg.arg1, false)//false:不显示跳转过程的动画
                }
            }
        }
    }

    /**
     * Delay in milliseconds before the first advance and between advances; it is replaced by the
     * current page's playTime.
     */
    private var period = 5000L
    /**
     * Index of the page currently shown; onPageSelected keeps it in step and the timer task reads
     * it to pick the next page.
     */
    private var autoCurrIndex: Int = 0
    private var timerTask: TimerTask? = null
    private val UPDATE_VIEWPAGER = 0
    private var timer: Timer? = null

    override fun getContentLayoutId(): Int =   R.layout.fragment_market_detail_intro

    override fun isBindEventBus(): Boolean  = false

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before the cancels so that an already-queued message cannot touch view_pager after
        // the view is destroyed.
        mHandler.removeMessages(UPDATE_VIEWPAGER)
        if(timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if(timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Builds a fresh task each time because a cancelled TimerTask cannot be scheduled again. With
     * three banners, index 2 is reset to -1 and the task sends 0, while index 1 sends 2.
     */
    fun createTimerTask() {
        timerTask = object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = UPDATE_VIEWPAGER
                if (autoCurrIndex == list.size - 1) {
                    autoCurrIndex = -1
                }
                message.arg1 = autoCurrIndex + 1
                mHandler.sendMessage(message)
            }
        }
    }

    override fun getBundle(extras: Bundle) {
    }

    override fun init() {
        activity!!.currentFocus?.clearFocus()
        MarketDetailIntroPresenter(this).loadData()
    }

    /**
     * Assumes the hosting context is MarketDetailActivity; the cast throws for any other host.
     */
    override fun getCelebUserId(): String? {
        return (context as MarketDetailActivity).marketUserId
    }

    override fun loadDataSuccess(data: UserIntro?) {
        list.clear()

        // With a video, the first image URL becomes the video entry shown for 30000 ms and the
        // remaining URLs become pictures shown for 3000 ms each. Without a video, every URL is a
        // picture.
        if (data!!.hasVideo) {
            val bannerModel = BannerModel()
            bannerModel.bannerName = "视频"
            bannerModel.bannerUrl = data.imgUrlList[0]
            bannerModel.playTime = 30000
            bannerModel.urlType = 1
            list.add(bannerModel)
            for (i in 1 until data.imgUrlList.size) {
                val bannerModel1 = BannerModel()
                bannerModel1.bannerName = "图片"
                bannerModel1.bannerUrl = data.imgUrlList[i]
                bannerModel1.playTime = 3000
                bannerModel1.urlType = 0
                list.add(bannerModel1)
            }
        } else {
            for (i in 0 until data.imgUrlList.size) {
                val bannerModel = BannerModel()
                bannerModel.bannerName = "图片"
                bannerModel.bannerUrl = data.imgUrlList[i]
                bannerModel.playTime = 3000
                bannerModel.urlType = 0
                list.add(bannerModel)
            }
        }

        // The first page's playTime sets the initial period, so a leading video waits 30 s before
        // the first advance.
        if (list.isNotEmpty()) period = list[0].playTime.toLong()

        view_pager.offscreenPageLimit = 0
        view_pager.adapter = ViewPagerAdapter(activity as Activity, list)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Restarts timing for the new page, whether it came from a swipe or from the timer. It
            // cancels the old timer and task, creates new ones and schedules them with this page's
            // playTime. Nothing happens while no timer exists.
            override fun onPageSelected(position: Int) {
                autoCurrIndex = position
                period = list[position].playTime.toLong()
                if(timer != null) {
                    timer!!.cancel() //删除当前的定时任务
                    timer = null
                    timer = Timer() //创建新的定时器
                    if(timerTask != null) {
                        timerTask!!.cancel() //删除当前的定时器任务
                        timerTask = null
                        createTimerTask() //创建新的定时器任务
                    }
                    timer!!.schedule(timerTask, period, period)
                }
            }
        })
        // Starts the timer only when none exists; after that, the page listener restarts it on
        // each selection.
        if (timer == null) {
            createTimerTask()
            timer = Timer()
            timer!!.schedule(timerTask, period, period)
        }

        //跟我有关数据
        tv_name.text = data.userRealname
        tv_city.text = data.celebNationality
        tv_nation.text = data.celebNation
        tv_profession.text = data.celebProfession
        if(!StringUtils.isEmpty(data.userBrithday))
            // Drops the last two characters of the stored birthday before DateUtils formats it as
            // year, month and day.
            tv_birthday.text = DateUtils.getDataYMD(data.userBrithday.substring(0, data.userBrithday.length - 2), "yyyy年MM月dd日")
        tv_school.text = data.celebSchool
        tv_experience.text = data.celebExperience
        tv_achievement.text = data.celebAchievement

        var types = ""
        // Each exercise type goes on its own line, followed by a semicolon.
        for (type in data.exerciseTypeList) {
            types += "$type;\n"
        }
        tv_range.text = types

    }

    override fun showError(msg: String?) {
    }


}
