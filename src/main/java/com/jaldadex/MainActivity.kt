/*
 * Shows the app's Compose UI once super.onCreate has injected the activity: JaldaDexApp is drawn
 * inside JaldaDexTheme as the content lambda of UpdateGate.
 */
package com.jaldadex

import android.os.Bundle
import androidx.activity.compose.setContent
import com.jaldadex.ui.JaldaDexApp
import com.jaldadex.ui.theme.JaldaDexTheme
import com.jaldadex.update.UpdateGate
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JaldaDexTheme {
                UpdateGate {
                    JaldaDexApp()
                }
            }
        }
    }
}
