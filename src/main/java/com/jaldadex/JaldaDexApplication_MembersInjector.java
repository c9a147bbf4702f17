/*
 * Fills the application's imageLoader field: injectMembers takes one ImageLoader from the provider
 * on each call and hands it to the static injectImageLoader, which callers may also use directly.
 */
package com.jaldadex;

import coil.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JaldaDexApplication_MembersInjector implements MembersInjector<JaldaDexApplication> {
  private final Provider<ImageLoader> imageLoaderProvider;

  public JaldaDexApplication_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<JaldaDexApplication> create(
      Provider<ImageLoader> imageLoaderProvider) {
    return new JaldaDexApplication_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(JaldaDexApplication instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(JaldaDexApplication instance, ImageLoader imageLoader) {
    // Plain field write, so imageLoader in JaldaDexApplication must not be private.
    instance.imageLoader = imageLoader;
  }
}
