/*
 * Builds PlayerViewModel instances for Dagger from two providers, one for the SavedStateHandle and
 * one for the StreamResolver. get() asks each provider for a value and passes both to newInstance,
 * so every call returns a separate view model. create() only stores the providers and constructs
 * nothing until get() runs.
 */
package com.zalritia.app.ui.player;

import androidx.lifecycle.SavedStateHandle;

import com.zalritia.app.data.player.StreamResolver;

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
public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StreamResolver> streamResolverProvider;

  public PlayerViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StreamResolver> streamResolverProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.streamResolverProvider = streamResolverProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Arguments follow constructor order: the state handle first, then the stream resolver.
    return newInstance(savedStateHandleProvider.get(), streamResolverProvider.get());
  }

  public static PlayerViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StreamResolver> streamResolverProvider) {
    return new PlayerViewModel_Factory(savedStateHandleProvider, streamResolverProvider);
  }

  // Static so callers that already hold both dependencies can build the view model without
  // providers.
  public static PlayerViewModel newInstance(SavedStateHandle savedStateHandle,
      StreamResolver streamResolver) {
    return new PlayerViewModel(savedStateHandle, streamResolver);
  }
}
