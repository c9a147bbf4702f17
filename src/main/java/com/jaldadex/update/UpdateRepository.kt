/*
 * Fetches the version feed on the IO dispatcher, parses it into UpdateInfo with the injected Gson,
 * and holds no state of its own.
 */
package com.jaldadex.update

import com.google.gson.Gson
import com.jaldadex.BuildConfig
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class UpdateRepository @Inject constructor(
    private val gson: Gson
) {
    /**
     * Reads the version feed at [BuildConfig.VERSION_CHECK_URL] (unauthenticated). Any failure,
     * including an error status or unparsable JSON, gives null.
     */
    suspend fun fetch(): UpdateInfo? = withContext(Dispatchers.IO) {
        runCatching {
            val connection = URL(BuildConfig.VERSION_CHECK_URL).openConnection() as HttpURLConnection
            try {
                // Gson returns null for an empty body, so an empty feed also gives null.
                connection.inputStream.bufferedReader().use {
                    gson.fromJson(it, UpdateInfo::class.java)
                }
            } finally {
                // The disconnect in finally runs whether parsing succeeds or throws; runCatching
                // then turns any exception into null.
                connection.disconnect()
            }
        }.getOrNull()
    }
}
