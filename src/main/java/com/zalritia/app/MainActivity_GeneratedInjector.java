/*
 * Declares the hook through which ActivityC injects MainActivity's members.
 */
package com.zalritia.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
