package com.ixrovik.thetime.ui.market

import android.content.Intent

import com.ixrovik.thetime.ui.me.SettingPassWordActivity

import luoying.sweetalertdialog.SweetAlertDialog

internal class OrderUserActivitySettingPwdClick(private val closure: OrderUserActivityCheckSettingPwdClosure, private val sweetAlertDialog: SweetAlertDialog) : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog) {
        val intent = Intent()
        intent.setClass(closure.activity.mContext, SettingPassWordActivity::class.java)
        closure.activity.startActivity(intent)
        sweetAlertDialog.dismissWithAnimation()
    }
}
