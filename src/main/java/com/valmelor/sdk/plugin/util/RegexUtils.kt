/*
 * Checks 18-character ID numbers by pattern alone: matches() needs the whole input to fit, and the
 * check digit is not computed.
 */
package com.valmelor.sdk.plugin.util

object RegexUtils {

    /** 17 digits and a check digit or X, with a birth date from 1900 to 2099 in place. */
    private val ID_CARD_18 =
        Regex("[1-9]\\d{5}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")

    fun isIDCard18(input: String): Boolean = ID_CARD_18.matches(input)
}
