/*
 * Row-level composables that draw only what callers pass in and keep no state of their own. Button
 * clicks go straight to the caller's lambdas.
 */
package com.jaldadex.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.jaldadex.R

/** One message line with a "Cerrar" button that calls [onDismiss]. */
@Composable
internal fun MessageRow(text: String, color: Color, onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the text the width left after the button, so a long message wraps
        // instead of pushing the button off the row.
        Text(text, color = color, modifier = Modifier.weight(1f))
        TextButton(onClick = onDismiss) { Text("Cerrar") }
    }
}

/** The cover from [request], or the playlist bars drawable when there is none. */
@Composable
internal fun Cover(request: ImageRequest?, size: Dp = 48.dp, contentDescription: String? = null) {
    // Both branches use the same size, so a row keeps its layout whether or not a cover request
    // exists.
    val modifier = Modifier.size(size)
    if (request != null) {
        AsyncImage(model = request, contentDescription = contentDescription, modifier = modifier)
    } else {
        Image(
            painter = painterResource(R.drawable.ic_playlist_bars),
            contentDescription = contentDescription,
            modifier = modifier,
        )
    }
}

/** "Reproduciendo" while [isPlaying], else the song's download status when it is not ready. */
@Composable
internal fun SongStatus(isPlaying: Boolean, downloadStatus: String) {
    // Order matters: playing wins over any download status, so a playing song whose status is
    // "failed" shows "Reproduciendo". Any other status string shows no label at all.
    val status = when {
        isPlaying -> "Reproduciendo"
        downloadStatus == "processing" -> "Procesando..."
        downloadStatus == "failed" -> "Falló"
        else -> null
    }
    status?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
}
