package com.jaldadex.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.jaldadex.BuildConfig
import com.jaldadex.data.local.SongEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * The app's single ExoPlayer. Audio is fetched through the app's OkHttpClient, so every request
 * carries the Authorization header its interceptor adds. MusicPlaybackService wraps [player] in
 * its media session.
 */
@OptIn(UnstableApi::class)
@Singleton
class MusicPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
    okHttpClient: OkHttpClient,
    // The service takes its own injected loader; this one only keeps the factory's signature.
    @Suppress("UNUSED_PARAMETER") bitmapLoader: AuthBitmapLoader,
) {
    val player: Player = ExoPlayer.Builder(context)
        .setMediaSourceFactory(DefaultMediaSourceFactory(OkHttpDataSource.Factory(okHttpClient)))
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build(),
            true
        )
        .build()

    private var onPlaybackError: ((String) -> Unit)? = null

    init {
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                onPlaybackError?.invoke(errorMessage(error))
            }
        })
    }

    /**
     * Plays [queue] starting at [song]. A song missing from the queue is put first. Starting
     * playback also brings up MusicPlaybackService.
     */
    fun play(song: SongEntity, queue: List<SongEntity>) {
        val songs = if (queue.any { it.id == song.id }) {
            queue.map { if (it.id == song.id) song else it }
        } else {
            listOf(song) + queue
        }
        player.setMediaItems(songs.map { it.toMediaItem() }, songs.indexOfFirst { it.id == song.id }, 0L)
        player.prepare()
        player.play()
        context.startService(Intent(context, MusicPlaybackService::class.java))
    }

    fun stop() {
        player.stop()
        player.clearMediaItems()
    }

    /** The callback gets a Spanish message for each playback error; null removes it. */
    fun setOnPlaybackError(callback: ((String) -> Unit)?) {
        onPlaybackError = callback
    }

    private fun SongEntity.toMediaItem(): MediaItem {
        val songUrl = "${BuildConfig.API_BASE_URL}api/v1/music/songs/$id"
        return MediaItem.Builder()
            .setMediaId(id)
            .setUri("$songUrl/audio")
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title)
                    .setArtist(artist)
                    .setArtworkUri(Uri.parse("$songUrl/cover"))
                    .build()
            )
            .build()
    }

    private fun errorMessage(error: PlaybackException): String {
        // The HTTP status sits somewhere in the cause chain of the source error.
        val httpError = generateSequence<Throwable>(error) { it.cause }
            .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
            .firstOrNull()
        return when (httpError?.responseCode) {
            401, 403 -> "Tu sesión expiró. Inicia sesión de nuevo."
            else -> "No se pudo reproducir la canción"
        }
    }
}
