/*
 * Runs as a block against the database and records the listener's searchText in the history table
 * once: it looks up a row with that exact name and inserts one only when none exists. After
 * inserting, it shows the activity's delete icon, because the history now has at least one row.
 */
package com.ixrovik.thetime.ui.market

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ImageView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.db.User
import com.ixrovik.thetime.db.UserTable
import com.ixrovik.thetime.db.toVarargArray
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.find
import org.jetbrains.anko.db.parseOpt
import java.util.HashMap

// Saves the searched name into the history table if it is not stored yet
internal class SearchUserActivityHistorySaver(private val listener: SearchUserActivitySearchUserListener) : (SQLiteDatabase) -> Unit {
    override fun invoke(db: SQLiteDatabase) {
        // The name is bound as a query argument. parseOpt gives null when no row matches.
        val user = db.select(UserTable.TABLE_NAME).whereSimple(UserTable.NAME + " = ?", listener.searchText).parseOpt { User(HashMap(it)) }
        if (user == null) {
            var saveUser = User()
            saveUser.name = listener.searchText
            // The User's field map is spread into the column/value pairs that insert takes.
            db.insert(UserTable.TABLE_NAME, *saveUser.map.toVarargArray())
            if (listener.activity.find<ImageView>(R.id.iv_del).visibility == View.GONE) {
                listener.activity.find<ImageView>(R.id.iv_del).visibility = View.VISIBLE
            }
        }
    }
}
