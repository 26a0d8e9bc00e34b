/*
 * Builds LivePlayerViewModel instances for Dagger from two providers, one for the SavedStateHandle
 * and one for the LiveRepository. get() pulls a fresh value from each provider and passes both to
 * newInstance, so every call yields a new view model. create() only stores the providers and
 * builds nothing until get() is called.
 */
package com.zalritia.app.ui.player;

import androidx.lifecycle.SavedStateHandle;

import com.zalritia.app.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class LivePlayerViewModel_Factory implements Factory<LivePlayerViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<LiveRepository> repositoryProvider;

  public LivePlayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LiveRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LivePlayerViewModel get() {
    // Arguments follow constructor order: the state handle first, then the repository.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static LivePlayerViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<LiveRepository> repositoryProvider) {
    return new LivePlayerViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  // Static so code that already holds both dependencies can skip the providers.
  public static LivePlayerViewModel newInstance(SavedStateHandle savedStateHandle,
      LiveRepository repository) {
    return new LivePlayerViewModel(savedStateHandle, repository);
  }
}
