package com.valmelor.sdk.util

import android.content.res.Resources

/** Converts dp to pixels with the screen's density. */
fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
