/*
 * Classifies a Fuel response by the hundreds digit of its status code, e.g. 404 / 100 = 4 counts
 * as a client error.
 */
package app.http

import com.github.kittinunf.fuel.core.Response as HttpResponse

val HttpResponse.isClientError : Boolean get() = statusCode / 100 == 4

val HttpResponse.isServerError : Boolean get() = statusCode / 100 == 5

val HttpResponse.isStatusRedirection : Boolean get() = statusCode / 100 == 3
