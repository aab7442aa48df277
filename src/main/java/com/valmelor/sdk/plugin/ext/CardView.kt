/*
 * Styles a CardView with a white background rounded by 8dp and an elevation of 4dp; at density 2
 * those are 16 and 8 pixels.
 */
package com.valmelor.sdk.plugin.ext

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.valmelor.sdk.util.getDp
import com.valmelor.support.widget.CardView

/** Gives the card its look: white, rounded and raised. */
fun CardView.setAttrs() {
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = getDp(8).toFloat()
    }
    elevation = getDp(4).toFloat()
}
