/*
 * Callbacks that BootPresenter delivers on the main thread, with one success method and one error
 * method for each request: address, control data and login check.
 */
package com.pelmelio.mvp.contract

import com.pelmelio.mvp.response.ControlBean
import com.pelmelio.net.ApiException

interface BootContract {

    interface View {
        fun onApi(url: String?)
        fun onApiError(e: ApiException.RespException)
        fun onControl(bean: ControlBean?)
        fun onControlError(e: ApiException.RespException)
        fun onCheckLogin(isLogin: Boolean)
        fun onCheckLoginError(e: ApiException.RespException)
    }
}
