/*
 * Screens register their Retrofit calls with manageCall, and onDestroy cancels them all before the
 * activity is torn down.
 */
package com.valmelor.sdk.plugin

import com.valmelor.sdk.plugin.api.CallContainer
import retrofit2.Call

/** A screen whose server calls are cancelled when it is destroyed. */
open class BaseCallerAct : HomeKeyHandleAct() {

    private val mCallContainer = CallContainer()

    fun manageCall(call: Call<*>) {
        mCallContainer.add(call)
    }

    override fun onDestroy() {
        mCallContainer.clear()
        super.onDestroy()
    }
}
