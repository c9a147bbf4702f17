/*
 * Loads one public playlist, chosen by the playlistId saved-state argument, and exposes its
 * metadata and songs as a read-only state flow. Loading starts on construction: metadata comes
 * from the full list of public playlists, then the songs are fetched separately. Adding the
 * playlist to the user's own playlists updates the same state with progress, then success or an
 * error.
 */
package com.jaldadex.ui.playlist

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.request.ImageRequest
import com.jaldadex.data.repository.MusicRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PublicPlaylistDetailViewModel @Inject constructor(
    private val musicRepository: MusicRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Construction throws IllegalStateException if the saved state has no playlistId, so
     * navigation must always supply it.
     */
    val playlistId: String = checkNotNull(savedStateHandle.get<String>("playlistId"))

    private val _uiState = MutableStateFlow(PublicPlaylistUiState())
    val uiState: StateFlow<PublicPlaylistUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // If the metadata call fails or the id is not found, this step is skipped. The name
            // and owner keep their previous values while the songs still load. The owner falls
            // back to "Usuario", and a null or zero cover size means there is no cover.
            musicRepository.getPublicPlaylists().onSuccess { all ->
                all.find { it.id == playlistId }?.let { meta ->
                    _uiState.update {
                        it.copy(
                            name = meta.name,
                            ownerName = meta.ownerName ?: "Usuario",
                            hasCover = (meta.coverSizeBytes ?: 0) > 0,
                            isMine = meta.isMine,
                        )
                    }
                }
            }
            // Only this call clears isLoading, so loading ends whether the songs arrive or fail.
            musicRepository.getPublicPlaylistSongs(playlistId)
                .onSuccess { list ->
                    _uiState.update { it.copy(isLoading = false, songs = list) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun coverRequest(context: Context): ImageRequest =
        musicRepository.publicPlaylistCoverImageRequest(context, playlistId)

    fun addToMyPlaylists() {
        viewModelScope.launch {
            // isAdding stays true until the repository answers; on failure, isAdded is left
            // unchanged.
            _uiState.update { it.copy(error = null, isAdding = true) }
            musicRepository.addPublicPlaylist(playlistId)
                .onSuccess {
                    _uiState.update {
                        it.copy(
                            isAdding = false,
                            isAdded = true,
                            infoMessage = "Agregada a tus playlists",
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isAdding = false, error = e.message) }
                }
        }
    }
}
