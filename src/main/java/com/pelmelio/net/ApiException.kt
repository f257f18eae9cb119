/*
 * Exception base whose RespException carries request failures to the boot view callbacks.
 */
package com.pelmelio.net

open class ApiException(message: String) : Exception(message) {

    class RespException(message: String) : ApiException(message)
}
