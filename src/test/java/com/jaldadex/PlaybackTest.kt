/*
 * Checks that playing a library song runs through MusicPlaybackService. After Reproducir, the test
 * waits for the song's audio request with the token and confirms that the service was started. It
 * then builds and creates the service to inspect the player's queue, current item, media session,
 * notification channel and posted notification. Finally it logs out and expects the player to be
 * idle and empty.
 */
package com.jaldadex

import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import com.jaldadex.player.MusicPlaybackService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val stub = TestEnv.stub

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    // Playing a library song queues the ready songs, fetches audio and artwork with the token in the service; logout stops it.
    @Test
    fun playsSongInServiceAndLogoutStops() {
        val email = TestEnv.uniqueEmail()
        stub.seedUser(email, TestEnv.PASSWORD, "Tester")
        val uno = stub.addSong(email, "Uno", "Ana")
        val dos = stub.addSong(email, "Dos", "Ana")
        // Not ready, so it must stay out of the queue: only Uno and Dos are expected below.
        stub.addSong(email, "Tres", ready = false)
        rule.logIn(email)
        rule.waitForText("Tres")
        // Index 1 is Dos, the second row, which is why the queue is expected to start at index 1.
        rule.onAllNodesWithContentDescription("Reproducir")[1].performClick()
        rule.waitRunning { stub.audioRequests.any { it.first == dos && it.second!!.startsWith("Bearer at-") } }

        val app = rule.activity.application
        // nextStartedService takes the first recorded start, so the playback service must be the
        // first service the app started.
        assertEquals(MusicPlaybackService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // create() runs the service's onCreate before its sessions and channel are read; the
        // controller is destroyed at the end.
        val controller = Robolectric.buildService(MusicPlaybackService::class.java).create()
        val service = controller.get()
        val player = service.musicPlayer.player
        assertEquals(listOf(uno, dos), (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId })
        // Index 1 (Dos) is current, and playWhenReady is set.
        assertEquals(1 to true, player.currentMediaItemIndex to player.playWhenReady)
        assertEquals("Dos", player.currentMediaItem!!.mediaMetadata.title)
        assertSame(player, service.sessions.single().player)
        val nm = app.getSystemService(NotificationManager::class.java)!!
        val channel = nm.getNotificationChannel("playback")
        assertEquals("Reproducción" to "Controles de la música que suena", channel.name to channel.description)
        // Waits while the looper advances, until a notification with the app's small icon also
        // carries a large icon.
        rule.waitRunning { shadowOf(nm).allNotifications.any { it.smallIcon.resId == R.drawable.ic_lyra && it.getLargeIcon() != null } }

        rule.onNodeWithContentDescription("Cerrar sesión").performClick()
        rule.waitForText("Iniciar sesión")
        // Logout must leave the player idle and holding 0 items.
        assertEquals(Player.STATE_IDLE to 0, player.playbackState to player.mediaItemCount)
        controller.destroy()
    }
}
