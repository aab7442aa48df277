/*
 * Stand-in for what the Valmelor SDK host hands the plug-in: the signed-in user's ids, the game's
 * app id and key, and the plug-in's context (set by the host when it loads the plug-in).
 */
package com.valmelor.sdk.plugin

import android.content.Context
import com.valmelor.sdk.plugin.bean.UserProfile

var UID = "10001"
var SESSION_ID = "session-10001"
var APP_ID = 1001
var APP_KEY = "example-app-key"
lateinit var ctx: Context

/** The host's cache of the signed-in user. */
class PluginCache private constructor() {
    var userProfile: UserProfile? = UserProfile(isAuth = true, realnameAlertGrade = 0, registerTimestamp = 1_750_000_000)

    companion object {
        private val instance = PluginCache()

        fun getInstance() = instance
    }
}
