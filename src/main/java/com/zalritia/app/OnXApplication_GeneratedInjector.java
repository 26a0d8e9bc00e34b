/*
 * Declares the hook through which SingletonC injects the application's members.
 */
package com.zalritia.app;

public interface OnXApplication_GeneratedInjector {
  void injectOnXApplication(OnXApplication application);
}
