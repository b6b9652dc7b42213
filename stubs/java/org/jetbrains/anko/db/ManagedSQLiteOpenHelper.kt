// Stand-in for Anko SQLite (org.jetbrains.anko:anko-sqlite), which no registry here serves: only the members this app calls.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** An open helper whose [use] opens the database, runs the block and closes it when no other block still uses it. */
abstract class ManagedSQLiteOpenHelper(
        ctx: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private var openCount = 0
    private var db: SQLiteDatabase? = null

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        try {
            return openDatabase().f()
        } finally {
            closeDatabase()
        }
    }

    @Synchronized
    private fun openDatabase(): SQLiteDatabase {
        if (openCount++ == 0) {
            db = writableDatabase
        }
        return db!!
    }

    @Synchronized
    private fun closeDatabase() {
        if (--openCount == 0) {
            db!!.close()
            db = null
        }
    }
}
