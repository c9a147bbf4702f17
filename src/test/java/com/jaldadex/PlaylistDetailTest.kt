/*
 * Covers the playlist detail screen for the user's own playlists and for another user's public
 * one. openMyPlaylist seeds a fresh user with two songs in "Mi lista", logs in and opens the
 * detail. It returns the playlist id and song ids, so tests can check the stub's stored state as
 * well as the screen. The cover test drives the image picker through Robolectric's activity-result
 * shadow, then checks the crop dialog layout, the bytes stored on the stub and the keys in Coil's
 * memory cache.
 */
package com.jaldadex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.unit.dp
import coil.imageLoader
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlaylistDetailTest {
    private val stub = TestEnv.stub

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Same retry pattern as the other UI tests: up to 15 seconds, with Compose made idle before
     * each check.
     */
    private fun await(condition: () -> Boolean) = rule.waitUntil(15_000) { rule.waitForIdle(); condition() }
    private fun gone(text: String) = await { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    private fun openMyPlaylist(): Pair<String, List<String>> {
        val email = TestEnv.uniqueEmail().also { stub.seedUser(it, TestEnv.PASSWORD, "Tester") }
        // songs[0] is "Primera canción" and songs[1] is "Segunda canción"; the playlist holds them
        // in that order.
        val songs = listOf(stub.addSong(email, "Primera canción", "Artista A"), stub.addSong(email, "Segunda canción"))
        val id = stub.addPlaylist(email, "Mi lista", songIds = songs)
        rule.logIn(email)
        rule.onNodeWithText("Playlists").performClick()
        rule.waitForText("Mi lista")
        rule.onNodeWithText("Mi lista").performClick()
        // Once the second song shows, the list has loaded, so the next checks can assert without
        // waiting.
        rule.waitForText("Segunda canción")
        rule.onNodeWithText("Primera canción").assertExists()
        rule.onNodeWithText("Mi lista").assertExists()
        return id to songs
    }

    // Job 15: songs, play, remove, rename (a blank name changes nothing), delete.
    @Test
    fun playlistDetailPlaysRemovesRenamesAndDeletes() {
        val (id, songs) = openMyPlaylist()
        // Index 0 plays the first song; its audio must be requested with a bearer token.
        rule.onAllNodesWithContentDescription("Reproducir")[0].performClick()
        await { stub.audioRequests.any { it.first == songs[0] && it.second?.startsWith("Bearer ") == true } }

        // Index 1 removes "Segunda canción", so the stub must then hold only songs[0].
        rule.onAllNodesWithContentDescription("Quitar de la playlist")[1].performClick()
        gone("Segunda canción")
        assertEquals(listOf(songs[0]), stub.playlistSongs(id))

        rule.onNodeWithContentDescription("Renombrar").performClick()
        // The rename field is found by its set-text action rather than by a label.
        rule.onNode(hasSetTextAction()).performTextReplacement("   ")
        rule.onNodeWithText("Guardar").performClick()
        // A blank name brings no message to wait for, so the test only waits for idle before
        // checking the old name.
        rule.waitForIdle()
        rule.onNodeWithText("Mi lista").assertExists()
        rule.onNodeWithContentDescription("Renombrar").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Lista nueva")
        rule.onNodeWithText("Guardar").performClick()
        rule.waitForText("Nombre actualizado")
        rule.waitForText("Lista nueva")

        rule.onNodeWithContentDescription("Eliminar playlist").performClick()
        // "Nueva playlist" belongs to the Playlists tab, so seeing it means deletion left the
        // detail screen.
        rule.waitForText("Nueva playlist")
        gone("Lista nueva")
        // After deletion the stub reports no songs for this id.
        assertEquals(emptyList<String>(), stub.playlistSongs(id))
    }

    // Jobs 15 and 20: picked image, crop dialog, 512x512 JPEG on the server, covers loaded with the token.
    @Test
    fun coverIsCroppedUploadedAsJpegAndReloaded() {
        val (id, songs) = openMyPlaylist()
        rule.onNodeWithText("Cambiar portada").performClick()
        val activity = rule.activity
        // Changing the cover starts a GET_CONTENT request for a result; the shadow records the
        // request instead of opening a picker.
        val picked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picked.intent.action)
        val file = File(activity.cacheDir, "cover.png")
        // An 800x600 red PNG, wider than tall, so the crop step has to produce a square.
        file.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the recorded request with the file's Uri, as a picker would.
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForText("Acomoda la portada")
        // The preview is square: the space between the hint and the buttons holds the full width plus its padding.
        val (title, hint, save) = listOf("Acomoda la portada", "Arrastra", "Guardar").map { rule.onNodeWithText(it, substring = true).getBoundsInRoot() }
        // getBoundsInRoot gives dp values, so the 24.dp padding is added directly to the dialog
        // width (save.right - title.left).
        assertTrue(save.top - hint.bottom >= save.right - title.left + 24.dp)
        // Draws the dialog's window into an offscreen bitmap so its drawing code runs before
        // saving.
        ShadowDialog.getLatestDialog().window!!.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
        rule.onNodeWithText("Guardar").performClick()
        rule.waitForText("Portada actualizada")
        val cover = stub.playlistCover(id)!!
        val bitmap = BitmapFactory.decodeByteArray(cover, 0, cover.size)
        // The bytes FF D8 FF begin a JPEG file. The decoded size must be 512 by 512, cut from the
        // 800x600 source.
        assertEquals(listOf(0xFF, 0xD8, 0xFF, 512, 512), cover.take(3).map { it.toInt() and 255 } + bitmap.width + bitmap.height)
        val cache = activity.imageLoader.memoryCache!!
        // Song covers use the key "cover-" plus the song id; the new playlist cover is matched
        // only by the prefix "playlist-cover-" plus the playlist id and a dash.
        await { cache.keys.map { it.key }.let { k -> "cover-${songs[0]}" in k && k.any { it.startsWith("playlist-cover-$id-") } } }
    }

    // Job 16: another user's public playlist shown (name, owner, songs) and added to mine.
    @Test
    fun publicPlaylistOfAnotherUserIsShownAndAdded() {
        val other = TestEnv.uniqueEmail().also { stub.seedUser(it, TestEnv.PASSWORD, "Ana") }
        val songs = listOf(stub.addSong(other, "Canción de Ana"), stub.addSong(other, "Otra de Ana", "Banda"))
        stub.addPlaylist(other, "Éxitos de Ana", isPublic = true, songIds = songs)
        // With no email, logIn signs in a freshly created user who owns no playlists.
        rule.logIn()
        rule.onNodeWithText("Públicas").performClick()
        rule.waitForText("Éxitos de Ana")
        rule.onNodeWithText("Éxitos de Ana").performClick()
        rule.waitForText("Otra de Ana")
        rule.onNodeWithText("Canción de Ana").assertExists()
        rule.onNodeWithText("Banda").assertExists()
        // Exact match: waits for the owner line, which must read "de Ana".
        rule.waitForText("de Ana")
        rule.onNodeWithText("Éxitos de Ana").assertExists()
        rule.onNodeWithText("Agregar a mis playlists").performClick()
        // Adding the playlist returns to the home screen, where "Agregar canción" shows.
        rule.waitForText("Agregar canción")
        rule.onNodeWithText("Playlists").performClick()
        rule.waitForText("Éxitos de Ana")
    }
}
