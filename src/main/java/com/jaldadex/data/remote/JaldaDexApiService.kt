/*
 * Declares each server call the app makes as a suspend function that Retrofit implements; a call
 * returns the parsed body and throws on a non-2xx status or a network failure. The paths have no
 * leading slash, so they resolve under the path of API_BASE_URL. Calls run on the shared
 * OkHttpClient from NetworkModule, so the token, extra headers and 401 refresh apply to every one
 * of them.
 */
package com.jaldadex.data.remote

import com.jaldadex.data.remote.dto.AddSongToPlaylistRequest
import com.jaldadex.data.remote.dto.AuthResponse
import com.jaldadex.data.remote.dto.CreatePlaylistRequest
import com.jaldadex.data.remote.dto.CreateSongRequest
import com.jaldadex.data.remote.dto.DownloadRequest
import com.jaldadex.data.remote.dto.DownloadResponse
import com.jaldadex.data.remote.dto.ImportSpotifyRequest
import com.jaldadex.data.remote.dto.ImportSpotifyResponse
import com.jaldadex.data.remote.dto.LoginRequest
import com.jaldadex.data.remote.dto.LogoutRequest
import com.jaldadex.data.remote.dto.MessageResponse
import com.jaldadex.data.remote.dto.PlaylistResponse
import com.jaldadex.data.remote.dto.PlaylistsResponse
import com.jaldadex.data.remote.dto.PublicPlaylistsResponse
import com.jaldadex.data.remote.dto.RegisterRequest
import com.jaldadex.data.remote.dto.RenamePlaylistRequest
import com.jaldadex.data.remote.dto.SetVisibilityRequest
import com.jaldadex.data.remote.dto.SongResponse
import com.jaldadex.data.remote.dto.SongsResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The app's HTTP API, relative to BuildConfig.API_BASE_URL. */
interface JaldaDexApiService {
    /**
     * A 401 here while signed out is not retried: TokenAuthenticator gives up when the request has
     * no token and no refresh token is stored.
     */
    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): AuthResponse

    @POST("api/v1/auth/register")
    suspend fun register(@Body request: RegisterRequest): AuthResponse

    @POST("api/v1/auth/logout")
    suspend fun logout(@Body request: LogoutRequest): MessageResponse

    @GET("api/v1/music/songs")
    suspend fun getSongs(): SongsResponse

    @POST("api/v1/music/songs")
    suspend fun createSong(@Body request: CreateSongRequest): SongResponse

    /**
     * Retrofit encodes the id into the path, so an id containing a slash stays a single segment.
     */
    @DELETE("api/v1/music/songs/{id}")
    suspend fun deleteSong(@Path("id") songId: String): MessageResponse

    /**
     * Returns the whole song, so a caller polling a download can read download_status from
     * SongResponse.song.
     */
    @GET("api/v1/music/songs/{id}/status")
    suspend fun getSongStatus(@Path("id") songId: String): SongResponse

    @POST("api/v1/music/songs/youtube")
    suspend fun downloadFromYoutube(@Body request: DownloadRequest): DownloadResponse

    @GET("api/v1/music/playlists")
    suspend fun getPlaylists(): PlaylistsResponse

    @POST("api/v1/music/playlists")
    suspend fun createPlaylist(@Body request: CreatePlaylistRequest): PlaylistResponse

    @DELETE("api/v1/music/playlists/{id}")
    suspend fun deletePlaylist(@Path("id") playlistId: String): MessageResponse

    /**
     * Returns the updated playlist, so a caller can replace its copy without fetching the list
     * again.
     */
    @PATCH("api/v1/music/playlists/{id}")
    suspend fun renamePlaylist(
        @Path("id") playlistId: String,
        @Body request: RenamePlaylistRequest
    ): PlaylistResponse

    @PATCH("api/v1/music/playlists/{id}/visibility")
    suspend fun setPlaylistVisibility(
        @Path("id") playlistId: String,
        @Body request: SetVisibilityRequest
    ): PlaylistResponse

    @POST("api/v1/music/playlists/{id}/songs")
    suspend fun addSongToPlaylist(
        @Path("id") playlistId: String,
        @Body request: AddSongToPlaylistRequest
    ): MessageResponse

    @DELETE("api/v1/music/playlists/{id}/songs/{songId}")
    suspend fun removeSongFromPlaylist(
        @Path("id") playlistId: String,
        @Path("songId") songId: String
    ): MessageResponse

    @GET("api/v1/music/playlists/{id}/songs")
    suspend fun getPlaylistSongs(@Path("id") playlistId: String): SongsResponse

    /**
     * Takes a raw RequestBody, which bypasses the Gson converter, so the caller supplies the image
     * bytes and their media type.
     */
    @PUT("api/v1/music/playlists/{id}/cover")
    suspend fun uploadPlaylistCover(
        @Path("id") playlistId: String,
        @Body body: RequestBody
    ): MessageResponse

    @POST("api/v1/music/playlists/import/spotify")
    suspend fun importSpotifyPlaylist(@Body request: ImportSpotifyRequest): ImportSpotifyResponse

    /**
     * Playlists from all users that are public; is_mine on each PublicPlaylistDto marks the
     * caller's own.
     */
    @GET("api/v1/music/playlists/public")
    suspend fun getPublicPlaylists(): PublicPlaylistsResponse

    @GET("api/v1/music/playlists/public/{id}/songs")
    suspend fun getPublicPlaylistSongs(@Path("id") playlistId: String): SongsResponse

    @POST("api/v1/music/playlists/public/{id}/add")
    suspend fun addPublicPlaylist(@Path("id") playlistId: String): MessageResponse
}
