/*
 * Keeps the signed-in user's cached songs and playlists in line with the remote music API, and
 * builds the URLs and image requests used to load covers and audio. After each successful server
 * call that creates, removes or edits something, the method runs syncLibrary. syncLibrary fetches
 * songs and playlists again and rewrites the local rows for the current user id, which the screens
 * read through the observe methods. Failures come back as Result values, with HTTP and network
 * errors turned into user-facing messages by mapError. The user id and access token are read from
 * SecurePreferences on every use.
 */
package com.jaldadex.data.repository

import android.content.Context

import coil.request.ImageRequest

import com.google.gson.Gson
import com.jaldadex.BuildConfig
import com.jaldadex.data.local.PlaylistDao
import com.jaldadex.data.local.PlaylistEntity
import com.jaldadex.data.local.PlaylistSongDao
import com.jaldadex.data.local.SongDao
import com.jaldadex.data.local.SongEntity
import com.jaldadex.data.remote.JaldaDexApiService
import com.jaldadex.data.remote.dto.AddSongToPlaylistRequest
import com.jaldadex.data.remote.dto.ApiError
import com.jaldadex.data.remote.dto.CreatePlaylistRequest
import com.jaldadex.data.remote.dto.CreateSongRequest
import com.jaldadex.data.remote.dto.DownloadRequest
import com.jaldadex.data.remote.dto.ImportSpotifyRequest
import com.jaldadex.data.remote.dto.PlaylistDto
import com.jaldadex.data.remote.dto.PublicPlaylistDto
import com.jaldadex.data.remote.dto.RenamePlaylistRequest
import com.jaldadex.data.remote.dto.SetVisibilityRequest
import com.jaldadex.data.remote.dto.SongDto
import com.jaldadex.security.SecurePreferences

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.HttpException

/**
 * One shared instance; apart from the injected services it holds no state, so session data always
 * comes from SecurePreferences.
 */
