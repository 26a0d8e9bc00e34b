/*
 * Sets the application's connectionConfig field from a provider. injectMembers takes one
 * ConnectionConfig per call and hands it to the static injectConnectionConfig, which writes the
 * field directly.
 */
package com.zalritia.app;

import com.zalritia.app.data.network.ConnectionConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnXApplication_MembersInjector implements MembersInjector<OnXApplication> {
  private final Provider<ConnectionConfig> connectionConfigProvider;

  public OnXApplication_MembersInjector(Provider<ConnectionConfig> connectionConfigProvider) {
    this.connectionConfigProvider = connectionConfigProvider;
  }

  public static MembersInjector<OnXApplication> create(
      Provider<ConnectionConfig> connectionConfigProvider) {
    return new OnXApplication_MembersInjector(connectionConfigProvider);
  }

  @Override
  public void injectMembers(OnXApplication instance) {
    // get() runs on every injection, so the number of ConnectionConfig instances depends on the
    // provider's scope.
    injectConnectionConfig(instance, connectionConfigProvider.get());
  }

  public static void injectConnectionConfig(OnXApplication instance,
      ConnectionConfig connectionConfig) {
    instance.connectionConfig = connectionConfig;
  }
}
