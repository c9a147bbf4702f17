/*
 * Implemented by ActivityC, so the activity component can inject MainActivity.
 */
package com.jaldadex;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
