/*
 * Turns a YouTube address taken from a web view into a canonical watch URL, asks the repository to
 * fetch that song, and polls until the backend has it ready. It then stores the song and
 * optionally links it to the selected playlist. All progress and messages live in one
 * DownloadUiState flow, which every method changes through copy inside update. Playlists come from
 * a separate repository flow. A new addSong call is refused only while isAdding is true, and that
 * flag is set inside the launched coroutine.
 */
package com.jaldadex.ui.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jaldadex.data.local.PlaylistEntity
import com.jaldadex.data.remote.dto.SongDto
import com.jaldadex.data.repository.MusicRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DownloadViewModel @Inject constructor(
    private val musicRepository: MusicRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DownloadUiState())
    val uiState: StateFlow<DownloadUiState> = _uiState.asStateFlow()

    /**
     * Starts as an empty list and keeps the repository collection running for 5 seconds after the
     * last subscriber leaves.
     */
    val playlists: StateFlow<List<PlaylistEntity>> =
        musicRepository.observePlaylists()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // The library sync runs once, when the ViewModel is created.
        viewModelScope.launch { musicRepository.syncLibrary() }
    }

    fun extractUrlFromWebView(url: String) {
        // An address with no recognizable 11-character id is ignored, so the previous state stays
        // unchanged.
        val normalized = normalizeUrl(url) ?: return
        _uiState.update { current ->
            current.copy(
                currentUrl = normalized,
                hasVideo = true,
                errorMessage = null,
                added = false,
            )
        }
    }

    fun selectPlaylist(playlistId: String?) {
        _uiState.update { it.copy(selectedPlaylistId = playlistId) }
    }

    fun addSong(vararg candidateUrls: String?) {
        if (_uiState.value.isAdding) return

        val url = (candidateUrls.filterNotNull() + _uiState.value.currentUrl)
            .firstNotNullOfOrNull { normalizeUrl(it) }

        if (url == null) {
            _uiState.update { it.copy(errorMessage = "Abre un video de YouTube primero") }
            return
        }

        _uiState.update {
            it.copy(
                currentUrl = url,
                hasVideo = true,
                errorMessage = null,
                added = false,
            )
        }

        // The playlist is captured before launching, so a later selectPlaylist call does not
        // change where this song goes.
        val playlistId = _uiState.value.selectedPlaylistId

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isAdding = true,
                    statusMessage = "Agregando canción...",
                    errorMessage = null,
                    added = false,
                )
            }

            // 1) Crear request en el backend
            val downloadResult = musicRepository.downloadFromYoutube(url).getOrElse { e ->
                _uiState.update { it.copy(isAdding = false, errorMessage = e.message) }
                // Clearing isAdding lets the user retry, but the earlier statusMessage is left in
                // place.
                return@launch
            }

            val initialSong = downloadResult.song

            // A reused song, or one that is already ready, skips polling.
            if (downloadResult.reused || initialSong.downloadStatus == "ready") {
                finishAdd(initialSong, playlistId, instant = true, reused = downloadResult.reused)
                return@launch
            }

            _uiState.update { it.copy(statusMessage = "Preparando: ${initialSong.title}") }

            // 2) Esperar a que el backend deje el archivo listo
            val readySong = musicRepository.pollSongUntilReady(initialSong.id).getOrElse { e ->
                _uiState.update { it.copy(isAdding = false, errorMessage = e.message) }
                return@launch
            }

            finishAdd(readySong, playlistId, instant = false, reused = false)
        }
    }

    /**
     * Guarda la canción y, opcionalmente, la mete en la playlist elegida.
     */
    private suspend fun finishAdd(
        song: SongDto,
        playlistId: String?,
        instant: Boolean,
        reused: Boolean,
    ) {
        musicRepository.upsertSong(song)

        if (playlistId != null) {
            musicRepository.addSongToPlaylist(playlistId, song.id)
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isAdding = false,
                            errorMessage = "Agregada, pero no se pudo poner en la playlist: ${e.message}",
                        )
                    }
                    // This returns from finishAdd itself, because onFailure is inline. Sync and
                    // the success message are skipped, although the song was already upserted.
                    return
                }
        }

        musicRepository.syncLibrary()

        // A null size counts as 0. Integer division turns 1536 bytes into 1 KB, and anything under
        // 1024 bytes gives 0, so the size suffix is dropped.
        val sizeKb = (song.fileSizeBytes ?: 0) / 1024
        val where = if (playlistId != null) " y agregada a tu playlist" else " en Mis canciones"
        // reused is checked first, so a reused song gets the "al instante" text even though
        // instant is also true.
        val message = when {
            reused -> "Canción agregada al instante: ${song.title}"
            instant -> "Canción lista: ${song.title}"
            else -> "Canción agregada: ${song.title}"
        }

        _uiState.update {
            it.copy(
                isAdding = false,
                statusMessage = message +
                    if (sizeKb > 0) " (~${sizeKb} KB)$where" else where,
                added = true,
            )
        }
    }

    fun clearMessages() {
        // Only the messages and the added flag are reset; the URL and the playlist selection are
        // kept.
        _uiState.update { it.copy(statusMessage = null, errorMessage = null, added = false) }
    }

    private fun normalizeUrl(raw: String): String? {
        val cleaned = raw
            .trim()
            .removeSurrounding("\"")
            .replace("\\/", "/")

        // Surrounding quotes and escaped slashes have already been removed. The literal text
        // "null" and a blank page are rejected.
        if (cleaned.isBlank() || cleaned == "null" || cleaned == "about:blank") return null

        val patterns = listOf(
            Regex("""[?&]v=([a-zA-Z0-9_-]{11})"""),
            Regex("""youtu\.be/([a-zA-Z0-9_-]{11})"""),
            Regex("""/shorts/([a-zA-Z0-9_-]{11})"""),
            Regex("""/embed/([a-zA-Z0-9_-]{11})"""),
            Regex("""/live/([a-zA-Z0-9_-]{11})"""),
            Regex("""/watch/([a-zA-Z0-9_-]{11})"""),
            Regex("""/v/([a-zA-Z0-9_-]{11})"""),
        )

        for (pattern in patterns) {
            val id = pattern.find(cleaned)?.groupValues?.getOrNull(1)
            if (id != null) return "https://www.youtube.com/watch?v=$id"
        }
        return null
    }
}
