// Stand-in for Anko SQLite (org.jetbrains.anko:anko-sqlite), which no registry here serves: only the members this app calls.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/** Inserts one row made of (column, value) pairs; answers the new row id, or -1 on failure. */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val cv = ContentValues()
    for ((key, value) in values) {
        // Other types go in as toString() here; Anko throws IllegalArgumentException for them.
        when (value) {
            null -> cv.putNull(key)
            is String -> cv.put(key, value)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Boolean -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            else -> cv.put(key, value.toString())
        }
    }
    return insert(tableName, null, cv)
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

/** A query on all columns of one table, with an optional WHERE clause. */
class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null

    /** [select] is a WHERE clause with `?` placeholders, [args] their values. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = arrayOf(*args)
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, null, selection, selectionArgs, null, null, null)
        try {
            return cursor.f()
        } finally {
            cursor.close()
        }
    }
}

/** Each row as a map of column name to value (null, Long, Double, String or ByteArray), given to [parser]. */
fun <T : Any> SelectQueryBuilder.parseList(parser: (Map<String, Any?>) -> T): List<T> = exec {
    val list = ArrayList<T>()
    while (moveToNext()) {
        list.add(parser(rowAsMap(this)))
    }
    list
}

/** The first row parsed by [parser], or null when the query finds no row. */
fun <T : Any> SelectQueryBuilder.parseOpt(parser: (Map<String, Any?>) -> T): T? = exec {
    // Extra rows are ignored here; Anko's parseOpt throws on more than one row.
    if (moveToFirst()) parser(rowAsMap(this)) else null
}

private fun rowAsMap(cursor: Cursor): Map<String, Any?> {
    val map = HashMap<String, Any?>()
    for (i in 0 until cursor.columnCount) {
        map[cursor.getColumnName(i)] = when (cursor.getType(i)) {
            Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(i)
            Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(i)
            Cursor.FIELD_TYPE_STRING -> cursor.getString(i)
            Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(i)
            else -> null
        }
    }
    return map
}
