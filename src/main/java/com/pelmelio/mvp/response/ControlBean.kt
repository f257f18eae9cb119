/*
 * Control data from the control response; every field may be null.
 */
package com.pelmelio.mvp.response

data class ControlBean(val license: String?, val agreements: Agreements?) {

    data class Agreements(val title: String?, val content: String?, val show: Boolean?)
}
