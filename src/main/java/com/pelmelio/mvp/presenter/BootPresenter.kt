/*
 * Fetches the API address, control data and login state over HTTP for the boot screen. Each call
 * spawns a thread that sends a GET with the stored auth header and parses the body. The value or a
 * RespException is then posted back to the main thread, so view callbacks never run on the worker.
 * Calls are independent and may finish in any order.
 */
package com.pelmelio.mvp.presenter

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonParser
import com.pelmelio.R
import com.pelmelio.app.App
import com.pelmelio.helper.ConfigHelper
import com.pelmelio.helper.UserHelper
import com.pelmelio.mvp.contract.BootContract
import com.pelmelio.mvp.response.ControlBean
import com.pelmelio.net.ApiException
import com.pelmelio.utils.GsonUtils
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class BootPresenter(private val view: BootContract.View) {

    fun api() = get(App.instance.getString(R.string.api_url), { it }, view::onApi, view::onApiError)

    fun control() = get("${ConfigHelper.getInstance().baseUrl}/api/v1/client/control", {
        GsonUtils.getInstance().gson.fromJson(data(it), ControlBean::class.java)
    }, view::onControl, view::onControlError)

    fun checkLogin() = get("${ConfigHelper.getInstance().baseUrl}/api/v1/user/checkLogin", {
        data(it).asJsonObject["is_login"].asBoolean
    }, view::onCheckLogin, view::onCheckLoginError)

    /**
     * A missing data field gives null, which Gson turns into a null ControlBean.
     */
    private fun data(body: String) = JsonParser.parseString(body).asJsonObject["data"]

    private fun <T> get(url: String, parse: (String) -> T, onResult: (T) -> Unit, onError: (ApiException.RespException) -> Unit) {
        thread {
            val result = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.setRequestProperty("authorization", UserHelper.getInstance().auth)
                // A 404, for example, becomes an error whose message is "HTTP 404".
                check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode}" }
                parse(connection.inputStream.reader().use { it.readText() })
            }
            Handler(Looper.getMainLooper()).post {
                // Any thrown error, including a parse failure, becomes a RespException carrying
                // its message, or its text when it has none.
                result.fold(onResult) { onError(ApiException.RespException(it.message ?: "$it")) }
            }
        }
    }
}
