/*
 * Names the search-history table and its columns, and wraps one row as a map keyed by column name.
 */
package com.ixrovik.thetime.db

/**
 * 搜索历史表
 */
object UserTable {
    const val TABLE_NAME = "SearchHistory"
    const val ID = "_id"
    const val NAME = "name"
}

/**
 * 搜索历史的一行：map 的键是列名（name 属性存在 map["name"] 里）
 */
class User(val map: HashMap<String, Any?>) {
    var name: String by map

    constructor() : this(HashMap())
}

/**
 * Turns each map entry into a Pair, for example {name=x} into (name, x), for vararg pair
 * parameters.
 */
fun <K, V> Map<K, V>.toVarargArray(): Array<out Pair<K, V>> = map { Pair(it.key, it.value) }.toTypedArray()
