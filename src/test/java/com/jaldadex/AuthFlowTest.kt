package com.jaldadex

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.jaldadex.security.KeystoreManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthFlowTest {
    private val stub = TestEnv.stub

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val prefs get() = rule.activity.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)

    private fun token(key: String) = KeystoreManager().decrypt(prefs.getString(key, null).orEmpty()).orEmpty()

    // Start shows login; register refuses a short password, then creates the account on the server and lands on home.
    @Test
    fun registersPastPasswordRuleAndLandsOnHome() {
        val email = TestEnv.uniqueEmail()
        rule.waitForText("Iniciar sesión")
        rule.onNodeWithText("¿No tienes cuenta? Regístrate").performClick()
        rule.onNodeWithText("Nombre").performTextInput("Nueva")
        rule.onNodeWithText("Email").performTextInput(email)
        rule.onNodeWithText("Contraseña").performTextInput("Corta-1")
        rule.onNodeWithText("Crear cuenta").performClick()
        rule.waitForText("Mínimo 12 caracteres")
        rule.onNodeWithText("Contraseña").performTextReplacement(TestEnv.PASSWORD)
        rule.onNodeWithText("Crear cuenta").performClick()
        rule.waitForText("Canciones")
        assertEquals(1, stub.sessions(email))
    }

    // Login refuses an invalid email, then signs in; the stored tokens are not readable as plain text.
    @Test
    fun logInRejectsInvalidEmailThenStoresTokensEncrypted() {
        rule.waitForText("Iniciar sesión")
        rule.onNodeWithText("Email").performTextInput("no-es-un-email")
        rule.onNodeWithText("Iniciar sesión").performClick()
        rule.waitForText("Email inválido")
        rule.onNodeWithText("Email").performTextClearance()
        rule.logIn()
        val raw = listOf(token("access_token"), token("refresh_token"))
        assertTrue(raw[0].startsWith("at-") && raw[1].startsWith("rt-"))
        assertTrue(prefs.all.values.none { value -> raw.any { "$value".contains(it) } })
    }

    // Log out returns to login, clears the tokens and revokes the refresh token on the server.
    @Test
    fun logOutClearsTokensAndTellsServer() {
        val email = rule.logIn()
        rule.onNodeWithContentDescription("Cerrar sesión").performClick()
        rule.waitForText("Iniciar sesión")
        assertTrue(prefs.all.isEmpty())
        assertEquals(0, stub.sessions(email))
    }

    // An expired access token is refreshed and the call retried; the user stays on home.
    @Test
    fun expiredAccessTokenIsRefreshedTransparently() {
        val email = rule.logIn()
        stub.expireAccessTokens()
        stub.addSong(email, "Tras renovar")
        rule.onNodeWithContentDescription("Actualizar").performClick()
        rule.waitForText("Tras renovar")
        rule.onNodeWithContentDescription("Cerrar sesión").assertExists()
    }

    // A revoked refresh token with an expired access token ends the session with the expiry message.
    @Test
    fun failedRefreshEndsSessionWithMessage() {
        val email = rule.logIn()
        stub.revokeRefreshTokens(email)
        stub.expireAccessTokens()
        rule.onNodeWithContentDescription("Actualizar").performClick()
        rule.waitForText("Iniciar sesión")
        rule.onNodeWithText("Tu sesión expiró. Inicia sesión de nuevo.").assertExists()
    }
}
