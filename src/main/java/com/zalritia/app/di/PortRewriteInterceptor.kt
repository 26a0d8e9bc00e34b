package com.zalritia.app.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for a network interceptor that rewrites the request port at send
 * time from [ConnectionConfig.port].
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class PortRewriteInterceptor
