/*
 * Opens the app's local SQLite database through anko's ManagedSQLiteOpenHelper and creates the
 * search-history table described by UserTable. Callers reach the shared helper through the
 * Context.database extension, which goes through getInstance.
 */
package com.ixrovik.thetime.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

/**
 * 本地数据库：保存搜索历史（SearchUserActivity），每个搜索过的人名存一行
 */
class DatabaseHelper private constructor(val appContext: Context) : ManagedSQLiteOpenHelper(appContext, "thetime.db", null, 1) {

    /** 一个 Application 一个实例 */
    companion object {
        private var instance: DatabaseHelper? = null

        /**
         * Synchronized so that concurrent first calls create only one helper. A new helper is made
         * only when the stored one holds a different application context.
         */
        @Synchronized
        fun getInstance(ctx: Context): DatabaseHelper {
            val appContext = ctx.applicationContext
            if (instance?.appContext != appContext) {
                instance = DatabaseHelper(appContext)
            }
            return instance!!
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // IF NOT EXISTS lets creation run again harmlessly. UNIQUE on name means a second row with
        // an already stored name violates the constraint instead of adding a duplicate.
        db.execSQL("CREATE TABLE IF NOT EXISTS ${UserTable.TABLE_NAME} (" +
                "${UserTable.ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${UserTable.NAME} TEXT UNIQUE)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

val Context.database: DatabaseHelper
    get() = DatabaseHelper.getInstance(this)

/** 清空表 */
fun SQLiteDatabase.clear(tableName: String) {
    // A null where clause deletes every row while keeping the table.
    delete(tableName, null, null)
}
