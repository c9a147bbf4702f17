package com.jaldadex.ui.playlist

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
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
import androidx.compose.material3.Button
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.jaldadex.R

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
    var renameText by remember { mutableStateOf<String?>(null) }
    var confirmDelete by remember { mutableStateOf(false) }
    var cropBitmap by remember { mutableStateOf<Bitmap?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        cropBitmap = uri?.let { u ->
            context.contentResolver.openInputStream(u)?.use { BitmapFactory.decodeStream(it) }
        }
    }

    Column(Modifier.fillMaxSize()) {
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
                IconButton(onClick = { confirmDelete = true }) {
                    Icon(Icons.Default.Delete, contentDescription = "Eliminar playlist")
                }
            },
        )
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 16.dp)) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val coverModifier = Modifier.size(120.dp)
                    if (playlist?.hasCover == true) {
                        // A new coverVersion gives a new cache key, so an uploaded cover reloads.
                        val request = remember(uiState.coverVersion) { viewModel.playlistCoverRequest(context) }
                        AsyncImage(model = request, contentDescription = "Portada", modifier = coverModifier)
                    } else {
                        Image(painterResource(R.drawable.ic_playlist_bars), "Portada", coverModifier)
                    }
                    Column(Modifier.padding(start = 16.dp)) {
                        OutlinedButton(
                            onClick = { picker.launch("image/*") },
                            enabled = !uiState.isCoverUploading,
                        ) { Text("Cambiar portada") }
                        if (uiState.isCoverUploading) CircularProgressIndicator(Modifier.size(24.dp))
                        Button(onClick = {
                            uiState.songs.firstOrNull { it.downloadStatus == "ready" }?.let(viewModel::playSong)
                        }) { Text("Reproducir") }
                    }
                }
                if (uiState.isLoading) CircularProgressIndicator(Modifier.padding(8.dp))
                val notice = uiState.error ?: uiState.message
                if (notice != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        val color = if (uiState.error != null) MaterialTheme.colorScheme.error else Color.Unspecified
                        Text(notice, color = color, modifier = Modifier.weight(1f))
                        TextButton(onClick = viewModel::clearMessages) { Text("Cerrar") }
                    }
                }
            }
            items(uiState.songs, key = { it.id }) { song ->
                Row(Modifier.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        model = viewModel.coverRequest(context, song.id),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                    )
                    Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        Text(song.title)
                        song.artist?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                        val status = when {
                            uiState.currentMediaId == song.id && uiState.isPlaying -> "Reproduciendo"
                            song.downloadStatus == "processing" -> "Procesando..."
                            song.downloadStatus == "failed" -> "Falló"
                            else -> null
                        }
                        status?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
                    }
                    IconButton(onClick = { viewModel.playSong(song) }) {
                        Icon(Icons.Default.PlayArrow, contentDescription = "Reproducir")
                    }
                    IconButton(onClick = { viewModel.removeSong(song.id) }) {
                        Icon(Icons.Default.Close, contentDescription = "Quitar de la playlist")
                    }
                }
            }
        }
    }

    renameText?.let { text ->
        AlertDialog(
            onDismissRequest = { renameText = null },
            title = { Text("Renombrar playlist") },
            text = { OutlinedTextField(value = text, onValueChange = { renameText = it }, label = { Text("Nombre") }) },
            confirmButton = {
                TextButton(onClick = { viewModel.rename(text); renameText = null }) { Text("Guardar") }
            },
            dismissButton = { TextButton(onClick = { renameText = null }) { Text("Cancelar") } },
        )
    }
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("¿Eliminar playlist?") },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; viewModel.deletePlaylist(onBack) }) { Text("Eliminar") }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancelar") } },
        )
    }
    cropBitmap?.let { bitmap ->
        ImageCropDialog(
            bitmap = bitmap,
            onDismiss = { cropBitmap = null },
            onConfirm = { bytes -> viewModel.uploadCover(bytes); cropBitmap = null },
        )
    }
}
