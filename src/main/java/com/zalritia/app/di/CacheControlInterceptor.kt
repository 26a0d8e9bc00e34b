package com.zalritia.app.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for the interceptor that applies the 12-hour cache policy to
 * backend responses.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class CacheControlInterceptor
