/*
 * Tests the update gate, which depends on the stub's version feed. Each launch opens and closes
 * its own MainActivity, so changes made to the feed between launches apply to the next one.
 * updateOpens checks that the dialog survives back, then returns the intent that Actualizar
 * started. restoreFeed puts the feed back after the test, because the stub is shared with other
 * tests.
 */
package com.jaldadex

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.jaldadex.update.UpdateStatus
import com.jaldadex.update.UpdateViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateGateTest {
    private val stub = TestEnv.stub

    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun restoreFeed() {
        // Restores version 7, no APK URL and no notes, so later tests see the feed they expect.
        stub.latestVersionCode = 7; stub.latestVersionName = "1.7.0"; stub.apkUrl = ""; stub.releaseNotes = emptyList()
    }

    private fun launch(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use(block)

    private fun updateOpens(): Intent {
        rule.waitForText("Actualización requerida")
        // Back must not close the dialog; the next line checks that it is still shown.
        Espresso.pressBack()
        rule.onNodeWithText("Actualización requerida").assertExists()
        rule.onNodeWithText("Actualizar").performClick()
        // Returns the next activity start recorded on the application and removes it from the
        // shadow's record.
        return shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
    }

    // The feed's version decides the gate; its dialog survives back and opens the feed's APK or the fallback URL.
    @Test
    fun obsoleteAppIsGated() {
        launch { scenario ->
            rule.waitForText("Iniciar sesión")
            var vm: UpdateViewModel? = null
            // Fetches the same UpdateViewModel instance the activity holds, through the activity's
            // own ViewModelProvider.
            scenario.onActivity { vm = ViewModelProvider(it)[UpdateViewModel::class.java] }
            // Waits until the check has finished with any result, so the assertion below reads the
            // final status.
            rule.waitUntil { vm!!.uiState.value.status != UpdateStatus.CHECKING }
            assertEquals(UpdateStatus.UP_TO_DATE, vm!!.uiState.value.status)
            rule.onNodeWithText("Actualización requerida").assertDoesNotExist()
        }

        stub.latestVersionCode = 8; stub.latestVersionName = "1.8.0"; stub.apkUrl = "https://dl.example/app-1.8.0.apk"
        // The blank note " " must be dropped, which leaves two bullet lines in the dialog.
        stub.releaseNotes = listOf("Mejoras", " ", "Arreglos")
        launch {
            val intent = updateOpens()
            rule.onNodeWithText("versión 1.8.0 ", substring = true).assertExists()
            rule.onNodeWithText("• Mejoras\n• Arreglos", substring = true).assertExists()
            assertEquals(Intent.ACTION_VIEW to "https://dl.example/app-1.8.0.apk", intent.action to intent.dataString)
        }

        stub.apkUrl = ""
        launch {
            // With an empty APK URL, Actualizar must open this fallback address instead.
            assertEquals("https://updates.example/version.json", updateOpens().dataString)
        }
    }
}
