/*
 * Reads the stored auth and token strings, giving empty strings when they are absent;
 * BootPresenter sends auth as the authorization header.
 */
package com.pelmelio.helper

import android.content.Context
import com.pelmelio.app.App

object UserHelper {

    private val prefs get() = App.instance.getSharedPreferences("user", Context.MODE_PRIVATE)

    fun getInstance() = this

    val auth get() = prefs.getString("auth", null).orEmpty()

    val token get() = prefs.getString("token", null).orEmpty()
}
