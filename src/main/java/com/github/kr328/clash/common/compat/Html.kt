/*
 * Turns an HTML string into styled text, with block elements separated by single line breaks.
 */
package com.github.kr328.clash.common.compat

import androidx.core.text.HtmlCompat

fun fromHtmlCompat(content: String) = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT)
