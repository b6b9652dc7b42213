/*
 * Hosts the main screen: a bottom bar of four tabs whose clicks go to MainPresenter to swap
 * fragments, plus a location report made once at startup. Location flows from getMyLocation,
 * through the permission prompt or straight to initLocation, and then to updateLocation's network
 * call. LocationUtils is a shared instance, and its update listener is removed in onDestroy.
 * Through IMainView this activity gives the presenter fragment transactions and a context.
 */
package com.ixrovik.thetime

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.content.Context
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.mvp.presenter.MainPresenter
import com.ixrovik.thetime.mvp.view.IMainView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class MainActivity : BaseActivity(),IMainView{

    private var latitudeGps: Double = 0.toDouble()
    private var longitudeGps: Double = 0.toDouble()
    private var latitudeNet: Double = 0.toDouble()
    private var longitudeNet: Double = 0.toDouble()

    override fun getFragmentTransaction(): FragmentTransaction {
        // Each call begins a new transaction from the support fragment manager, which the caller
        // has to commit.
        return supportFragmentManager.beginTransaction()

    }

    override fun getContext(): Context {
        return this
    }

    override fun showError(msg: String?) {

    }
    private fun getMyLocation() {
        // Only coarse location is checked. If it is denied, both coarse and fine are requested and
        // the answer arrives in onRequestPermissionsResult under request code 0; otherwise the
        // location is read right away.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {

            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                0
            )

        } else {
            initLocation()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            0 -> {
                // Only the first entry is checked, and that is coarse location because it was
                // listed first in the request. An empty array, as from a cancelled prompt, counts
                // as a refusal and shows a toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    initLocation()
                }else{
                    toast("拒绝请求")
                }
            }
        }
    }

    private fun initLocation(){
        // showLocation can return null, and in that case nothing is sent to the server.
        var location=LocationUtils.getInstance(this).showLocation()
        if (location!=null){
            updateLocation(location.latitude,location.longitude)
        }
    }

    private fun updateLocation(lat:Double,lon:Double) {
        // Coordinates are sent as strings under userLat and userLng; for example, 31.2 is sent as
        // "31.2".
        var map= HashMap<String,String>()
        map["userLat"]= lat.toString()
        map["userLng"]= lon.toString()
        // Both callbacks are empty, so this screen ignores the server's reply and any failure.
        HttpMethods.getInstance().updateUserLocation(map,ProgressSubscriber(this@MainActivity,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>>{
            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: BaseModel<User>?) {
            }

        },false))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the location updates listener from the shared LocationUtils instance when this
        // screen is destroyed.
        LocationUtils.getInstance(this).removeLocationUpdatesListener()
    }


    override fun init() {

        getMyLocation()

        var mPresenter= MainPresenter(this)
        // Every tab handler follows the same order: clean() greys all four tabs, the presenter
        // shows the tab's fragment, and then that tab is highlighted. Calling clean after the
        // highlight would undo it.
        rl_home.onClick {

            clean()

            mPresenter.showFragment(R.id.rl_home)

            iv_home.setImageResource(R.mipmap.iv_home_check)
            tv_home.setTextColor(Color.parseColor("#262835"))
        }

        rl_market.onClick {

            clean()

            mPresenter.showFragment(R.id.rl_market)
            iv_market.setImageResource(R.mipmap.iv_market_check)
            tv_market.setTextColor(Color.parseColor("#262835"))
        }

        rl_shop.onClick {

            clean()

            mPresenter.showFragment(R.id.rl_shop)
            iv_shop.setImageResource(R.mipmap.iv_shop_check)
            tv_shop.setTextColor(Color.parseColor("#262835"))
        }

        rl_me.onClick {

            clean()

            mPresenter.showFragment(R.id.rl_me)
            iv_me.setImageResource(R.mipmap.iv_me_check)
            tv_me.setTextColor(Color.parseColor("#262835"))
        }

        // Home is shown on launch without a click, so no clean() or highlight step runs for it
        // here.
        mPresenter.showFragment(R.id.rl_home)
    }

    // Resets all bottom tabs to their unselected look
    private fun clean(){
        iv_home.setImageResource(R.mipmap.iv_home_normal)
        iv_market.setImageResource(R.mipmap.iv_market_normal)
        iv_shop.setImageResource(R.mipmap.iv_shop_normal)
        iv_me.setImageResource(R.mipmap.iv_me_normal)

        // #ff888888 is the unselected grey; the tab handlers use #262835 for the selected tab.
        tv_home.setTextColor(Color.parseColor("#ff888888"))
        tv_market.setTextColor(Color.parseColor("#ff888888"))
        tv_shop.setTextColor(Color.parseColor("#ff888888"))
        tv_me.setTextColor(Color.parseColor("#ff888888"))
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }



}
