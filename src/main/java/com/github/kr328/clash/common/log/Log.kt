/*
 * Writes error-level messages to the Android log, always under one fixed tag.
 */
package com.github.kr328.clash.common.log

object Log {
    fun e(message: String) = android.util.Log.e("Pelmelio", message)
}
