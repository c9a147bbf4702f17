/*
 * Drives the add-from-YouTube flow end to end. The test seeds a user and a playlist on the stub,
 * logs in and opens the add screen. It then fakes navigation inside the screen's WebView by
 * calling the shadow WebViewClient's callbacks directly, presses Agregar and waits for the result
 * message. The save target starts as Mis canciones and is switched through the "Guardar en"
 * picker. The stub's processingPolls is changed for this test only and restored in finally,
 * because TestEnv hands the same stub object to every test.
 */
package com.jaldadex

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val stub = TestEnv.stub

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Uses waitRunning, so the main looper advances while waiting and timed work can finish. The
     * match is by substring, so the expected text may be part of a longer message.
     */
    private fun see(text: String) =
        rule.waitRunning { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Depth-first search of the view tree: it returns the view itself when it is a WebView,
     * otherwise the first WebView found among its children, or null if there is none.
     */
    private fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }

    private fun visit(url: String) {
        // The !! fails the test at once when the current screen holds no WebView.
        val web = rule.activity.window.decorView.webView()!!
        // No page is loaded; the client callbacks are invoked by hand, so the app takes the URL as
        // the page the user is on.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    }

    // A watch URL and a youtu.be URL become songs in "Mis canciones" and in a picked playlist; a repeat is reused.
    @Test
    fun addsYoutubeSongsToLibraryAndPlaylist() {
        val email = TestEnv.uniqueEmail()
        stub.seedUser(email, TestEnv.PASSWORD, "Tester")
        stub.addPlaylist(email, "Favoritas")
        stub.processingPolls = 1
        try {
            rule.logIn(email)
            rule.onNodeWithContentDescription("Agregar desde YouTube").performClick()
            see("Guardar en: Mis canciones")
            // A YouTube page with no video id, so Agregar is refused with the hint below.
            visit("https://m.youtube.com/")
            rule.onNodeWithText("Agregar").performClick()
            see("Abre un video de YouTube primero")

            // Extra query parameters such as t=3 must not change the extracted id, which the
            // message below expects to be dQw4w9WgXcQ.
            visit("https://m.youtube.com/watch?v=dQw4w9WgXcQ&t=3")
            rule.onNodeWithText("Agregar").performClick()
            see("Canción agregada: Video dQw4w9WgXcQ (~468 KB) en Mis canciones")

            rule.onNodeWithText("Guardar en: Mis canciones").performClick()
            rule.onNodeWithText("Favoritas").performClick()
            // Short-link form: the id comes from the path, and the si parameter is ignored.
            visit("https://youtu.be/abcdefghijk?si=z")
            rule.onNodeWithText("Agregar").performClick()
            see("Canción agregada: Video abcdefghijk (~468 KB) y agregada a tu playlist")

            rule.onNodeWithText("Guardar en: Favoritas").performClick()
            rule.onNodeWithText("Mis canciones").performClick()
            // The same id as before, on a different host; the expected "al instante" wording shows
            // the earlier song is reused.
            visit("https://www.youtube.com/watch?v=dQw4w9WgXcQ")
            rule.onNodeWithText("Agregar").performClick()
            see("Canción agregada al instante: Video dQw4w9WgXcQ (~468 KB) en Mis canciones")

            rule.onNodeWithContentDescription("Volver").performClick()
            rule.waitForText("Video abcdefghijk")
            rule.waitForText("Video dQw4w9WgXcQ")
            rule.onNodeWithText("Playlists").performClick()
            // Favoritas received only abcdefghijk, so its count reads 1.
            see("1 canciones")
        } finally {
            // Resets the shared stub for the tests that run after this one.
            stub.processingPolls = 2
        }
    }
}
