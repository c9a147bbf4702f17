/*
 * Stand-in for the app's backend, which is not available here: a small HTTP server (MockWebServer
 * with a dispatcher) answering the app's own API calls and the update feed from in-memory state.
 * What it cannot really do (download from YouTube, read Spotify) it makes up from the given URL.
 * Used by the tests (TestEnv) and, on its own, through StubMain.
 */
package com.jaldadex.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.PI
import kotlin.math.sin
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** The stand-in backend: accounts, expiring tokens, songs, playlists, covers, audio and the version feed. */
class ApiStub {
    private class User(val id: String, val email: String, val password: String, val name: String) {
        val library = LinkedHashSet<String>()
    }

    private class Song(val id: String, val title: String, val artist: String?, val video: String?, var pollsLeft: Int) {
        val cover = png(id.hashCode())
        val ready get() = pollsLeft <= 0
    }

    private class Playlist(val id: String, val owner: User, var name: String, val source: String) {
        val songs = mutableListOf<String>()
        var isPublic = false
        var cover: ByteArray? = null
        var importStatus: String? = null
        var importTotal = 0

        /** Tracks of an import still to come, as (title, artist). */
        val pending = ArrayDeque<Pair<String, String>>()
    }

    private val server = MockWebServer()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val users = LinkedHashMap<String, User>()
    private val songs = HashMap<String, Song>()
    private val playlists = LinkedHashMap<String, Playlist>()
    private val accessTokens = HashMap<String, Pair<User, Long>>()
    private val refreshTokens = HashMap<String, User>()
    private val audio = mutableListOf<Pair<String, String?>>()

    /** Reads (list or status) a new processing song takes to become "ready" (the last of them answers "ready"). */
    @Volatile var processingPolls = 2

    /** While true, every API call (not the version feed) answers 503. */
    @Volatile var unavailable = false

    @Volatile var latestVersionCode = 7
    @Volatile var latestVersionName = "1.7.0"
    @Volatile var apkUrl = ""
    @Volatile var releaseNotes: List<String> = emptyList()

    /** Base URL of the API, ending with "/". */
    val url: String get() = "http://127.0.0.1:${server.port}/"
    val versionUrl: String get() = "${url}version.json"

    /** (song id, Authorization header) of every audio request, in order. */
    val audioRequests: List<Pair<String, String?>> get() = synchronized(this) { audio.toList() }

