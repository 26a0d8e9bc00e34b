package com.zalritia.app.common

/**
 * The state of a load: still running, done with its data, or failed with a message.
 */
sealed class Resource<out T> {
    data object Loading : Resource<Nothing>()
    data class Success<out T>(val data: T) : Resource<T>()
    data class Error(val message: String) : Resource<Nothing>()
}
