/*
 * Wraps Compose content in a Material 3 theme that always uses one fixed dark color scheme.
 */
package com.jaldadex.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here, such as tertiary, keep the defaults that darkColorScheme supplies.
 */
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = Color(0xFF6C9EFF),
    onPrimary = Color(0xFF001A41),
    secondary = Color(0xFFBBC7DB),
    background = Color(0xFF0D1117),
    onBackground = Color(0xFFE6EDF3),
    surface = Color(0xFF161B22),
    onSurface = Color(0xFFE6EDF3),
    error = Color(0xFFFF6B6B),
)

/**
 * No light scheme exists, so content is dark whatever the system setting.
 */
@Composable
fun JaldaDexTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColorScheme,
        content = content,
    )
}
