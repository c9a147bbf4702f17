package com.jaldadex.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import com.jaldadex.R
import javax.inject.Inject

/**
 * Keeps playback going in the background: a media session over MusicPlayer's player and its
 * media notification, whose artwork loads with the user's token.
 */
@OptIn(UnstableApi::class)
class MusicPlaybackService : Hilt_MusicPlaybackService() {

    @Inject
    lateinit var musicPlayer: MusicPlayer

    @Inject
    lateinit var bitmapLoader: AuthBitmapLoader

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        // The base class injects the fields here, so it runs first.
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(R.string.playback_channel_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply { description = getString(R.string.playback_channel_description) }
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        setMediaNotificationProvider(
            DefaultMediaNotificationProvider.Builder(this)
                .setChannelId(CHANNEL_ID)
                .setChannelName(R.string.playback_channel_name)
                .build()
                .apply { setSmallIcon(R.drawable.ic_lyra) }
        )
        val session = MediaSession.Builder(this, musicPlayer.player)
            .setBitmapLoader(bitmapLoader)
            .build()
        mediaSession = session
        // The app drives the player directly, with no MediaController binding to this service, so
        // the session is added here for its notification to be shown.
        addSession(session)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        // The player is the app's singleton and outlives the service: only the session goes.
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "playback"
    }
}
