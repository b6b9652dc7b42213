/*
 * Click handler for a dialog button that opens SettingPassWordActivity from the activity held by
 * the given listener, then closes the dialog.
 */
package com.ixrovik.thetime.ui.market

import android.content.Intent

import com.ixrovik.thetime.ui.me.SettingPassWordActivity

import luoying.sweetalertdialog.SweetAlertDialog

internal class OrderUserActivitySettingPwdClick(private val listener: OrderUserActivityCheckSettingPwdListener, private val sweetAlertDialog: SweetAlertDialog) : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(dialog: SweetAlertDialog) {
        val intent = Intent()
        intent.setClass(listener.activity.mContext, SettingPassWordActivity::class.java)
        listener.activity.startActivity(intent)
        // The dialog passed in at construction is the one dismissed, not the onClick argument.
        sweetAlertDialog.dismissWithAnimation()
    }
}
