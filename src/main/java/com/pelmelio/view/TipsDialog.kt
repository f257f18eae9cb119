package com.pelmelio.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.pelmelio.R

class TipsDialog(context: Context) : Dialog(context) {

    fun show(block: TipsDialog.() -> Unit) {
        setContentView(R.layout.dialog_tips)
        block()
        show()
    }

    fun title(text: String) {
        findViewById<TextView>(R.id.tv_title).text = text
    }

    fun content(text: String) {
        findViewById<TextView>(R.id.tv_content).text = text
    }

    fun negative(text: String, action: () -> Unit) = button(R.id.tv_negative, text, action)

    fun positive(text: String, action: () -> Unit) = button(R.id.tv_positive, text, action)

    fun hideNegative() {
        findViewById<View>(R.id.tv_negative).visibility = View.GONE
    }

    private fun button(id: Int, text: String, action: () -> Unit) {
        findViewById<TextView>(id).let {
            it.text = text
            it.setOnClickListener {
                dismiss()
                action()
            }
        }
    }
}
