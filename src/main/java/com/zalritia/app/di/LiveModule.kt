/*
 * Installed in the singleton component, so every injection of LiveRepository across the app
 * receives one shared LiveRepositoryImpl.
 */
package com.zalritia.app.di

import com.zalritia.app.data.repository.LiveRepositoryImpl
import com.zalritia.app.domain.repository.LiveRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module that binds [LiveRepository] to its [LiveRepositoryImpl].
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class LiveModule {
    @Binds @Singleton
    abstract fun bindLiveRepository(impl: LiveRepositoryImpl): LiveRepository
}
