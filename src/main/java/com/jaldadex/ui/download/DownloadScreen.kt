/*
 * Shows a WebView on YouTube's mobile site above a bar for choosing a destination and adding the
 * current page. Every URL the WebView reports is passed to
 * DownloadViewModel.extractUrlFromWebView. The Agregar button sends the WebView's current URL to
 * addSong, so the view model gets both the browsing trail and the page open at the time of the
 * tap. The picker sets the playlist id, or null for Mis canciones, through selectPlaylist.
 * Progress and messages come back in uiState.
 */
package com.jaldadex.ui.download

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.jaldadex.ui.MessageRow

/** Browses YouTube's mobile site and adds the open video to the library or a chosen playlist. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadScreen(
    onBack: () -> Unit,
    viewModel: DownloadViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playlists by viewModel.playlists.collectAsStateWithLifecycle()
    // Holds the WebView built by the factory so the add button can read its URL later. It stays
    // null until the factory has run.
    var webView by remember { mutableStateOf<WebView?>(null) }
    var pickerOpen by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Agregar desde YouTube") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                }
            },
        )
        // factory runs once while this AndroidView stays in composition, so the WebView, its
        // client and the first load are set up once, not on every recomposition.
        AndroidView(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            factory = { ctx ->
                WebView(ctx).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Every URL the page reaches goes to the view model, which keeps only video
                    // URLs.
                    webViewClient = object : WebViewClient() {
                        // One address can arrive from several of these hooks, so
                        // extractUrlFromWebView may get the same URL more than once.
                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                            url?.let(viewModel::extractUrlFromWebView)
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            url?.let(viewModel::extractUrlFromWebView)
                            // The page's own location arrives as a quoted JSON string.
                            view?.evaluateJavascript("window.location.href") { value ->
                                value?.let(viewModel::extractUrlFromWebView)
                            }
                        }

                        override fun doUpdateVisitedHistory(
                            view: WebView?,
                            url: String?,
                            isReload: Boolean,
                        ) {
                            url?.let(viewModel::extractUrlFromWebView)
                        }
                    }
                    // The first page loads only after the client is set, so that page's own events
                    // reach the view model too.
                    loadUrl("https://m.youtube.com/")
                    webView = this
                }
            },
        )
        // The menu shares a Box with its button so that it opens anchored to the button.
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) {
                    // The label falls back to Mis canciones when no playlist is selected or when
                    // the selected id is not in the current list.
                    val selected = playlists.firstOrNull { it.id == uiState.selectedPlaylistId }
                        ?.name ?: "Mis canciones"
                    OutlinedButton(onClick = { pickerOpen = true }) {
                        Text("Guardar en: $selected")
                    }
                    DropdownMenu(
                        expanded = pickerOpen,
                        onDismissRequest = { pickerOpen = false },
                    ) {
                        // This entry passes null to selectPlaylist, the same value the label shows
                        // as Mis canciones.
                        DropdownMenuItem(
                            text = { Text("Mis canciones") },
                            onClick = { viewModel.selectPlaylist(null); pickerOpen = false },
                        )
                        playlists.forEach { playlist ->
                            DropdownMenuItem(
                                text = { Text(playlist.name) },
                                onClick = {
                                    viewModel.selectPlaylist(playlist.id)
                                    pickerOpen = false
                                },
                            )
                        }
                    }
                }
                // The URL is read at the moment of the tap. Before the factory runs, or with no
                // page loaded, addSong receives null.
                Button(
                    onClick = { viewModel.addSong(webView?.url) },
                    enabled = !uiState.isAdding,
                ) { Text("Agregar") }
            }
            if (uiState.isAdding) CircularProgressIndicator(modifier = Modifier.size(24.dp))
            // The status and error messages can show at the same time, and each one's Cerrar calls
            // clearMessages.
            uiState.statusMessage?.let {
                MessageRow(it, color = Color.Unspecified, onDismiss = viewModel::clearMessages)
            }
            uiState.errorMessage?.let {
                MessageRow(
                    it,
                    color = MaterialTheme.colorScheme.error,
                    onDismiss = viewModel::clearMessages,
                )
            }
        }
    }
}
