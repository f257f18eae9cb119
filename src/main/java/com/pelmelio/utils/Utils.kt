/*
 * Helpers for Base64 text decoding, the current time, one shared Gson instance and Triple DES
 * decryption of Base64 text.
 */
package com.pelmelio.utils

import android.util.Base64
import com.google.gson.Gson
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Invalid Base64 gives an empty string instead of throwing.
 */
fun String.base64DecodeToString() = runCatching { String(Base64.decode(this, Base64.DEFAULT)) }.getOrDefault("")

object DateUtils {
    fun currentTimeMillis() = System.currentTimeMillis()
}

object GsonUtils {
    val gson = Gson()

    fun getInstance() = this
}

object Des3Utils {
    // Set by a licensed build; this repository carries no key.
    private const val KEY = ""

    /**
     * Any failure in decoding, key setup or decryption gives an empty string.
     */
    fun decrypt(text: String?) = try {
        val cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "DESede"))
        String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)))
    } catch (e: Exception) {
        ""
    }
}
