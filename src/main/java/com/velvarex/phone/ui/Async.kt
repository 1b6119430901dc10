/*
 * Models a value that is still loading, loaded, or failed with a message.
 */
package com.velvarex.phone.ui

sealed interface Async<out T> {
    data object Loading : Async<Nothing>
    data class Ok<T>(val value: T) : Async<T>
    data class Fail(val message: String) : Async<Nothing>
}
