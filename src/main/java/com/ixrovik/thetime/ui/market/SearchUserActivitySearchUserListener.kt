/*
 * Handles the reply to a market user search. On success it hides the keyboard, swaps the history
 * panel for the results panel, replaces the activity's result list and refreshes its adapter, then
 * records the search in the local history database. On failure it shows the server message.
 */
package com.ixrovik.thetime.ui.market

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.ixrovik.thetime.R
import com.ixrovik.thetime.db.database
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.MarketList

import org.jetbrains.anko.inputMethodManager
import org.jetbrains.anko.toast

class SearchUserActivitySearchUserListener(val activity: SearchUserActivity, val searchText: String) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<MarketList>> {
    override fun onNext(t: BaseModel<MarketList>?) {
        // The `!!` throws a NullPointerException if a null reply is delivered.
        if (t!!.isSuccess) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.findViewById<EditText>(R.id.et_search).windowToken, 0)
            activity.findViewById<LinearLayout>(R.id.ll_history)!!.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_search)!!.visibility = View.VISIBLE
            activity.mData.clear()
            activity.mData.addAll(t.data.list!!)
            // The adapter may not exist yet, but mData is still replaced so it can pick up the new
            // results when it is built.
            if (activity.commonAdapter != null) {
                activity.commonAdapter!!.notifyDataSetChanged()
            }
            // Record the search in the local history database
            activity.database.use(SearchUserActivityHistorySaver(this))
        } else {
            activity.toast(t.msg)
        }
    }

    /**
     * Transport errors are ignored, so the screen stays as it was.
     */
    override fun onError(throwable: Throwable?) {

    }
}
