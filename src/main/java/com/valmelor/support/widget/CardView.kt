package com.valmelor.support.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A card that holds a screen's content; its look is set by setAttrs(). */
class CardView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
