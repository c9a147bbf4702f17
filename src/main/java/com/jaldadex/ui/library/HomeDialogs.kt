/*
 * Shows the library home screen's dialogs from flags in LibraryUiState. More than one dialog can
 * be up at once if several flags are set. Every button and dismissal calls LibraryViewModel
 * directly, so a dialog opens and closes only when the view model changes its flag. Text typed
 * into a dialog lives in remember state inside that dialog's if-block, so it is lost when the flag
 * turns false and starts empty the next time.
 */
package com.jaldadex.ui.library

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.jaldadex.data.local.PlaylistEntity

/** The home screen's dialogs, each shown while its flag in [uiState] is set. */
@Composable
internal fun HomeDialogs(
    uiState: LibraryUiState,
    playlists: List<PlaylistEntity>,
    viewModel: LibraryViewModel,
) {
    if (uiState.showAddSong) {
        // Both strings go to addSong exactly as typed, blank ones included.
        var title by remember { mutableStateOf("") }
        var artist by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = viewModel::hideAddSong,
            title = { Text("Nueva canción") },
            text = {
                Column {
                    OutlinedTextField(
                        value = title,
                        onValueChange = { title = it },
                        label = { Text("Título") },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = artist,
                        onValueChange = { artist = it },
                        label = { Text("Artista (opcional)") },
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = { viewModel.addSong(title, artist) }) { Text("Agregar") }
            },
            dismissButton = { TextButton(onClick = viewModel::hideAddSong) { Text("Cancelar") } },
        )
    }
    // The dialog closes only when showAddPlaylist becomes false in the view model's state, not by
    // itself after Crear.
    if (uiState.showAddPlaylist) {
        TextFieldDialog(
            title = "Crear playlist",
            label = "Nombre",
            confirmText = "Crear",
            enabled = true,
            onDismiss = viewModel::hideAddPlaylist,
            onConfirm = viewModel::addPlaylist,
        )
    }
    if (uiState.showImportSpotify) {
        // isAlbum changes only the title; importSpotifyPlaylist receives the URL either way. The
        // confirm button is disabled while an import runs, so this dialog cannot start a second
        // one.
        TextFieldDialog(
            title = if (uiState.isAlbum) {
                "Importar álbum de Spotify"
            } else {
                "Importar playlist de Spotify"
            },
            label = "URL de Spotify",
            confirmText = "Importar",
            enabled = !uiState.isImportingSpotify,
            onDismiss = viewModel::hideImportSpotify,
            onConfirm = viewModel::importSpotifyPlaylist,
        )
    }
    // Tapping a playlist sends only its id to addSongToPlaylist, so the song comes from the view
    // model's own state. With no playlists, the dialog shows just Cancelar.
    if (uiState.showAddToPlaylist) {
        AlertDialog(
            onDismissRequest = viewModel::hideAddToPlaylist,
            title = { Text("Agregar a playlist") },
            text = {
                Column {
                    playlists.forEach { playlist ->
                        TextButton(
                            onClick = { viewModel.addSongToPlaylist(playlist.id) },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(playlist.name) }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = viewModel::hideAddToPlaylist) { Text("Cancelar") }
            },
        )
    }
}

/** A dialog with one text field; [confirmText] sends its value to [onConfirm] while [enabled]. */
@Composable
private fun TextFieldDialog(
    title: String,
    label: String,
    confirmText: String,
    enabled: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Each TextFieldDialog call remembers its own value, so the playlist and Spotify dialogs keep
    // separate text.
    var value by remember { mutableStateOf("") }
    // Only the confirm button follows enabled; the field and Cancelar stay active during an
    // import.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            OutlinedTextField(
                value = value,
                onValueChange = { value = it },
                label = { Text(label) },
                singleLine = true,
            )
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(value) }, enabled = enabled) { Text(confirmText) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } },
    )
}
