/*
 * Stores longs in a private preferences file that is opened through ctx on every access, so ctx
 * must be set first.
 */
package com.valmelor.sdk.plugin

import android.content.Context

/** The plug-in's own preferences. */
object Prefs {

    private val preferences get() = ctx.getSharedPreferences("valmelor_pay_plugin", Context.MODE_PRIVATE)

    fun put(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun get(key: String, defaultValue: Long): Long? = preferences.getLong(key, defaultValue)
}
