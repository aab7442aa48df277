/*
 * Builds the pay plugin's Retrofit service once, on first access, and shares it.
 */
package com.valmelor.sdk.plugin.pay.internal

import com.valmelor.sdk.internal.http.createHttpService

internal val HttpApi: HttpService by lazy {
    createHttpService(HttpService::class.java)
}
