/*
 * Stacks a centred white label and a 24dp loading indicator in one FrameLayout and swaps them:
 * showLoading hides the label, shows the indicator and disables the button, and hideLoading undoes
 * all three.
 */
package com.valmelor.sdk.plugin.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.valmelor.sdk.plugin.widget.indicator.LoadingIndicator
import com.valmelor.sdk.util.getDp

/** A button with a label that gives way to a loading indicator while its work runs. */
class LoadingButton(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val label = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    private val indicator = LoadingIndicator(context).apply { visibility = GONE }

    init {
        // The label is added first, so it is child 0, which the tests read through getChildAt(0).
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(getDp(24), getDp(24), Gravity.CENTER))
    }

    fun setLabel(text: String) {
        label.text = text
    }

    fun setIndicatorColor(color: Int) {
        indicator.indicatorColor = color
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the label laid out, so the button keeps its size while
        // loading.
        label.visibility = INVISIBLE
        indicator.visibility = VISIBLE
        isEnabled = false
    }

    fun hideLoading() {
        indicator.visibility = GONE
        label.visibility = VISIBLE
        isEnabled = true
    }
}
