/*
 * Shows the first-run guide as a swipeable pager of full-screen images and hands off to the main
 * screen from the final page. The page listener shows the enter button only on the last page. That
 * button's click starts MainActivity and records through InfoUtils.saveDown that the guide is
 * done, which SplashActivity reads through InfoUtils.isDown to skip this screen later.
 */
package com.ixrovik.thetime

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixrovik.thetime.adapter.GuidePagerAdapter
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.InfoUtils
import kotlinx.android.synthetic.main.activity_guide.*
import org.jetbrains.anko.onClick

class GuideActivity : BaseActivity(){
    override fun getContentLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }


    override fun init() {
        var imageIdArray= intArrayOf(R.mipmap.guide_1,R.mipmap.guide_2,R.mipmap.guide_3)
        var imageViews= ArrayList<ImageView>()
        // One LayoutParams instance is shared by every page image, so each image fills the pager.
        var mParams= LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The range 0..size-1 is inclusive, giving indices 0, 1 and 2 for the three guide images.
        for (i in 0..imageIdArray.size-1) {
            var imageView=ImageView(this)
            imageView.layoutParams=mParams
            imageView.setBackgroundResource(imageIdArray.get(i))
            imageViews.add(imageView)
        }
        guide_vp.adapter=GuidePagerAdapter(imageViews)

        guide_vp.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The enter button is only shown on the last guide page
            override fun onPageSelected(position: Int) {
                // With three images the last index is 2, so only page 2 shows the button; swiping
                // back to page 0 or 1 hides it again.
                if (position==imageIdArray.size-1){
                    iv_gomain.visibility=View.VISIBLE
                }else{
                    iv_gomain.visibility=View.GONE
                }
            }

        })

        iv_gomain.onClick {
            var intent= Intent()
            intent.setClass(this@GuideActivity,MainActivity::class.java)
            startActivity(intent)
            InfoUtils.saveDown()
            // Finishing removes the guide from the back stack, so pressing Back on the main screen
            // does not return here.
            finish()
        }
    }


}
