/*
 * Posts a block to the main looper, so it runs later on the UI thread.
 */
package com.valmelor.sdk.plugin

import android.os.Handler
import android.os.Looper

object PluginExecutors {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        mainHandler.post(block)
    }
}
