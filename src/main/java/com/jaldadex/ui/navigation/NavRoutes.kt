/*
 * Defines navigation route strings, each parameterised pattern paired with a builder.
 */
package com.jaldadex.ui.navigation

object NavRoutes {
    const val LOGIN           = "login"
    const val REGISTER        = "register"
    const val HOME            = "home"
    const val DOWNLOAD        = "download"
    const val PLAYLIST_DETAIL = "playlist/{playlistId}"
    const val PUBLIC_PLAYLIST_DETAIL = "public-playlist/{playlistId}"

    /**
     * Fills the PLAYLIST_DETAIL pattern, so "abc" gives "playlist/abc"; both prefixes must change
     * together.
     */
    fun playlistDetail(playlistId: String) = "playlist/$playlistId"
    fun publicPlaylistDetail(playlistId: String) = "public-playlist/$playlistId"
}
