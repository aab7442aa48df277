/*
 * Collects Retrofit calls so that clear() can cancel them in one go; duplicates are kept, and
 * clear() with none held does nothing.
 */
package com.valmelor.sdk.plugin.api

import retrofit2.Call

/** Holds calls so that they can be cancelled together. */
class CallContainer {

    private val mCalls = mutableListOf<Call<*>>()

    fun add(call: Call<*>) {
        mCalls.add(call)
    }

    /** Cancels every held call and forgets them. */
    fun clear() {
        mCalls.forEach { it.cancel() }
        mCalls.clear()
    }
}