@Singleton
class MusicRepository @Inject constructor(
    private val api: JaldaDexApiService,
    private val songDao: SongDao,
    private val playlistDao: PlaylistDao,
    private val playlistSongDao: PlaylistSongDao,
    private val securePreferences: SecurePreferences
) {
    /**
     * Read fresh on every access, so a login or logout is seen by the next call; null means no
     * session and makes the user-scoped methods return empty or fail.
     */
    private val currentUserId: String? get() = securePreferences.userId

    // Indica si hay tokens guardados.
    fun hasSession(): Boolean =
        !securePreferences.accessToken.isNullOrBlank() || !securePreferences.refreshToken.isNullOrBlank()

    fun observeSongs(): Flow<List<SongEntity>> {
        // flowOf emits one empty list and completes, so a caller that subscribed before login must
        // call again to get the user's rows.
        val userId = currentUserId ?: return flowOf(emptyList())
        return songDao.observeByUser(userId)
    }

    fun observePlaylists(): Flow<List<PlaylistEntity>> {
        val userId = currentUserId ?: return flowOf(emptyList())
        return playlistDao.observeByUser(userId)
    }

    /**
     * Both remote lists are fetched before any local row is deleted, so a network or HTTP failure
     * on either fetch leaves the cache as it was.
     */
    suspend fun syncLibrary(): Result<Unit> {
        val userId = currentUserId ?: return Result.failure(Exception("Sin sesión activa"))
        return try {
            val songDtos = api.getSongs().songs
            val playlistDtos = api.getPlaylists().playlists
            songDao.deleteByUser(userId)
            playlistDao.deleteByUser(userId)
            playlistSongDao.deleteByUser(userId)
            songDao.insertAll(songDtos.map { it.toEntity(userId) })
            playlistDao.insertAll(playlistDtos.map { it.toEntity(userId) })
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun addSong(title: String, artist: String?): Result<SongDto> {
        return try {
            val created = api.createSong(CreateSongRequest(title, artist)).song
            // The Result of syncLibrary is ignored here and in the other write methods, so a
            // failed refresh still reports the write as successful; the returned DTO comes from
            // the create response, not from the cache.
            syncLibrary()
            Result.success(created)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun deleteSong(songId: String): Result<Unit> {
        return try {
            api.deleteSong(songId)
            // Only songId leaves the cache, so a failed sync below keeps the rest of the library.
            songDao.deleteById(songId)
            syncLibrary()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun addPlaylist(name: String): Result<PlaylistDto> {
        return try {
            val created = api.createPlaylist(CreatePlaylistRequest(name)).playlist
            syncLibrary()
            Result.success(created)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun deletePlaylist(playlistId: String): Result<Unit> {
        return try {
            api.deletePlaylist(playlistId)
            syncLibrary()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun addSongToPlaylist(playlistId: String, songId: String): Result<String> {
        return try {
            val response = api.addSongToPlaylist(playlistId, AddSongToPlaylistRequest(songId))
            syncLibrary()
            // Success carries the server's message text so it can be shown as is.
            Result.success(response.message)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun removeSongFromPlaylist(playlistId: String, songId: String): Result<Unit> {
        return try {
            api.removeSongFromPlaylist(playlistId, songId)
            syncLibrary()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    /**
     * Songs are mapped to entities for the current user but are not written to the cache.
     */
    suspend fun getPlaylistSongs(playlistId: String): Result<List<SongEntity>> {
        val userId = currentUserId ?: return Result.failure(Exception("Sin sesión activa"))
        return try {
            val response = api.getPlaylistSongs(playlistId)
            Result.success(response.songs.map { it.toEntity(userId) })
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    /**
     * Public reads return the DTOs directly and touch neither the cache nor a sync.
     */
    suspend fun getPublicPlaylists(): Result<List<PublicPlaylistDto>> = try {
        Result.success(api.getPublicPlaylists().playlists)
    } catch (e: Exception) {
        Result.failure(mapError(e))
    }

    suspend fun getPublicPlaylistSongs(playlistId: String): Result<List<SongDto>> = try {
        Result.success(api.getPublicPlaylistSongs(playlistId).songs)
    } catch (e: Exception) {
        Result.failure(mapError(e))
    }

    suspend fun addPublicPlaylist(playlistId: String): Result<Unit> {
        return try {
            api.addPublicPlaylist(playlistId)
            syncLibrary()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun setPlaylistVisibility(playlistId: String, isPublic: Boolean): Result<Boolean> {
        return try {
            api.setPlaylistVisibility(playlistId, SetVisibilityRequest(isPublic))
            syncLibrary()
            // Success carries the flag that was requested, not a value read back from the server.
            Result.success(isPublic)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun renamePlaylist(playlistId: String, name: String): Result<Unit> {
        return try {
            api.renamePlaylist(playlistId, RenamePlaylistRequest(name))
            syncLibrary()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun importSpotifyPlaylist(spotifyUrl: String): Result<Int> {
        return try {
            val response = api.importSpotifyPlaylist(ImportSpotifyRequest(spotifyUrl))
            syncLibrary()
            // The count is taken from the import response; the following sync picks up whatever
            // the server now lists.
            Result.success(response.trackCount)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun uploadPlaylistCover(playlistId: String, bytes: ByteArray): Result<Unit> {
        return try {
            // The cover is sent as the raw bytes typed application/octet-stream, without a
            // multipart wrapper.
            val body = bytes.toRequestBody("application/octet-stream".toMediaType())
            api.uploadPlaylistCover(playlistId, body)
            syncLibrary()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    suspend fun downloadFromYoutube(youtubeUrl: String): Result<DownloadResult> {
        return try {
            val response = api.downloadFromYoutube(DownloadRequest(youtubeUrl))
            syncLibrary()
            // song, reused and message are passed through from the response unchanged.
            Result.success(DownloadResult(response.song, response.reused, response.message))
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    // Espera a que la canción termine de prepararse en el catálogo.
    suspend fun pollSongUntilReady(songId: String, maxAttempts: Int = 60): Result<SongDto> {
        // Each attempt waits 3 seconds before asking, so the default 60 attempts bound the wait to
        // about 180 seconds plus request time; a maxAttempts of zero fails at once with the
        // timeout error.
        repeat(maxAttempts) {
            delay(3000)
            try {
                val song = api.getSongStatus(songId).song
                // Any status other than ready or failed falls through, and the loop tries again
                // after the next delay.
                when (song.downloadStatus) {
                    "ready" -> {
                        syncLibrary()
                        return Result.success(song)
                    }
                    "failed" -> return Result.failure(Exception("La descarga falló"))
                }
            } catch (e: Exception) {
                // A single failed status request ends polling instead of being retried.
                return Result.failure(mapError(e))
            }
        }
        return Result.failure(Exception("Tiempo de espera agotado"))
    }

    fun coverUrl(songId: String): String =
        "${BuildConfig.API_BASE_URL}api/v1/music/songs/$songId/cover"

    fun coverImageRequest(context: Context, songId: String): ImageRequest {
        // A null or blank token adds no Authorization header, so the request goes out without
        // credentials.
        val token = securePreferences.accessToken?.takeIf { it.isNotBlank() }
        // Both cache keys depend only on the song id, so the base URL and the token do not affect
        // which cached cover is reused.
        return ImageRequest.Builder(context)
            .data(coverUrl(songId))
            .crossfade(false)
            .diskCacheKey("cover-$songId")
            .memoryCacheKey("cover-$songId")
            .apply {
                if (token != null) addHeader("Authorization", "Bearer $token")
            }
            .build()
    }

    fun audioUrl(songId: String): String =
        "${BuildConfig.API_BASE_URL}api/v1/music/songs/$songId/audio"

    fun playlistCoverUrl(playlistId: String): String =
        "${BuildConfig.API_BASE_URL}api/v1/music/playlists/$playlistId/cover"

    fun playlistCoverImageRequest(
        context: Context,
        playlistId: String,
        version: Int
    ): ImageRequest {
        // Including version in the key makes a new version miss both caches; for example id p1 at
        // version 2 uses playlist-cover-p1-2, and a caller that passes 3 after an upload gets a
        // fresh fetch instead of the old image.
        val cacheKey = "playlist-cover-$playlistId-$version"
        val token = securePreferences.accessToken?.takeIf { it.isNotBlank() }
        return ImageRequest.Builder(context)
            .data(playlistCoverUrl(playlistId))
            .crossfade(false)
            .diskCacheKey(cacheKey)
            .memoryCacheKey(cacheKey)
            .apply {
                if (token != null) addHeader("Authorization", "Bearer $token")
            }
            .build()
    }

    fun publicPlaylistCoverUrl(playlistId: String): String =
        "${BuildConfig.API_BASE_URL}api/v1/music/playlists/public/$playlistId/cover"

    fun publicPlaylistCoverImageRequest(context: Context, playlistId: String): ImageRequest {
        // The separate prefix keeps public covers apart from private covers that share the same
        // playlist id.
        val cacheKey = "public-playlist-cover-$playlistId"
        val token = securePreferences.accessToken?.takeIf { it.isNotBlank() }
        return ImageRequest.Builder(context)
            .data(publicPlaylistCoverUrl(playlistId))
            .crossfade(false)
            .diskCacheKey(cacheKey)
            .memoryCacheKey(cacheKey)
            .apply {
                if (token != null) addHeader("Authorization", "Bearer $token")
            }
            .build()
    }

    // Guarda una canción en la caché local del usuario actual.
    suspend fun upsertSong(song: SongDto): Result<Unit> {
        // Unlike prepareSongPlayback, this fails when there is no user rather than skipping the
        // write.
        val userId = currentUserId ?: return Result.failure(Exception("Sin sesión activa"))
        songDao.insertAll(listOf(song.toEntity(userId)))
        return Result.success(Unit)
    }

    // Consulta el estado de una canción y la guarda en la caché local.
    suspend fun prepareSongPlayback(songId: String): Result<SongDto> {
        return try {
            val song = api.getSongStatus(songId).song
            // Without a user id the cache write is skipped, but the fetched status is still
            // returned as success.
            currentUserId?.let { userId ->
                songDao.insertAll(listOf(song.toEntity(userId)))
            }
            Result.success(song)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }
    }

    // Borra toda la caché local
    suspend fun clearLocalData() {
        // Uses deleteAll on each DAO rather than the per-user deletes used by syncLibrary.
        songDao.deleteAll()
        playlistDao.deleteAll()
        playlistSongDao.deleteAll()
    }

    private fun SongDto.toEntity(userId: String) = SongEntity(
        id,
        userId,
        title,
        artist,
        sourceUrl,
        youtubeUrl,
        durationSeconds,
        fileSizeBytes,
        coverSizeBytes,
        downloadStatus
    )

    private fun PlaylistDto.toEntity(userId: String) = PlaylistEntity(
        id,
        userId,
        name,
        songCount,
        source,
        (coverSizeBytes ?: 0) > 0,
        isPublic,
        importStatus,
        importTotal ?: 0,
        importDone ?: 0
    )

    /**
     * Codes with a fixed meaning get fixed messages, and 429 becomes RateLimitException, which
     * callers can match by type instead of by text.
     */
    private fun mapError(throwable: Throwable): Exception {
        if (throwable is HttpException) {
            return when (throwable.code()) {
                401 -> Exception("Tu sesión expiró. Inicia sesión de nuevo.")
                429 -> RateLimitException()
                // Caída del servicio
                502, 503 -> Exception("El servidor no está disponible. Intenta de nuevo en unos minutos.")
                504 -> Exception("El servidor tardó demasiado en responder.")
                else -> {
                    // Other codes try to read an ApiError JSON body; if the body is missing or
                    // unparsable, or its message is null, the text falls back to the code, for
                    // example a 500 gives Error del servidor (500).
                    val errorBody = throwable.response()?.errorBody()?.string()
                    val message = errorBody?.let {
                        runCatching { Gson().fromJson(it, ApiError::class.java).message }.getOrNull()
                    } ?: "Error del servidor (${throwable.code()})"
                    Exception(message)
                }
            }
        }
        // Non-HTTP failures, such as I/O errors or exceptions from the DAOs, keep their own
        // message, with a generic connection text when that message is null.
        return Exception(throwable.message ?: "Error de conexión")
    }
}
