/*
 * The application stores itself in a static field when created, so code without a Context can
 * reach resources and preferences through App.instance. The file also adds helpers for timestamps,
 * colours and link styling.
 */
package com.pelmelio.app

import android.app.Application
import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.URLSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}

/**
 * Builds a new formatter on each call, using the device locale and time zone.
 */
fun Long.dateFormat(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(this))

fun Context.getAsColor(id: Int) = ContextCompat.getColor(this, id)

/**
 * Adds a span over each link's range that turns underline off; the URLSpans stay, so links keep
 * their targets.
 */
fun TextView.removeLinksUnderline() {
    text = SpannableString(text).apply {
        getSpans(0, length, URLSpan::class.java).forEach {
            setSpan(object : CharacterStyle() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, getSpanStart(it), getSpanEnd(it), 0)
        }
    }
}
