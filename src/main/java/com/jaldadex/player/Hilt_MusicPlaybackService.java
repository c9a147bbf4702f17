/*
 * Injects MusicPlaybackService's fields when the service is created. onCreate calls inject before
 * MediaSessionService's own setup, so the subclass's @Inject fields are already set when its
 * onCreate body continues after super.onCreate(). componentManager creates the component manager
 * lazily on first use, and generatedComponent reads the component through it.
 */
package com.jaldadex.player;

import androidx.annotation.CallSuper;
import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of MusicPlaybackService, as Hilt's processor would write it: injects the service through
 * ServiceC before the subclass's onCreate body runs.
 */
public abstract class Hilt_MusicPlaybackService extends MediaSessionService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside the lock stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    // The flag makes inject run once per instance, even if onCreate or a subclass calls it again.
    if (!injected) {
      injected = true;
      ((MusicPlaybackService_GeneratedInjector) this.generatedComponent()).injectMusicPlaybackService(UnsafeCasts.<MusicPlaybackService>unsafeCast(this));
    }
  }
}
