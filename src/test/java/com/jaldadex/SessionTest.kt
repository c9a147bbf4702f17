/*
 * Checks that a saved session is restored across activity launches. The empty compose rule starts
 * no activity, so each launch opens and closes its own ActivityScenario. The first launch logs in,
 * and the later launches must never show the login screen, even while the stub holds its answers
 * back or replies with a server error.
 */
package com.jaldadex

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val stub = TestEnv.stub

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun launch(check: () -> Unit) = ActivityScenario.launch(MainActivity::class.java).use { check() }

    // A new launch restores the saved session (held pending by the stub's lock) without login, also through a 503.
    @Test
    fun restoresSavedSessionOnNewLaunchThroughServerError() {
        launch { rule.logIn() }
        // While this thread holds the stub's monitor, the check below runs before any reply
        // arrives; even then the login screen must not appear.
        synchronized(stub) {
            ActivityScenario.launch(MainActivity::class.java)
                .also { rule.onNodeWithText("Iniciar sesión").assertDoesNotExist() }
        }.use { rule.waitForText("Canciones") }
        // unavailable switches the shared stub into its error replies; finally restores it for
        // later tests.
        stub.unavailable = true
        try {
            launch {
                rule.waitForText("El servidor no está disponible. Intenta de nuevo en unos minutos.")
                rule.onNodeWithText("Iniciar sesión").assertDoesNotExist()
            }
        } finally {
            stub.unavailable = false
        }
    }
}
