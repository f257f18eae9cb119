/*
 * TextView with nothing added, built through the two-argument constructor that layout inflation
 * uses.
 */
package com.pelmelio.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class MyTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
