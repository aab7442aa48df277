/*
 * Builds Retrofit services for the pay server, with Gson for JSON and every callback posted to the
 * main looper so it may touch views.
 */
package com.valmelor.sdk.internal.http

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The setting that names the pay server's base URL. */
const val BASE_URL_PROPERTY = "valmelor.api.base-url"

private const val DEFAULT_BASE_URL = "https://api.paysdk.example/"

/**
 * Creates a Retrofit service on the pay server named by [BASE_URL_PROPERTY]. Callbacks are
 * delivered on the main thread.
 */
fun <T> createHttpService(service: Class<T>): T {
    val mainHandler = Handler(Looper.getMainLooper())
    return Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { mainHandler.post(it) }
        .build()
        .create(service)
}
