/*
 * LibraryViewModel holds the library screen's state and starts playback through MusicPlayer. That
 * state is one LibraryUiState flow plus song, playlist and public playlist lists read from
 * MusicRepository. Each user action launches a coroutine in viewModelScope, calls the repository
 * and folds the returned Result into the UI state as an errorMessage or infoMessage. A
 * Player.Listener registered in init keeps playingSongId and isPlaying in step with the player,
 * and onCleared removes it along with the error callback. When a session exists at construction,
 * init syncs once and starts a poller that resyncs every four seconds while anything is still
 * processing.
 */
package com.jaldadex.ui.library

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import coil.request.ImageRequest
import com.jaldadex.data.local.PlaylistEntity
import com.jaldadex.data.local.SongEntity
import com.jaldadex.data.remote.dto.PublicPlaylistDto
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
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@HiltViewModel
class LibraryViewModel @Inject constructor(
    private val musicRepository: MusicRepository,
    private val musicPlayer: MusicPlayer,
) : ViewModel() {

    /**
     * All screen state lives here, and every method changes it through update, which applies the
     * change atomically so coroutines finishing at the same time do not drop each other's fields.
     */
    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()

    /**
     * Eagerly starts collecting at construction, so songs.value is current even with no UI
     * collector; the poller, refresh and playSong all decide from this value.
     */
    val songs: StateFlow<List<SongEntity>> = musicRepository.observeSongs()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Upstream collection stops five seconds after the last subscriber leaves, and from then on
     * value keeps the last list received until someone collects again.
     */
    val playlists: StateFlow<List<PlaylistEntity>> = musicRepository.observePlaylists()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Written only by a successful loadPublicPlaylists; a failed load leaves the previous list in
     * place.
     */
    private val _publicPlaylists = MutableStateFlow<List<PublicPlaylistDto>>(emptyList())
    val publicPlaylists: StateFlow<List<PublicPlaylistDto>> = _publicPlaylists.asStateFlow()

    private val playerListener = object : Player.Listener {
        // The callback supplies only the boolean, so the song id is read from the player's current
        // item at the moment of the change.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _uiState.update {
                it.copy(
                    playingSongId = musicPlayer.player.currentMediaItem?.mediaId,
                    isPlaying = isPlaying
                )
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // STATE_ENDED alone is not enough; the index check confirms the last queue item
            // finished, e.g. with 3 items the index must be at least 2.
            if (playbackState == Player.STATE_ENDED &&
                musicPlayer.player.currentMediaItemIndex >= musicPlayer.player.mediaItemCount - 1
            ) {
                _uiState.update { state ->
                    state.copy(isPlaying = false)
                }
            }
        }

        // A null item, as when the playlist is cleared, sets playingSongId to null so no row stays
        // highlighted.
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            _uiState.update {
                it.copy(playingSongId = mediaItem?.mediaId)
            }
        }
    }

    init {
        // Player errors become an errorMessage and clear isPlaying; the callback captures this
        // view model, so onCleared resets it to null.
        musicPlayer.setOnPlaybackError { message ->
            _uiState.update {
                it.copy(
                    errorMessage = message,
                    isPlaying = false
                )
            }
        }
        
        // The player outlives this view model, so the listener must be removed in onCleared or the
        // player would keep updating a cleared instance.
        musicPlayer.player.addListener(playerListener)

        // Without a session neither the initial sync nor the poller runs; refresh can still be
        // called later.
        if (musicRepository.hasSession()) {
            refresh()
            startProcessingPoller()
        }
    }

    private fun startProcessingPoller() {
        viewModelScope.launch {
            // isActive turns false when viewModelScope is cancelled on clearing, which ends the
            // loop.
            while (isActive) {
                delay(4_000)
                if (musicRepository.hasSession()) {
                    // Decided from cached values, so an idle library costs only a list scan every
                    // four seconds and no network call.
                    val hasProcessing = songs.value.any { it.downloadStatus == "processing" } ||
                        playlists.value.any { it.importStatus == "processing" }

                    if (hasProcessing) {
                        // A failure whose message contains "sesión" stops the poller for good; any
                        // other failure is ignored and retried on the next tick.
                        musicRepository.syncLibrary().onFailure { error ->
                            if (error.message?.contains("sesión", ignoreCase = true) == true) {
                                return@launch
                            }
                        }
                    }
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The spinner shows only on a truly empty library; with content already loaded the
            // sync runs quietly behind it.
            val showLoading = songs.value.isEmpty() && playlists.value.isEmpty()
            _uiState.update { it.copy(isLoading = showLoading, errorMessage = null) }
            musicRepository.syncLibrary()
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                }
                .onFailure { error ->
                    if (error is RateLimitException) {
                        _uiState.update { it.copy(isLoading = false) }
                    } else {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = error.message
                            )
                        }
                    }
                }
        }
    }

    fun coverRequest(context: Context, songId: String): ImageRequest =
        musicRepository.coverImageRequest(context, songId)

    fun playlistCoverRequest(context: Context, playlistId: String, version: Int): ImageRequest =
        musicRepository.playlistCoverImageRequest(context, playlistId, version)

    fun playSong(song: SongEntity) {
        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null, infoMessage = null) }

            // Polls up to 25 times with a two-second delay only in the waiting branch, so at most
            // about 50 seconds of waiting plus call time; ready, failed or a call failure end the
            // loop early.
            repeat(25) { attempt ->
                val preparation = musicRepository.prepareSongPlayback(song.id)
                if (preparation.isFailure) {
                    _uiState.update { it.copy(errorMessage = preparation.exceptionOrNull()?.message) }
                    return@launch
                }

                // Safe after the isFailure check above, so getOrThrow cannot throw here.
                val updatedSong = preparation.getOrThrow()
                when (updatedSong.downloadStatus) {
                    "ready" -> {
                        _uiState.update { it.copy(infoMessage = null) }
                        // Keeps the caller's entity but overlays the freshly fetched title, artist
                        // and size, and forces the ready status.
                        val playableSong = song.copy(
                            title = updatedSong.title,
                            artist = updatedSong.artist,
                            fileSizeBytes = updatedSong.fileSizeBytes,
                            downloadStatus = "ready"
                        )
                        // The queue is every ready song in the current library list, in library
                        // order.
                        musicPlayer.play(
                            song = playableSong,
                            queue = songs.value.filter { it.downloadStatus == "ready" }
                        )
                        return@launch
                    }

                    "failed" -> {
                        _uiState.update { it.copy(errorMessage = "La descarga falló") }
                        return@launch
                    }

                    else -> {
                        // Any status other than ready or failed counts as still preparing and
                        // waits before the next attempt.
                        _uiState.update {
                            it.copy(infoMessage = "Preparando: ${updatedSong.title}...")
                        }
                        delay(2_000)
                    }
                }
            }

            // Reached only when all 25 attempts saw a non-terminal status.
            _uiState.update {
                it.copy(infoMessage = "El audio aún se prepara, espera unos segundos")
            }
        }
    }

    fun selectTab(tab: Int) {
        _uiState.update { it.copy(selectedTab = tab) }
        // Selecting tab 3 reloads the public playlists every time, not only on first visit.
        if (tab == 3) loadPublicPlaylists()
    }

    fun playPlaylist(playlistId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(errorMessage = null, infoMessage = null) }
            val result = musicRepository.getPlaylistSongs(playlistId)
            result.onSuccess { songs ->
                val readySongs = songs.filter { it.downloadStatus == "ready" }
                if (readySongs.isEmpty()) {
                    _uiState.update { it.copy(infoMessage = "La playlist no tiene canciones listas") }
                } else {
                    musicPlayer.play(
                        song = readySongs.first(),
                        queue = readySongs
                    )
                }
            }
            result.onFailure { error ->
                if (error !is RateLimitException) {
                    _uiState.update { it.copy(errorMessage = error.message) }
                }
            }
        }
    }

    fun loadPublicPlaylists() {
        viewModelScope.launch {
            // Uses its own isLoadingPublic flag so this load does not show the library spinner.
            _uiState.update { it.copy(isLoadingPublic = true, errorMessage = null) }
            musicRepository.getPublicPlaylists()
                .onSuccess { playlists ->
                    _publicPlaylists.value = playlists
                    _uiState.update { it.copy(isLoadingPublic = false) }
                }
                .onFailure { error ->
                    if (error is RateLimitException) {
                        _uiState.update { it.copy(isLoadingPublic = false) }
                    } else {
                        _uiState.update { it.copy(isLoadingPublic = false, errorMessage = error.message) }
                    }
                }
        }
    }

    fun publicPlaylistCoverRequest(context: Context, playlistId: String): ImageRequest =
        musicRepository.publicPlaylistCoverImageRequest(context, playlistId)

    fun togglePlaylistVisibility(playlist: PlaylistEntity) {
        viewModelScope.launch {
            // Requests the inverse of the entity's current flag; the message shown uses the value
            // the repository returns, not the requested one.
            musicRepository.setPlaylistVisibility(playlist.id, !playlist.isPublic)
                .onSuccess { isPublic ->
                    _uiState.update {
                        it.copy(infoMessage = if (isPublic) "Playlist pública" else "Playlist privada")
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = error.message) }
                }
        }
    }

    fun addPublicPlaylist(playlistId: String) {
        viewModelScope.launch {
            // pendingPlaylistId marks which public playlist is being added and is cleared on
            // either outcome.
            _uiState.update { it.copy(errorMessage = null, pendingPlaylistId = playlistId) }
            musicRepository.addPublicPlaylist(playlistId)
                .onSuccess {
                    _uiState.update { it.copy(infoMessage = "Playlist agregada a tus playlists", pendingPlaylistId = null) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(errorMessage = error.message, pendingPlaylistId = null) }
                }
        }
    }

    fun showAddSong() = _uiState.update { it.copy(showAddSong = true) }
    fun hideAddSong() = _uiState.update { it.copy(showAddSong = false) }
    fun showAddPlaylist() = _uiState.update { it.copy(showAddPlaylist = true) }
    fun hideAddPlaylist() = _uiState.update { it.copy(showAddPlaylist = false) }
    fun showAddToPlaylist(song: SongEntity) = _uiState.update {
        it.copy(showAddToPlaylist = true, selectedSongForPlaylist = song)
    }
    fun hideAddToPlaylist() = _uiState.update {
        it.copy(showAddToPlaylist = false, selectedSongForPlaylist = null)
    }

    fun addSong(title: String, artist: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // A blank artist is sent as null rather than an empty string.
            musicRepository.addSong(title, artist.ifBlank { null })
                .onSuccess { _uiState.update { it.copy(isLoading = false, showAddSong = false) } }
                .onFailure { error -> _uiState.update { it.copy(isLoading = false, errorMessage = error.message) } }
        }
    }

    fun deleteSong(songId: String) {
        viewModelScope.launch {
            // Stops playback first when the deleted song is the one currently playing.
            if (_uiState.value.playingSongId == songId) musicPlayer.stop()
            musicRepository.deleteSong(songId)
                .onFailure { error -> _uiState.update { it.copy(errorMessage = error.message) } }
        }
    }

    fun addPlaylist(name: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            musicRepository.addPlaylist(name)
                .onSuccess { _uiState.update { it.copy(isLoading = false, showAddPlaylist = false) } }
                .onFailure { error -> _uiState.update { it.copy(isLoading = false, errorMessage = error.message) } }
        }
    }

    fun showImportSpotify(isAlbum: Boolean = false) {
        // isAlbum is kept in state for the import dialog; hideImportSpotify leaves it unchanged.
        _uiState.update { it.copy(showImportSpotify = true, isAlbum = isAlbum) }
    }

    fun hideImportSpotify() {
        _uiState.update { it.copy(showImportSpotify = false) }
    }

    fun importSpotifyPlaylist(spotifyUrl: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isImportingSpotify = true, errorMessage = null, infoMessage = null) }
            musicRepository.importSpotifyPlaylist(spotifyUrl)
                .onSuccess { count ->
                    _uiState.update {
                        // On success the dialog closes and the view switches to tab 2, where the
                        // imported playlist appears.
                        it.copy(
                            infoMessage = "Importando $count canciones desde Spotify...",
                            showImportSpotify = false,
                            isImportingSpotify = false,
                            selectedTab = 2
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(isImportingSpotify = false, errorMessage = error.message)
                    }
                }
        }
    }

    fun deletePlaylist(playlistId: String) {
        viewModelScope.launch {
            musicRepository.deletePlaylist(playlistId)
                .onFailure { error -> _uiState.update { it.copy(errorMessage = error.message) } }
        }
    }

    fun addSongToPlaylist(playlistId: String) {
        // Read before launching so the song is fixed even if the sheet is hidden meanwhile; with
        // no selection the call does nothing.
        val song = _uiState.value.selectedSongForPlaylist ?: return
        viewModelScope.launch {
            musicRepository.addSongToPlaylist(playlistId, song.id)
                .onSuccess { message ->
                    hideAddToPlaylist()
                    _uiState.update { it.copy(infoMessage = message) }
                }
                .onFailure { error -> _uiState.update { it.copy(errorMessage = error.message) } }
        }
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }
    fun clearInfoMessage() = _uiState.update { it.copy(infoMessage = null) }

    /**
     * Undoes both registrations made in init before the scope is cancelled.
     */
    override fun onCleared() {
        musicPlayer.player.removeListener(playerListener)
        musicPlayer.setOnPlaybackError(null)
        super.onCleared()
    }
}
