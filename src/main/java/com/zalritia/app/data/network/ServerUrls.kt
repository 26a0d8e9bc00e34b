/*
 * Holds a content base URL stored Base64-encoded and XOR-masked, and unmasks it lazily on first
 * access.
 */
package com.zalritia.app.data.network

import android.util.Base64

/**
 * Server URLs kept XOR-encoded and decoded at runtime.
 */
object ServerUrls {
    val CONTENT_BASE by lazy {
        decode("JxosIxZZWl0WOxsFSAcfLgBXRlFeXWIIMT1VUlsFCiEfFxcSQy8ADw==")
    }

    private const val XOR_KEY = "OnXSecureStreamKey2026"

    private fun decode(encoded: String): String {
        val bytes = Base64.decode(encoded, Base64.NO_WRAP)
        val result = ByteArray(bytes.size)
        for (i in bytes.indices) {
            // Each byte is XORed with the key character at the same index modulo key length, so
            // the key repeats.
            result[i] = (bytes[i].toInt() xor XOR_KEY[i % XOR_KEY.length].code).toByte()
        }
        return String(result, Charsets.UTF_8)
    }
}
