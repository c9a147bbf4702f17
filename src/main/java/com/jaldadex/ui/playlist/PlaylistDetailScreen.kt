/*
 * Shows one of the user's playlists from PlaylistDetailViewModel, reading the name and cover flag
 * from the playlist flow and the songs, flags and messages from uiState. Two pieces of local state
 * drive the dialogs: renameText, where null means the rename dialog is hidden and any other value
 * is its edited text, and cropBitmap, where a decoded image opens ImageCropDialog. A new cover
 * flows from the system picker to a decoded bitmap, then to the crop dialog, then as bytes to
 * uploadCover, and a new coverVersion rebuilds the cover request. Deletion hands onBack to the
 * view model instead of calling it here.
 */
package com.jaldadex.ui.playlist

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jaldadex.ui.Cover
import com.jaldadex.ui.MessageRow
import com.jaldadex.ui.SongStatus

/** One of the user's playlists: cover, rename, delete, and its songs with play and remove. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaylistDetailScreen(
    onBack: () -> Unit,
    viewModel: PlaylistDetailViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playlist by viewModel.playlist.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Null hides the rename dialog; a non-null string both shows it and holds the text being
    // edited.
    var renameText by remember { mutableStateOf<String?>(null) }
    var cropBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // A cancelled pick gives a null uri, and an undecodable image makes decodeStream return null;
    // either way cropBitmap stays null and no crop dialog opens. Decoding runs in the result
    // callback on the main thread.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        cropBitmap = uri?.let { u ->
            context.contentResolver.openInputStream(u)?.use { BitmapFactory.decodeStream(it) }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(playlist?.name ?: "Playlist") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                }
            },
            actions = {
                IconButton(onClick = { renameText = playlist?.name ?: "" }) {
                    Icon(Icons.Default.Edit, contentDescription = "Renombrar")
                }
                IconButton(onClick = { viewModel.deletePlaylist(onBack) }) {
                    Icon(Icons.Default.Delete, contentDescription = "Eliminar playlist")
                }
            },
        )
        // The header, progress and messages are the first list item, so they scroll away together
        // with the songs.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp),
        ) {
            item {
                // `hasCover == true` treats a playlist that has not loaded yet as having no cover,
                // so Cover gets null until it arrives.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A new coverVersion gives a new cache key, so an uploaded cover reloads.
                    val request = if (playlist?.hasCover == true) {
                        remember(uiState.coverVersion) { viewModel.playlistCoverRequest(context) }
                    } else null
                    Cover(request, size = 120.dp, contentDescription = "Portada")
                    Column(modifier = Modifier.padding(start = 16.dp)) {
                        // Disabled during an upload, so a second pick cannot start while one is in
                        // flight.
                        OutlinedButton(
                            onClick = { picker.launch("image/*") },
                            enabled = !uiState.isCoverUploading,
                        ) { Text("Cambiar portada") }
                        if (uiState.isCoverUploading) {
                            CircularProgressIndicator(modifier = Modifier.size(24.dp))
                        }
                    }
                }
                if (uiState.isLoading) CircularProgressIndicator(modifier = Modifier.padding(8.dp))
                // Only one notice shows: an error hides any message, and only an error is drawn in
                // the error color.
                val notice = uiState.error ?: uiState.message
                if (notice != null) {
                    MessageRow(
                        notice,
                        color = if (uiState.error != null) {
                            MaterialTheme.colorScheme.error
                        } else {
                            Color.Unspecified
                        },
                        onDismiss = viewModel::clearMessages,
                    )
                }
            }
            // The songs come from uiState, not from the playlist flow, and are keyed by id, which
            // must be unique in the list.
            items(uiState.songs, key = { it.id }) { song ->
                Row(
                    modifier = Modifier.padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Cover(viewModel.coverRequest(context, song.id))
                    Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        Text(song.title)
                        song.artist?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        // The status shows playing only when this song is the player's current
                        // media and playback is active.
                        SongStatus(
                            isPlaying = uiState.currentMediaId == song.id && uiState.isPlaying,
                            downloadStatus = song.downloadStatus,
                        )
                    }
                    IconButton(onClick = { viewModel.playSong(song) }) {
                        Icon(Icons.Default.PlayArrow, contentDescription = "Reproducir")
                    }
                    // Removal is sent at once by id, with no confirmation.
                    IconButton(onClick = { viewModel.removeSong(song.id) }) {
                        Icon(Icons.Default.Close, contentDescription = "Quitar de la playlist")
                    }
                }
            }
        }
    }

    // Confirm passes the text as typed, with no trimming here, then hides the dialog; an outside
    // tap or Cancel discards the edit.
    renameText?.let { text ->
        AlertDialog(
            onDismissRequest = { renameText = null },
            title = { Text("Renombrar playlist") },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { renameText = it },
                    label = { Text("Nombre") },
                )
            },
            confirmButton = {
                TextButton(onClick = { viewModel.rename(text); renameText = null }) {
                    Text("Guardar")
                }
            },
            dismissButton = { TextButton(onClick = { renameText = null }) { Text("Cancelar") } },
        )
    }
    // Confirm uploads the cropped bytes and closes the dialog; dismissing only drops the bitmap,
    // so nothing is uploaded.
    cropBitmap?.let { bitmap ->
        ImageCropDialog(
            bitmap = bitmap,
            onDismiss = { cropBitmap = null },
            onConfirm = { bytes -> viewModel.uploadCover(bytes); cropBitmap = null },
        )
    }
}
