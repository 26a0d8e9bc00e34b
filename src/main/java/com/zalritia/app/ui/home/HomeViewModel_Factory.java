/*
 * Supplies HomeViewModel objects from a content repository provider and a live repository
 * provider, with no saved state handle involved. create wraps the providers, and get passes one
 * value from each to newInstance, which calls the constructor.
 */
package com.zalritia.app.ui.home;

import com.zalritia.app.domain.repository.ContentRepository;
import com.zalritia.app.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<LiveRepository> liveRepositoryProvider;

  public HomeViewModel_Factory(Provider<ContentRepository> repositoryProvider,
      Provider<LiveRepository> liveRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.liveRepositoryProvider = liveRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are read on each call, so each get yields a fresh view model built from whatever
    // the providers return at that moment.
    return newInstance(repositoryProvider.get(), liveRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ContentRepository> repositoryProvider,
      Provider<LiveRepository> liveRepositoryProvider) {
    return new HomeViewModel_Factory(repositoryProvider, liveRepositoryProvider);
  }

  public static HomeViewModel newInstance(ContentRepository repository,
      LiveRepository liveRepository) {
    return new HomeViewModel(repository, liveRepository);
  }
}
