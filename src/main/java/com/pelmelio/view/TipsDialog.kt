/*
 * Dialog with a title, content and two buttons, configured inside a builder block. show sets the
 * layout first, because the setters look views up in it, then runs the block and displays the
 * dialog.
 */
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
        // Resolves to Dialog's no-argument show, not back to this method.
        show()
    }

    fun title(text: String) = setText(R.id.tv_title, text)

    fun content(text: String) = setText(R.id.tv_content, text)

    fun negative(text: String, action: () -> Unit) = button(R.id.tv_negative, text, action)

    fun positive(text: String, action: () -> Unit) = button(R.id.tv_positive, text, action)

    fun hideNegative() {
        findViewById<View>(R.id.tv_negative).visibility = View.GONE
    }

    private fun setText(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun button(id: Int, text: String, action: () -> Unit) {
        setText(id, text)
        // The dialog is dismissed before the action runs.
        findViewById<View>(id).setOnClickListener {
            dismiss()
            action()
        }
    }
}
