package com.valmelor.sdk.internal.http

/**
 * The envelope of every pay server answer: code 0 means success and data holds the result;
 * any other code is a business error explained by message.
 */
data class ApiResponse<T>(
    val code: Int,
    val message: String,
    val data: T,
)
