/*
 * Draws the wrapped content and, over it, a blocking update dialog whenever the view model's state
 * reports OBSOLETE and carries an UpdateInfo. The state is collected with lifecycle awareness, so
 * the gate recomposes as the view model publishes new info or status. The dialog's only button
 * hands the download URL to an ACTION_VIEW intent.
 */
package com.jaldadex.update

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Hard update gate. Renders the wrapped [content] and, when [UpdateStatus.OBSOLETE] is
 * reported, overlays a non-dismissible dialog pointing the user at the APK download URL
 * declared by the feed.
 */
@Composable
fun UpdateGate(
    modifier: Modifier = Modifier,
    viewModel: UpdateViewModel = hiltViewModel(),
    content: @Composable () -> Unit
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    Box(modifier = modifier.fillMaxSize()) {
        // Content is always composed first, so the dialog sits on top of it rather than replacing
        // it.
        content()

        val info = state.info
        // Both conditions are required: an OBSOLETE status with null info shows no dialog.
        if (info != null && state.status == UpdateStatus.OBSOLETE) {
            // Keyed on info and context, so the click lambda is rebuilt only when either changes.
            val openApk: () -> Unit = remember(info, context) {
                {
                    // A blank apkUrl, such as the UpdateInfo default, falls back to this fixed
                    // URL.
                    val url = info.apkUrl.ifBlank { "https://updates.example/version.json" }
                    // NEW_TASK lets the intent start even when the context is not an Activity.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
            // The empty onDismissRequest and the false DialogProperties flags leave the button as
            // the only way out of the dialog.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(onClick = openApk) { Text("Actualizar") }
                },
                title = { Text("Actualización requerida") },
                text = {
                    val summary = buildString {
                        append("Debes actualizar a la versión ")
                        append(info.latestVersionName).append(" ")
                        append("para seguir usando Nexa Lumen.")
                        // Blank notes are dropped, so ["Fixes", " "] yields a blank line followed
                        // by "• Fixes". When every note is blank, no notes section is added.
                        val notes = info.releaseNotes
                            .filter { it.isNotBlank() }
                        if (notes.isNotEmpty()) {
                            append("\n\n")
                            append(notes.joinToString("\n") { "• $it" })
                        }
                    }
                    Text(summary)
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            )
        }
    }
}
