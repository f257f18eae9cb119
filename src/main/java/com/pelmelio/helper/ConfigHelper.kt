/*
 * Keeps the panel base URL, cached control data and a first-start flag in private preferences,
 * which are read afresh on every access.
 */
package com.pelmelio.helper

import android.content.Context
import com.pelmelio.app.App
import com.pelmelio.mvp.response.ControlBean
import com.pelmelio.utils.GsonUtils

object ConfigHelper {

    private val prefs get() = App.instance.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getInstance() = this

    val baseUrl get() = prefs.getString("base_url", null).orEmpty()

    fun saveBaseUrl(url: String?) =
        url.isNullOrEmpty() || url.matches(Regex("https?://\\S+")) && prefs.edit().putString("base_url", url).commit()

    /**
     * Gives null when nothing was saved.
     */
    val controlData get() = GsonUtils.getInstance().gson.fromJson(prefs.getString("control_data", null), ControlBean::class.java)

    fun saveControlData(bean: ControlBean?) =
        bean != null && prefs.edit().putString("control_data", GsonUtils.getInstance().gson.toJson(bean)).commit()

    var firstStart
        get() = prefs.getBoolean("first_start", true)
        set(value) = prefs.edit().putBoolean("first_start", value).apply()
}