    fun start(port: Int = 0) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@ApiStub) {
                try { route(request) } catch (e: JsonParseException) { err(400, "Solicitud inválida") }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    /** Seeds an account and returns its user id (the existing one's when the email is taken). */
    fun seedUser(email: String, password: String, name: String): String = synchronized(this) {
        (users[email.lowercase()] ?: newUser(email.lowercase(), password, name)).id
    }

    /** Adds a song to the user's library and returns its id; not ready, it waits processingPolls reads. */
    fun addSong(email: String, title: String, artist: String? = null, ready: Boolean = true): String =
        synchronized(this) { newSong(user(email), title, artist, null, if (ready) 0 else processingPolls).id }

    /** Adds a "manual" playlist of the user holding songIds and returns its id. */
    fun addPlaylist(email: String, name: String, isPublic: Boolean = false, songIds: List<String> = emptyList()) =
        synchronized(this) {
            newPlaylist(user(email), name, "manual").also { it.isPublic = isPublic; it.songs += songIds }.id
        }

    /** The song ids of the playlist, none when it is gone. */
    fun playlistSongs(id: String): List<String> = synchronized(this) { playlists[id]?.songs?.toList().orEmpty() }

    /** The last cover bytes uploaded for the playlist, or null. */
    fun playlistCover(id: String): ByteArray? = synchronized(this) { playlists[id]?.cover }

    /** Makes every access token issued so far expired. */
    fun expireAccessTokens() = synchronized(this) { accessTokens.replaceAll { _, v -> v.first to 0L } }

    /** How many refresh tokens of the user are valid. */
    fun sessions(email: String): Int = synchronized(this) { refreshTokens.values.count { it.email == email.lowercase() } }

    /** Revokes every refresh token of the user, so the next refresh answers 401. */
    fun revokeRefreshTokens(email: String) {
        synchronized(this) { refreshTokens.values.removeAll { it.email == email.lowercase() } }
    }

    private fun user(email: String) = users[email.lowercase()] ?: error("Unknown user $email")

    private fun newUser(email: String, password: String, name: String) =
        User(UUID.randomUUID().toString(), email, password, name).also { users[email] = it }

    private fun newSong(u: User, title: String, artist: String?, video: String?, polls: Int) =
        Song(UUID.randomUUID().toString(), title, artist, video, polls).also { songs[it.id] = it; u.library += it.id }

    private fun newPlaylist(u: User, name: String, source: String) =
        Playlist(UUID.randomUUID().toString(), u, name, source).also { playlists[it.id] = it }

    private fun route(r: RecordedRequest): MockResponse {
        val path = r.requestUrl?.encodedPath ?: "/"
        val m = r.method
        val body by lazy { gson.fromJson(r.body.readUtf8(), JsonObject::class.java) ?: JsonObject() }
        if (m == "GET" && path == "/version.json") return json(200, mapOf("latestVersionCode" to latestVersionCode,
            "latestVersionName" to latestVersionName, "apkUrl" to apkUrl, "releaseNotes" to releaseNotes))
        if (unavailable) return err(503, "Servicio no disponible")
        when ("$m $path") {
            "POST /api/v1/auth/register" -> {
                val email = body.s("email")?.trim()?.lowercase().orEmpty()
                if (email in users) return err(409, "El correo ya está registrado")
                return json(201, session(newUser(email, body.s("password").orEmpty(), body.s("display_name") ?: email)))
            }
            "POST /api/v1/auth/login" -> {
                val u = users[body.s("email")?.trim()?.lowercase().orEmpty()]
                    ?.takeIf { it.password == body.s("password") }
                    ?: return err(401, "Credenciales inválidas")
                return json(200, session(u))
            }
            "POST /api/v1/auth/refresh" -> {
                val u = refreshTokens.remove(body.s("refresh_token").orEmpty())
                    ?: return err(401, "Sesión inválida")
                return json(200, session(u))
            }
        }

        val s = path.removePrefix("/api/v1/music/").split("/")
        fun on(method: String, pattern: String): Boolean {
            val p = pattern.split("/")
            return m == method && p.size == s.size && p.indices.all { p[it] == "*" || p[it] == s[it] }
        }
        val authorization = r.getHeader("Authorization")
        if (on("GET", "songs/*/audio")) audio += s[1] to authorization
        val token = authorization?.removePrefix("Bearer ").orEmpty()
        val u = accessTokens[token]?.takeIf { it.second > System.currentTimeMillis() }?.first
            ?: return err(401, "Token inválido o expirado")

        fun mySong(id: String) = songs[id]?.takeIf { id in u.library }
        fun seenSong(id: String) = songs[id]?.takeIf {
            id in u.library || playlists.values.any { p -> (p.owner == u || p.isPublic) && id in p.songs }
        }
        fun myList(id: String) = playlists[id]?.takeIf { it.owner == u }
        fun publicList(id: String) = playlists[id]?.takeIf { it.isPublic }
        fun playlistResponse(p: Playlist) = json(200, mapOf("playlist" to playlistDto(p)))
        fun songsOf(p: Playlist) = json(200, mapOf("songs" to p.songs.mapNotNull(songs::get).map { songDto(read(it)) }))

        if (m == "POST" && path == "/api/v1/auth/logout") {
            refreshTokens.remove(body.s("refresh_token").orEmpty(), u)
            accessTokens.remove(token)
            return msg("Sesión cerrada")
        }
        return when {
            on("GET", "songs") -> json(200, mapOf("songs" to u.library.map { songDto(read(songs.getValue(it))) }))
            on("POST", "songs") -> {
                val title = body.s("title")?.trim().orEmpty().ifEmpty { return err(400, "El título es obligatorio") }
                val song = newSong(u, title, body.s("artist")?.ifBlank { null }, null, 0)
                json(201, mapOf("song" to songDto(song)))
            }
            on("POST", "songs/youtube") -> {
                val video = YOUTUBE_ID.find(body.s("youtube_url").orEmpty())?.groupValues?.get(1)
                    ?: return err(400, "URL de YouTube inválida")
                val old = u.library.map { songs.getValue(it) }.firstOrNull { it.video == video }
                // No download happens here. The song is named "Video" plus the 11-character id,
                // with no artist. It turns ready only after processingPolls reads of the song list
                // or status, whereas the real backend fetches the video from YouTube and is ready
                // when that finishes.
                val song = old ?: newSong(u, "Video $video", null, video, processingPolls)
                val message = if (old != null) "La canción ya estaba lista" else "Preparando la canción"
                json(200, mapOf("song" to songDto(song), "reused" to (old != null), "message" to message))
            }
            on("GET", "songs/*/status") -> seenSong(s[1])?.let { json(200, mapOf("song" to songDto(read(it)))) }
            on("GET", "songs/*/cover") -> seenSong(s[1])?.let { bytes("image/png", it.cover) }
            on("GET", "songs/*/audio") -> seenSong(s[1])?.let {
                // Every ready song streams the same generated 30 s tone (WAV), whatever id was
                // asked for. The real backend serves each song's own downloaded audio, so here the
                // bytes never tell songs apart.
                if (it.ready) bytes("audio/wav", WAV) else err(409, "La canción aún no está lista")
            }
            on("DELETE", "songs/*") -> mySong(s[1])?.let { song ->
                u.library.remove(song.id)
                playlists.values.filter { it.owner == u }.forEach { it.songs.remove(song.id) }
                msg("Canción eliminada")
            }
            on("GET", "playlists") -> json(200,
                mapOf("playlists" to playlists.values.filter { it.owner == u }.map { playlistDto(advance(it)) }))
            on("POST", "playlists") ->
                json(201, mapOf("playlist" to playlistDto(newPlaylist(u, body.s("name").orEmpty(), "manual"))))
            on("POST", "playlists/import/spotify") -> {
                val match = SPOTIFY_URL.matchEntire(body.s("spotify_url")?.trim().orEmpty())
                    ?: return err(400, "URL de Spotify inválida")
                val album = match.groupValues[1] == "album"
                val id = match.groupValues[2]
                val p = if (album) newPlaylist(u, "Álbum $id", "spotify_album") else newPlaylist(u, "Playlist $id", "spotify")
                (1..3).forEach { p.pending += "Pista $it de $id" to "Artista $id" }
                p.importStatus = "processing"
                p.importTotal = p.pending.size
                json(200, mapOf("playlist" to playlistDto(p), "track_count" to 3, "message" to "Importando"))
            }
            on("GET", "playlists/public") ->
                json(200, mapOf("playlists" to playlists.values.filter { it.isPublic }.map { publicDto(it, u) }))
            on("GET", "playlists/public/*/songs") -> publicList(s[2])?.let(::songsOf)
            on("GET", "playlists/public/*/cover") -> publicList(s[2])?.cover?.let(::image)
            on("POST", "playlists/public/*/add") -> publicList(s[2])?.let { source ->
                newPlaylist(u, source.name, "public").also { it.songs += source.songs; it.cover = source.cover }
                msg("Playlist agregada a tus playlists", true)
            }
            on("DELETE", "playlists/*") -> myList(s[1])?.let { playlists.remove(it.id); msg("Playlist eliminada") }
            on("PATCH", "playlists/*") -> myList(s[1])?.let {
                it.name = body.s("name").orEmpty()
                playlistResponse(it)
            }
            on("PATCH", "playlists/*/visibility") -> myList(s[1])?.let {
                it.isPublic = body.get("is_public")?.asBoolean == true
                playlistResponse(it)
            }
            on("GET", "playlists/*/songs") -> myList(s[1])?.let(::songsOf)
            on("POST", "playlists/*/songs") -> myList(s[1])?.let { p ->
                val song = mySong(body.s("song_id").orEmpty()) ?: return err(404, "Canción no encontrada")
                if (song.id in p.songs) {
                    msg("La canción ya está en la playlist", false)
                } else {
                    p.songs += song.id
                    msg("Canción agregada a la playlist", true)
                }
            }
            on("DELETE", "playlists/*/songs/*") -> myList(s[1])?.takeIf { it.songs.remove(s[3]) }
                ?.let { msg("Canción quitada de la playlist") }
            on("PUT", "playlists/*/cover") -> myList(s[1])?.let {
                it.cover = r.body.readByteArray()
                msg("Portada actualizada")
            }
            on("GET", "playlists/*/cover") -> myList(s[1])?.cover?.let(::image)
            else -> null
        } ?: err(404, "No encontrado")
    }

    private fun read(s: Song) = s.apply { pollsLeft-- }

    /** A read of an importing playlist completes its next track, and the import after the last one. */
    private fun advance(p: Playlist) = p.apply {
        pending.removeFirstOrNull()?.let { (title, artist) -> songs += newSong(owner, title, artist, null, 0).id }
        if (importStatus == "processing" && pending.isEmpty()) importStatus = "done"
    }

    private fun session(u: User): Map<String, Any?> {
        val access = "at-${UUID.randomUUID()}"
        val refresh = "rt-${UUID.randomUUID()}"
        accessTokens[access] = u to System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MILLIS
        refreshTokens[refresh] = u
        val expiresIn = ACCESS_TOKEN_LIFETIME_MILLIS / 1000
        return mapOf("access_token" to access, "refresh_token" to refresh, "expires_in" to expiresIn,
            "user" to mapOf("id" to u.id, "email" to u.email, "display_name" to u.name))
    }

    private fun songDto(s: Song) = mapOf("id" to s.id, "title" to s.title, "artist" to s.artist,
        "youtube_url" to s.video?.let { "https://www.youtube.com/watch?v=$it" },
        "duration_seconds" to if (s.ready) 30 else null, "file_size_bytes" to if (s.ready) WAV.size.toLong() else null,
        "cover_size_bytes" to s.cover.size.toLong(), "download_status" to if (s.ready) "ready" else "processing")

    private fun playlistDto(p: Playlist) = mapOf("id" to p.id, "name" to p.name, "song_count" to p.songs.size,
        "source" to p.source, "cover_size_bytes" to p.cover?.size?.toLong(), "is_public" to p.isPublic,
        "import_status" to p.importStatus, "import_total" to p.importStatus?.let { p.importTotal },
        "import_done" to p.importStatus?.let { p.importTotal - p.pending.size })

    private fun publicDto(p: Playlist, caller: User) = mapOf("id" to p.id, "name" to p.name,
        "owner_name" to p.owner.name, "song_count" to p.songs.size, "cover_size_bytes" to p.cover?.size?.toLong(),
        "is_mine" to (p.owner == caller))

    private fun json(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun err(code: Int, message: String) = json(code, mapOf("message" to message))

    private fun msg(message: String, added: Boolean? = null) = json(200, mapOf("message" to message, "added" to added))

    private fun bytes(type: String, data: ByteArray) =
        MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(data))

    private fun image(data: ByteArray) =
        bytes(if (data.size > 1 && data[0] == 0xFF.toByte()) "image/jpeg" else "image/png", data)

    private fun JsonObject.s(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private companion object {
        val YOUTUBE_ID = Regex("""(?:[?&]v=|youtu\.be/|/shorts/|/embed/|/live/|/watch/|/v/)([A-Za-z0-9_-]{11})""")
        const val ACCESS_TOKEN_LIFETIME_MILLIS = 15 * 60_000L
        val SPOTIFY_URL = Regex("""https://open\.spotify\.com/(playlist|album)/([A-Za-z0-9]+)(\?.*)?""")

        /** Kept referenced so the quieter level is not lost; the server otherwise logs every request. */
        val LOG: Logger = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING }

        /** 30 s of a 440 Hz sine, 8 kHz mono 16-bit PCM WAV: long enough to be seen playing. */
        val WAV: ByteArray = (30 * 8000).let { samples ->
            ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN).run {
                put("RIFF".toByteArray()).putInt(36 + 2 * samples).put("WAVEfmt ".toByteArray()).putInt(16)
                putShort(1).putShort(1).putInt(8000).putInt(16_000).putShort(2).putShort(16)
                put("data".toByteArray()).putInt(2 * samples)
                repeat(samples) { putShort((sin(2 * PI * 440 * it / 8000) * 8000).toInt().toShort()) }
                array()
            }
        }

        /** A 16x16 RGB PNG whose colours come from seed. */
        fun png(seed: Int): ByteArray {
            val raw = ByteArrayOutputStream()
            repeat(16) { y ->
                raw.write(0)
                repeat(16) { x ->
                    raw.write(seed shr 16 and 0xFF)
                    raw.write((seed shr 8) + x * 8 and 0xFF)
                    raw.write(seed + y * 8 and 0xFF)
                }
            }
            val idat = ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> raw.writeTo(d) } }
            val out = ByteArrayOutputStream()
            val data = DataOutputStream(out)
            fun chunk(type: String, content: ByteArray) {
                val typed = type.toByteArray() + content
                data.writeInt(content.size)
                data.write(typed)
                data.writeInt(CRC32().apply { update(typed) }.value.toInt())
            }
            data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
            chunk("IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(byteArrayOf(8, 2, 0, 0, 0)).array())
            chunk("IDAT", idat.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}
