package com.zalritia.app.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifier for the main-server Retrofit instance.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainRetrofit
