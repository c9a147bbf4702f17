/*
 * Renders the library from four flows of LibraryViewModel and keeps no state of its own: every tap
 * goes to a view-model method or a navigation callback, and the screen redraws from what comes
 * back. The selected tab lives in uiState, so one LazyColumn switches its content by index, and
 * each branch puts its action buttons in a first item above the rows. The row composables take the
 * view model and call it directly for play, delete, visibility and add actions. HomeDialogs is
 * composed after the Column and is driven by the same uiState and unfiltered playlists.
 */
package com.jaldadex.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jaldadex.data.local.PlaylistEntity
import com.jaldadex.data.local.SongEntity
import com.jaldadex.data.remote.dto.PublicPlaylistDto
import com.jaldadex.ui.Cover
import com.jaldadex.ui.MessageRow
import com.jaldadex.ui.SongStatus
import com.jaldadex.ui.auth.AuthViewModel

/**
 * The order must match the branches of the `when` inside the LazyColumn: 0 songs, 1 albums, 2
 * playlists, and any other index falls through to the public list. Reordering titles without the
 * branches would put the wrong list under a tab.
 */
private val TABS = listOf("Canciones", "Álbumes", "Playlists", "Públicas")

/**
 * Library home: songs, albums (Spotify album imports), playlists and public playlists in four
 * tabs, with the messages and dialogs of [LibraryViewModel].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    authViewModel: AuthViewModel,
    onOpenDownloads: () -> Unit,
    onOpenPlaylist: (String) -> Unit,
    onOpenPublicPlaylist: (String) -> Unit,
    viewModel: LibraryViewModel = hiltViewModel(),
) {
    // Collection stops while the lifecycle is below STARTED and resumes with the latest values, so
    // each of these reads is the current snapshot on every recomposition.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val songs by viewModel.songs.collectAsStateWithLifecycle()
    val playlists by viewModel.playlists.collectAsStateWithLifecycle()
    val publicPlaylists by viewModel.publicPlaylists.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize()) {
        // The title calls getUserEmail() directly instead of collecting a flow, so it only changes
        // when something else recomposes this screen.
        TopAppBar(
            title = {
                Text(authViewModel.getUserEmail(), style = MaterialTheme.typography.titleSmall)
            },
            actions = {
                IconButton(onClick = viewModel::refresh) {
                    Icon(Icons.Default.Refresh, contentDescription = "Actualizar")
                }
                IconButton(onClick = onOpenDownloads) {
                    Icon(Icons.Default.Add, contentDescription = "Agregar desde YouTube")
                }
                IconButton(onClick = authViewModel::logout) {
                    Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Cerrar sesión")
                }
            },
        )
        // The bar sits between the app bar and the messages and takes no space when not loading.
        if (uiState.isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        // Error and info are independent: both rows can show at once, and each dismiss clears only
        // its own message.
        uiState.errorMessage?.let {
            MessageRow(
                it,
                color = MaterialTheme.colorScheme.error,
                onDismiss = viewModel::clearError,
            )
        }
        uiState.infoMessage?.let {
            MessageRow(
                it,
                color = MaterialTheme.colorScheme.primary,
                onDismiss = viewModel::clearInfoMessage,
            )
        }
        // A Tab click only asks the view model; the indicator moves when uiState.selectedTab comes
        // back changed, not on the tap itself.
        TabRow(selectedTabIndex = uiState.selectedTab) {
            TABS.forEachIndexed { index, title ->
                Tab(
                    selected = uiState.selectedTab == index,
                    onClick = { viewModel.selectTab(index) },
                    text = { Text(title) },
                )
            }
        }
        // weight(1f) gives the list the height left after the app bar, progress bar, messages and
        // tabs, so only the list scrolls.
        LazyColumn(modifier = Modifier.weight(1f)) {
            when (uiState.selectedTab) {
                0 -> {
                    item {
                        Button(
                            onClick = viewModel::showAddSong,
                            modifier = Modifier.padding(8.dp),
                        ) { Text("Agregar canción") }
                    }
                    // Rows are keyed by song id, which keeps row identity across inserts and
                    // deletes; ids must be unique in the list, since LazyColumn rejects duplicate
                    // keys.
                    items(songs, key = { it.id }) { song ->
                        SongRow(
                            song,
                            isCurrent = uiState.playingSongId == song.id,
                            isPlaying = uiState.isPlaying,
                            viewModel = viewModel,
                        )
                    }
                }
                // Album tab: imports go through showImportSpotify with isAlbum set, unlike the
                // Playlists tab.
                1 -> {
                    item {
                        Button(
                            onClick = { viewModel.showImportSpotify(isAlbum = true) },
                            modifier = Modifier.padding(8.dp),
                        ) { Text("Importar álbum de Spotify") }
                    }
                    // Albums are playlists whose source is exactly "spotify_album"; the Playlists
                    // tab shows the same list unfiltered, so an imported album appears in both
                    // tabs.
                    items(playlists.filter { it.source == "spotify_album" }, key = { it.id }) {
                        PlaylistRow(it, viewModel = viewModel, onOpen = onOpenPlaylist)
                    }
                }
                2 -> {
                    item {
                        Row(
                            modifier = Modifier.padding(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            Button(onClick = viewModel::showAddPlaylist) { Text("Nueva playlist") }
                            // Same import entry as the Albums tab, but with isAlbum false.
                            Button(onClick = { viewModel.showImportSpotify(false) }) {
                                Text("Importar de Spotify")
                            }
                        }
                    }
                    items(playlists, key = { it.id }) {
                        PlaylistRow(it, viewModel = viewModel, onOpen = onOpenPlaylist)
                    }
                }
                else -> {
                    // The spinner is added as its own first item and does not hide rows already
                    // loaded, so old results stay visible during a reload.
                    if (uiState.isLoadingPublic) {
                        item { CircularProgressIndicator(modifier = Modifier.padding(16.dp)) }
                    }
                    // isPending compares each row with the one pendingPlaylistId, so at most one
                    // row shows the in-progress spinner.
                    items(publicPlaylists, key = { it.id }) {
                        PublicPlaylistRow(
                            it,
                            isPending = uiState.pendingPlaylistId == it.id,
                            viewModel = viewModel,
                            onOpen = onOpenPublicPlaylist,
                        )
                    }
                }
            }
        }
    }
    // Composed outside the Column so dialogs overlay the whole screen; it gets the full playlist
    // list, not the album-filtered one.
    HomeDialogs(uiState, playlists = playlists, viewModel = viewModel)
}

/**
 * The row is tinted whenever the song is the current one, paused or not, while SongStatus is told
 * it plays only when it is current and playback is on. Example: current and paused gives a tinted
 * row with a primary-colored title and a status with isPlaying false.
 */
@Composable
private fun SongRow(
    song: SongEntity,
    isCurrent: Boolean,
    isPlaying: Boolean,
    viewModel: LibraryViewModel,
) {
    val context = LocalContext.current
    val highlight = if (isCurrent) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
    } else {
        Color.Transparent
    }
    Row(
        modifier = Modifier.fillMaxWidth().background(highlight).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The cover request is rebuilt from context and song id on each recomposition of the row.
        Cover(viewModel.coverRequest(context, song.id))
        Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(
                song.title,
                color = if (isCurrent) MaterialTheme.colorScheme.primary else Color.Unspecified,
            )
            // A null artist drops the line entirely; an empty string still emits an empty Text.
            song.artist?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            SongStatus(isPlaying = isCurrent && isPlaying, downloadStatus = song.downloadStatus)
        }
        IconButton(onClick = { viewModel.playSong(song) }) {
            Icon(Icons.Default.PlayArrow, contentDescription = "Reproducir")
        }
        IconButton(onClick = { viewModel.showAddToPlaylist(song) }) {
            Icon(Icons.Default.Add, contentDescription = "Agregar a playlist")
        }
        // Deletion is sent at once by id; this row asks for no confirmation.
        IconButton(onClick = { viewModel.deleteSong(song.id) }) {
            Icon(Icons.Default.Delete, contentDescription = "Eliminar")
        }
    }
}

@Composable
private fun PlaylistRow(
    playlist: PlaylistEntity,
    viewModel: LibraryViewModel,
    onOpen: (String) -> Unit,
) {
    val context = LocalContext.current
    // The whole row opens the playlist by id; the icon buttons at the end handle their own taps
    // instead of opening it.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onOpen(playlist.id) }.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without hasCover, no request is built and Cover receives null.
        Cover(
            if (playlist.hasCover) viewModel.playlistCoverRequest(context, playlist.id, 0) else null
        )
        Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(playlist.name)
            // The import suffix appears only when importStatus is exactly "processing". Example:
            // songCount 3, importDone 3, importTotal 10 gives "3 canciones · Importando 3/10"; any
            // other status gives "3 canciones".
            val importing = if (playlist.importStatus == "processing") {
                " · Importando ${playlist.importDone}/${playlist.importTotal}"
            } else ""
            Text(
                "${playlist.songCount} canciones$importing",
                style = MaterialTheme.typography.bodySmall,
            )
            if (playlist.isPublic) Text("Pública", style = MaterialTheme.typography.labelSmall)
        }
        IconButton(onClick = { viewModel.playPlaylist(playlist.id) }) {
            Icon(Icons.Default.PlayArrow, contentDescription = "Reproducir playlist")
        }
        IconButton(onClick = { viewModel.togglePlaylistVisibility(playlist) }) {
            // The icon shows the action, not the state: Lock on a public playlist makes it
            // private, Share on a private one makes it public.
            if (playlist.isPublic) {
                Icon(Icons.Default.Lock, contentDescription = "Hacer privada")
            } else {
                Icon(Icons.Default.Share, contentDescription = "Hacer pública")
            }
        }
        IconButton(onClick = { viewModel.deletePlaylist(playlist.id) }) {
            Icon(Icons.Default.Delete, contentDescription = "Eliminar playlist")
        }
    }
}

@Composable
private fun PublicPlaylistRow(
    playlist: PublicPlaylistDto,
    isPending: Boolean,
    viewModel: LibraryViewModel,
    onOpen: (String) -> Unit,
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onOpen(playlist.id) }.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null or zero coverSizeBytes counts as no cover, so no request is made.
        val hasCover = (playlist.coverSizeBytes ?: 0L) > 0L
        Cover(if (hasCover) viewModel.publicPlaylistCoverRequest(context, playlist.id) else null)
        Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(playlist.name)
            playlist.ownerName?.let { Text("de $it", style = MaterialTheme.typography.bodySmall) }
        }
        when {
            // The order of cases matters: the user's own playlists get no control at all, even if
            // pending; otherwise a pending id shows a spinner in place of the add button, so it
            // cannot be tapped again until pendingPlaylistId changes.
            playlist.isMine -> Unit
            isPending -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
            else -> IconButton(onClick = { viewModel.addPublicPlaylist(playlist.id) }) {
                Icon(Icons.Default.Add, contentDescription = "Agregar a mis playlists")
            }
        }
    }
}
