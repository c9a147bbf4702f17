/*
 * Shows another user's public playlist from the single uiState of PublicPlaylistDetailViewModel,
 * with songs as plain text rows and no play controls. The one action, adding the playlist to the
 * user's own, goes through addToMyPlaylists; when the view model sets isAdded, an effect reports
 * it to the caller through onPlaylistsImported.
 */
package com.jaldadex.ui.playlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jaldadex.ui.Cover

/** Another user's public playlist: header, songs, and adding it to the user's playlists. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublicPlaylistDetailScreen(
    onBack: () -> Unit,
    onPlaylistsImported: () -> Unit = {},
    viewModel: PublicPlaylistDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on isAdded, so the effect reruns only when the flag changes and calls back only on the
    // change to true; a screen that starts with isAdded already true calls back on its first
    // composition.
    LaunchedEffect(uiState.isAdded) {
        if (uiState.isAdded) onPlaylistsImported()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(uiState.name) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                }
            },
        )
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Cover(
                        if (uiState.hasCover) viewModel.coverRequest(context) else null,
                        size = 120.dp,
                        contentDescription = "Portada",
                    )
                    Column(modifier = Modifier.padding(start = 16.dp)) {
                        // A blank owner name hides the whole "de …" line.
                        if (uiState.ownerName.isNotBlank()) Text("de ${uiState.ownerName}")
                        // The add button is hidden for the user's own playlists and once added,
                        // and disabled while a request runs, with the spinner beside it.
                        if (!uiState.isMine && !uiState.isAdded) {
                            Button(
                                onClick = viewModel::addToMyPlaylists,
                                enabled = !uiState.isAdding,
                            ) { Text("Agregar a mis playlists") }
                        }
                        if (uiState.isAdding) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }
                }
                // Loading, error and info are independent, so all three can show at once.
                if (uiState.isLoading) CircularProgressIndicator(modifier = Modifier.padding(8.dp))
                uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                uiState.infoMessage?.let { Text(it) }
            }
            // Rows are keyed by song id, which must be unique within the list.
            items(uiState.songs, key = { it.id }) { song ->
                Column(modifier = Modifier.padding(vertical = 6.dp)) {
                    Text(song.title)
                    song.artist?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
    }
}
