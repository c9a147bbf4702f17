/*
 * Implemented by SingletonC, so the root component can inject a JaldaDexApplication instance.
 */
package com.jaldadex;

public interface JaldaDexApplication_GeneratedInjector {
  void injectJaldaDexApplication(JaldaDexApplication jaldaDexApplication);
}
