/*
 * Keeps the proxy port as observable state, defaulted until load() reads the stored value;
 * updatePort changes state and storage together, and proxyBaseUrl reads the current port.
 */
package com.zalritia.app.data.network

import com.zalritia.app.data.local.NetworkPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class ConnectionConfig @Inject constructor(
    private val networkPreferences: NetworkPreferences,
) {
    private val _port = MutableStateFlow(NetworkPreferences.DEFAULT_PORT)
    val port: StateFlow<Int> = _port.asStateFlow()

    suspend fun load() {
        _port.value = networkPreferences.getPort()
    }

    suspend fun updatePort(port: Int) {
        // Out-of-range values like 0 or 70000 return silently, changing nothing.
        if (port !in 1..65535) return
        _port.value = port
        networkPreferences.setPort(port)
    }

    /** Proxy base for a given host. */
    fun proxyBaseUrl(host: String): String {
        return "http://$host:${_port.value}/api/v1/proxy"
    }
}
