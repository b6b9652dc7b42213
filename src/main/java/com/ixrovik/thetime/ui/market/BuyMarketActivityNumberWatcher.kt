/*
 * Turns typing in the buy-market number field into live user searches. Each non-empty change runs
 * doTransfer with the typed text, unless the activity's flag is set. A successful result replaces
 * activity.userData. Before the dropdown exists, only a non-empty list creates it through
 * initPopWindow. Once it exists, every success re-shows it under et_number. The adapter, if
 * present, is then notified so the rows match userData.
 */
package com.ixrovik.thetime.ui.market

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.utils.StringUtils

class BuyMarketActivityNumberWatcher(private val activity: BuyMarketActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A true flag suppresses searching. An empty field sends no request and leaves the current
        // list as it is.
        if (!StringUtils.isEmpty(s!!.toString()) && !activity.flag) {
            HttpMethods.instance.doTransfer(s.toString(),
                    ProgressSubscriber(activity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<BaseList<User>>> {
                        override fun onNext(t: BaseModel<BaseList<User>>?) {
                            if (t!!.isSuccess) {
                                if (activity.menuWindow == null) {
                                    // With no window yet, a null or empty list changes nothing and
                                    // creates no window.
                                    if (t.data!!.list != null && t.data!!.list.size != 0) {
                                        activity.userData.clear()
                                        activity.userData.addAll(t.data!!.list)
                                        activity.initPopWindow()
                                    }
                                } else {
                                    // Once the window exists, userData is cleared even when the
                                    // list is null, so the dropdown can re-open with no rows.
                                    activity.userData.clear()
                                    if (t.data!!.list != null) activity.userData.addAll(t.data!!.list)
                                    activity.menuWindow!!.showAsDropDown(activity.findViewById<AutoCompleteTextView>(R.id.et_number))
                                }

                                // The adapter may not exist yet. When it does, it must be notified
                                // after userData changes or it keeps drawing the old rows.
                                if (activity.searchUserAdapter != null) {

                                    activity.searchUserAdapter!!.notifyDataSetChanged()
                                }
                            }
                        }

                        override fun onError(e: Throwable?) {

                        }
                    }, false))
        }
    }

}
