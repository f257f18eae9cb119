/*
 * Value holding a domain and an expiry number, each possibly null.
 */
package com.pelmelio.mvp.model

data class AuthModel(val domain: String?, val expired: Long?)
