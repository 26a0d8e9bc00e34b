/*
 * Hilt supplies ContentRepositoryImpl wherever the domain-layer ContentRepository interface is
 * requested, reusing one instance for the application's lifetime.
 */
package com.zalritia.app.di

import com.zalritia.app.data.repository.ContentRepositoryImpl
import com.zalritia.app.domain.repository.ContentRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    @Binds @Singleton
    abstract fun bindContentRepository(impl: ContentRepositoryImpl): ContentRepository
}
