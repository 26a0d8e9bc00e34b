package com.zalritia.app.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for the loopback-extraction Retrofit instance.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ExtractionRetrofit
