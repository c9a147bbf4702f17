package com.jaldadex

import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.jaldadex.stubs.AndroidKeyStoreStub
import com.jaldadex.stubs.ApiStub
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * Shared test set-up: the stand-in backend, started once per class loader, the URL settings that
 * point the app at it, and the key store stand-in. Touch [stub] before the app reads BuildConfig
 * (in a field initializer of the test class: the activity starts before @Before runs).
 */
object TestEnv {
    const val PASSWORD = "Clave-Segura-123"

    val stub: ApiStub by lazy {
        AndroidKeyStoreStub.install()
        ApiStub().apply {
            start()
            System.setProperty("jaldadex.apiBaseUrl", url)
            System.setProperty("jaldadex.versionCheckUrl", versionUrl)
        }
    }

    fun uniqueEmail(): String = "user-${UUID.randomUUID().toString().take(12)}@test.example"
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Waits until some node shows [text] (the app works on background threads too). */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Waits for [condition] while the app's timers (pollers, player) run. */
fun ComposeTestRule.waitRunning(condition: () -> Boolean) = waitUntil(20_000) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    condition()
}

/** Logs [email] (seeded on the stub when new) in through the login screen and waits for home. */
fun ComposeTestRule.logIn(email: String = TestEnv.uniqueEmail()): String {
    TestEnv.stub.seedUser(email, TestEnv.PASSWORD, "Tester")
    waitForText("Iniciar sesión")
    onNodeWithText("Email").performTextInput(email)
    onNodeWithText("Contraseña").performTextInput(TestEnv.PASSWORD)
    onNodeWithText("Iniciar sesión").performClick()
    waitForText("Canciones")
    return email
}
