/*
 * Exercises the library tabs against the stub. Each test seeds songs and playlists for a fresh
 * user, logs in, and checks screens, dialogs and messages through semantics matchers. The private
 * helpers wrap waitUntil so every check retries for up to 15 seconds, letting Compose go idle
 * before each try. click first waits for its node, then clicks the chosen index among all matches.
 * The user is created in a field initializer, so it exists before the rule starts the activity.
 */
package com.jaldadex

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import coil.imageLoader
import coil.memory.MemoryCache
import com.jaldadex.player.MusicPlaybackService
import com.jaldadex.player.MusicPlaybackService_GeneratedInjector
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val stub = TestEnv.stub
    private val email = TestEnv.uniqueEmail().also { stub.seedUser(it, TestEnv.PASSWORD, "Tester") }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * waitForIdle inside the loop lets recomposition and posted work settle before each evaluation
     * of the condition.
     */
    private fun until(condition: () -> Boolean) = rule.waitUntil(15_000) { rule.waitForIdle(); condition() }
    private fun see(m: SemanticsMatcher) = until { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(m: SemanticsMatcher) = until { rule.onAllNodes(m).fetchSemanticsNodes().isEmpty() }
    /**
     * see runs first, so a missing node times out with a wait failure instead of an index error.
     * index counts the matches in the order the semantics tree returns them.
     */
    private fun click(m: SemanticsMatcher, index: Int = 0) = see(m).also { rule.onAllNodes(m)[index].performClick() }
    private fun click(text: String, index: Int = 0) = click(hasText(text), index)
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)

    // Job 7 (and 20): songs and playlists sync into the tabs, song covers load with the token, refresh brings new songs.
    @Test
    fun syncsLibraryIntoTabsAndRefreshes() {
        val first = stub.addSong(email, "Primera", "Artista A")
        stub.addSong(email, "Segunda")
        stub.addPlaylist(email, "Lista Uno")
        stub.addPlaylist(email, "Lista Dos")
        rule.logIn(email)
        see(hasText("Primera")); see(hasText("Artista A")); see(hasText("Segunda"))
        // Passes once Coil's memory cache holds an entry under "cover-" plus the id returned by
        // addSong. memoryCache!! fails if the loader has no memory cache.
        until { rule.activity.imageLoader.memoryCache!![MemoryCache.Key("cover-$first")] != null }
        click("Playlists")
        see(hasText("Lista Uno")); see(hasText("Lista Dos"))
        // Added after login, so it can only show up once the Actualizar action reloads the list.
        stub.addSong(email, "Tercera")
        click("Canciones")
        click(hasContentDescription("Actualizar"))
        see(hasText("Tercera"))
    }

    // Job 8: a blank title gets the server's message; an added song shows with its artist; deleting it leaves the other.
    @Test
    fun addsAndDeletesSong() {
        stub.addSong(email, "Queda")
        rule.logIn(email)
        click("Agregar canción")
        // This Agregar submits the dialog with the title still empty; the earlier click only
        // opened it.
        click("Agregar")
        see(hasText("El título es obligatorio"))
        type("Título", "Nueva")
        type("Artista (opcional)", "Autor")
        click("Agregar")
        // hasText matches exactly, so the new song titled "Nueva" does not keep this wait from
        // passing.
        gone(hasText("Nueva canción"))
        see(hasText("Autor"))
        // Index 1 selects the second Eliminar in the list; the checks below expect that to be the
        // new song, with Queda left.
        click(hasContentDescription("Eliminar"), 1)
        gone(hasText("Nueva"))
        see(hasText("Queda"))
    }

    // Jobs 9 and 12: create a playlist, add a song to it, make it public and private, delete it.
    @Test
    fun createsFillsTogglesAndDeletesPlaylist() {
        stub.addSong(email, "Tema")
        rule.logIn(email)
        click("Playlists")
        click("Nueva playlist")
        type("Nombre", "Mi lista")
        click("Crear")
        // The new playlist starts with no songs; the same count reads 1 after the song is added.
        see(hasText("0 canciones"))
        click("Canciones")
        click(hasContentDescription("Agregar a playlist"))
        click("Mi lista")
        see(hasText("Canción agregada a la playlist"))
        click("Playlists")
        see(hasText("1 canciones"))
        click(hasContentDescription("Hacer pública"))
        // hasText matches exactly, so "Playlist pública" and the badge "Pública" are two separate
        // nodes.
        see(hasText("Playlist pública")); see(hasText("Pública"))
        click(hasContentDescription("Hacer privada"))
        see(hasText("Playlist privada")); gone(hasText("Pública"))
        click(hasContentDescription("Eliminar playlist"))
        gone(hasText("Mi lista"))
    }

    // Jobs 7 and 10: a bad URL is refused; an album imports with progress, shows in both tabs and holds its songs.
    @Test
    fun importsSpotifyAlbumWithProgress() {
        rule.logIn(email)
        click("Álbumes")
        click("Importar álbum de Spotify")
        // A host other than Spotify's is rejected before anything is imported.
        type("URL de Spotify", "https://example.com/playlist/abc")
        click("Importar")
        see(hasText("URL de Spotify inválida"))
        // The expected titles "Álbum Clasicos9" and "Pista 3 de Clasicos9" both carry the last
        // path segment of this URL.
        type("URL de Spotify", "https://open.spotify.com/album/Clasicos9")
        click("Importar")
        see(hasText("Importando 3 canciones desde Spotify..."))
        // Substring match, since the progress label may carry more text around "Importando 1/3".
        see(hasText("Álbum Clasicos9")); see(hasText("Importando 1/3", substring = true))
        // waitRunning advances the looper, which lets the import move on until the album shows all
        // 3 songs.
        rule.waitRunning { rule.onAllNodes(hasText("3 canciones")).fetchSemanticsNodes().isNotEmpty() }
        click("Álbumes")
        click("Álbum Clasicos9")
        see(hasText("Pista 3 de Clasicos9"))
    }

    // Job 7: the poller turns a processing song ready without any other action.
    @Test
    fun pollerTurnsProcessingSongReady() {
        // ready = false seeds the song as still processing, so it first shows "Procesando...".
        stub.addSong(email, "Lenta", ready = false)
        rule.logIn(email)
        see(hasText("Procesando..."))
        // The poller runs on timers, so the main looper must advance for the label to clear.
        rule.waitRunning { rule.onAllNodes(hasText("Procesando...")).fetchSemanticsNodes().isEmpty() }
        see(hasText("Lenta"))
    }

    // Job 11: another user's public playlist is listed and adding it puts a copy in my playlists.
    @Test
    fun addsPublicPlaylist() {
        val other = TestEnv.uniqueEmail()
        stub.seedUser(other, TestEnv.PASSWORD, "Otra")
        // Makes the name unique for the shared stub. take(17) keeps "user-" plus the 12 UUID
        // characters, which is the whole part before "@".
        val name = "Compartida ${other.take(17)}"
        stub.addPlaylist(other, name, true, listOf(stub.addSong(other, "Suya")))
        rule.logIn(email)
        click("Públicas")
        // Retries until the scrollable list can scroll to a node with this name.
        // performScrollToNode throws while no such node exists, and runCatching turns that into
        // another try.
        until {
            runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name)) }.isSuccess
        }
        // Restricts the click to the button whose parent shows this name, so buttons on other
        // public playlists are not hit.
        click(hasContentDescription("Agregar a mis playlists") and hasParent(hasText(name)))
        see(hasText("Playlist agregada a tus playlists"))
        click("Playlists")
        // The copy holds the single song Suya, hence "1 canciones".
        see(hasText(name)); see(hasText("1 canciones"))
    }

    // Job 13: a played song keeps its place in the list (its queue: PlaybackTest); a playlist plays in its order.
    @Test
    fun playsSongAndPlaylist() {
        // A not-ready song seeded first; the final check expects it to keep the top place.
        stub.addSong(email, "Pendiente", ready = false)
        val uno = stub.addSong(email, "Uno")
        val dos = stub.addSong(email, "Dos")
        stub.addPlaylist(email, "Para sonar", songIds = listOf(dos, uno))
        rule.logIn(email)
        see(hasText("Dos"))
        // Index 1 picks the second Reproducir button; the wait below expects this to request the
        // audio for Uno.
        click(hasContentDescription("Reproducir"), 1)
        // The service is built without create(); its injected fields are filled by hand through
        // the generated injector so that musicPlayer can be read.
        val service = Robolectric.buildService(MusicPlaybackService::class.java).get()
        (service.generatedComponent() as MusicPlaybackService_GeneratedInjector).injectMusicPlaybackService(service)
        val player = service.musicPlayer.player
        // Each audioRequests entry pairs a song id with a value that must begin "Bearer at-". The
        // safe call tolerates an entry whose second part is null.
        until { stub.audioRequests.any { it.first == uno && it.second?.startsWith("Bearer at-") == true } }
        click("Playlists")
        click(hasContentDescription("Reproducir playlist"))
        // The queue must follow the playlist order (dos, uno), not the library order.
        until { (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId } == listOf(dos, uno) }
        click("Canciones")
        see(hasText("Pendiente"))
        // Sorted by each node's top edge, so the assertion checks the order on screen: Pendiente,
        // Uno, Dos.
        val titles = rule.onAllNodes(hasText("Pendiente") or hasText("Uno") or hasText("Dos")).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.map { it.config[SemanticsProperties.Text].single().text }
        assertEquals(listOf("Pendiente", "Uno", "Dos"), titles)
    }
}
