/*
 * Backs a single playlist screen. It reads the playlist id from saved state, loads that playlist's
 * songs from the repository into one UI state flow, and mirrors the shared player's current item
 * and playing flag through a listener that is added in init and removed in onCleared. A background
 * loop re-syncs the library while the import or any song download still reports "processing". The
 * user actions play, remove, rename, upload cover and delete each launch in viewModelScope and
 * report their outcome through the error and message fields of that same state.
 */
package com.jaldadex.ui.playlist

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import coil.request.ImageRequest
import com.jaldadex.data.local.PlaylistEntity
import com.jaldadex.data.local.SongEntity
import com.jaldadex.data.repository.MusicRepository
import com.jaldadex.data.repository.RateLimitException
import com.jaldadex.player.MusicPlayer
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@HiltViewModel
class PlaylistDetailViewModel @Inject constructor(
    private val musicRepository: MusicRepository,
    private val musicPlayer: MusicPlayer,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException at construction when the navigation arguments lack
     * "playlistId", so every later call can rely on a non-null id.
     */
    val playlistId: String = checkNotNull(savedStateHandle["playlistId"])

    private val _uiState = MutableStateFlow(PlaylistDetailUiState())
    val uiState: StateFlow<PlaylistDetailUiState> = _uiState.asStateFlow()
    /**
     * Picks this playlist out of the full list. It stays null until the first emission, or when no
     * playlist has this id, for example after deletion. WhileSubscribed(5_000) keeps the upstream
     * alive for five seconds after the last collector leaves.
     */
    val playlist: StateFlow<PlaylistEntity?> = musicRepository.observePlaylists()
        .map { playlists -> playlists.firstOrNull { it.id == playlistId } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Keeps currentMediaId and isPlaying in step with the shared player so the screen can mark the
     * song that is playing.
     */
    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            _uiState.update { it.copy(currentMediaId = mediaItem?.mediaId) }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // The callback carries only the flag, so the media id is read from the player at that
            // moment.
            _uiState.update {
                it.copy(
                    currentMediaId = musicPlayer.player.currentMediaItem?.mediaId,
                    isPlaying = isPlaying,
                )
            }
        }
    }

    /**
     * The listener is registered before the snapshot is taken, so a change that happens after the
     * snapshot still arrives as an event.
     */
    init {
        musicPlayer.player.addListener(playerListener)
        _uiState.update {
            it.copy(
                currentMediaId = musicPlayer.player.currentMediaItem?.mediaId,
                isPlaying = musicPlayer.player.isPlaying,
            )
        }
        load()
        startImportPoller()
    }

    // Periodically syncs while the playlist import or any song download is still processing.
    private fun startImportPoller() {
        viewModelScope.launch {
            while (isActive) {
                // The delay comes first, so the first check runs four seconds after construction.
                // The loop ends when viewModelScope is cancelled.
                delay(4000L)
                val importing = playlist.value?.importStatus == "processing"
                val hasProcessing = _uiState.value.songs.any { it.downloadStatus == "processing" }
                if (importing || hasProcessing) {
                    musicRepository.syncLibrary()
                    // Replaces only the songs, leaving isLoading, error and coverVersion
                    // untouched, so the list refreshes without a spinner. A failed fetch is
                    // ignored.
                    reloadSongsQuietly()
                }
            }
        }
    }

    private suspend fun reloadSongsQuietly() {
        musicRepository.getPlaylistSongs(playlistId).onSuccess { songs ->
            _uiState.update { it.copy(songs = songs) }
        }
    }

    fun load() {
        viewModelScope.launch {
            // The spinner shows only while no songs are held yet, so a reload keeps the existing
            // list visible.
            _uiState.update { it.copy(isLoading = it.songs.isEmpty(), error = null) }
            var attempt = 0
            // Only RateLimitException is retried, after 2.5 s, for at most five attempts. If all
            // five are rate-limited, which is about 12.5 s of waiting, the loading flag is cleared
            // with no error and the previous songs stay.
            while (attempt < 5) {
                musicRepository.getPlaylistSongs(playlistId).onSuccess { songs ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = null,
                            songs = songs,
                            coverVersion = it.coverVersion + 1,
                        )
                    }
                    // onSuccess is inline, so this returns from the whole coroutine and ends the
                    // retry loop.
                    return@launch
                }.onFailure { error ->
                    if (error is RateLimitException) {
                        delay(2500L)
                    } else {
                        _uiState.update { it.copy(isLoading = false, error = error.message) }
                        return@launch
                    }
                }
                attempt++
            }
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    fun coverRequest(context: Context, songId: String): ImageRequest =
        musicRepository.coverImageRequest(context, songId)

    fun playlistCoverRequest(context: Context): ImageRequest =
        musicRepository.playlistCoverImageRequest(context, playlistId, _uiState.value.coverVersion)

    fun playSong(song: SongEntity) {
        viewModelScope.launch {
            _uiState.update { it.copy(error = null, message = null) }
            var attempt = 0
            // Polls up to 25 times with a 2 s pause while the download is neither ready nor
            // failed, roughly 50 s before it gives up with a hint.
            while (attempt < 25) {
                val result = musicRepository.prepareSongPlayback(song.id)
                result.onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                    return@launch
                }
                // Cannot throw here, because a failure already returned above.
                val updated = result.getOrThrow()
                when (updated.downloadStatus) {
                    "ready" -> {
                        _uiState.update { it.copy(message = null) }
                        // Plays a copy carrying the refreshed title, artist and size. The queue is
                        // taken from the songs in the current state whose status is "ready".
                        musicPlayer.play(
                            song.copy(
                                title = updated.title,
                                artist = updated.artist,
                                fileSizeBytes = updated.fileSizeBytes,
                                downloadStatus = "ready",
                            ),
                            _uiState.value.songs.filter { it.downloadStatus == "ready" },
                        )
                        return@launch
                    }
                    "failed" -> {
                        _uiState.update { it.copy(error = "La descarga falló") }
                        return@launch
                    }
                    else -> {
                        _uiState.update { it.copy(message = "Preparando: ${updated.title}...") }
                        delay(2000L)
                    }
                }
                attempt++
            }
            _uiState.update { it.copy(message = "El audio aún se prepara, espera unos segundos") }
        }
    }

    fun removeSong(songId: String) {
        viewModelScope.launch {
            // The row is dropped locally only after the repository reports success, and no reload
            // follows.
            musicRepository.removeSongFromPlaylist(playlistId, songId).onSuccess {
                _uiState.update { state -> state.copy(songs = state.songs.filterNot { song -> song.id == songId }) }
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }

    fun uploadCover(bytes: ByteArray) {
        viewModelScope.launch {
            // isCoverUploading is reset on both branches, so the upload indicator cannot stay on
            // after a result.
            _uiState.update { it.copy(error = null, isCoverUploading = true) }
            musicRepository.uploadPlaylistCover(playlistId, bytes).onSuccess {
                _uiState.update {
                    it.copy(
                        message = "Portada actualizada",
                        coverVersion = it.coverVersion + 1,
                        isCoverUploading = false,
                    )
                }
            }.onFailure { error ->
                _uiState.update {
                    it.copy(
                        error = error.message,
                        isCoverUploading = false,
                    )
                }
            }
        }
    }

    /**
     * onDeleted runs only on success. viewModelScope dispatches on the main thread, so the
     * callback may touch UI or navigation.
     */
    fun deletePlaylist(onDeleted: () -> Unit) {
        viewModelScope.launch {
            musicRepository.deletePlaylist(playlistId).onSuccess {
                onDeleted()
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }

    fun rename(newName: String) {
        // The name is trimmed before saving. A blank name returns at once, with no error or
        // message.
        val name = newName.trim()
        if (name.isBlank()) return
        viewModelScope.launch {
            musicRepository.renamePlaylist(playlistId, name).onSuccess {
                _uiState.update { it.copy(message = "Nombre actualizado") }
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }

    fun clearMessages() {
        _uiState.update { it.copy(error = null, message = null) }
    }

    override fun onCleared() {
        // The player outlives this view model, so the listener is removed here. Otherwise it would
        // keep a reference to this object and go on updating its state.
        musicPlayer.player.removeListener(playerListener)
        super.onCleared()
    }
}
