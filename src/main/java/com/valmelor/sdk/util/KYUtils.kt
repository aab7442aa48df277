/*
 * Computes an MD5 signature over sorted parameters and a key.
 */
package com.valmelor.sdk.util

import java.security.MessageDigest

object KYUtils {
    /**
     * MD5 of the parameters sorted by name, joined as "k=v&k=v", with the key appended; lower
     * case hex unless [upperCase].
     */
    fun sign(params: Map<String, String>, key: String, upperCase: Boolean): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + key
        // For params b=2 and a=1 with key K, the hashed text is a=1&b=2K; each byte prints as two
        // hex digits, so -1 becomes ff.
        val hex = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return if (upperCase) hex.uppercase() else hex
    }
}
