package com.jaldadex.data.remote

import com.google.gson.Gson
import com.jaldadex.BuildConfig
import com.jaldadex.data.remote.dto.AuthResponse
import com.jaldadex.security.SecurePreferences
import com.jaldadex.session.SessionManager
import javax.inject.Inject
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401, refreshes the tokens once and retries the request. When no refresh is possible the
 * stored session is cleared and SessionManager reports it as expired.
 */
class TokenAuthenticator @Inject constructor(
    private val securePreferences: SecurePreferences,
    private val sessionManager: SessionManager,
    private val gson: Gson
) : Authenticator {
    // A plain client: the refresh call itself never goes through this authenticator.
    private val refreshClient = OkHttpClient()

    override fun authenticate(route: Route?, response: Response): Request? {
        val request = response.request
        // A request that already was retried is not retried again.
        if (response.priorResponse != null) return null
        val failedToken = request.header("Authorization")?.removePrefix("Bearer ")
        synchronized(this) {
            // Not signed in (e.g. a failed login): there is no session to refresh or end.
            if (failedToken == null && securePreferences.refreshToken.isNullOrBlank()) return null
            val storedToken = securePreferences.accessToken
            // Another thread refreshed meanwhile: retry with its token.
            if (!storedToken.isNullOrBlank() && storedToken != failedToken) {
                return request.withToken(storedToken)
            }
            val auth = securePreferences.refreshToken?.takeIf { it.isNotBlank() }?.let { refresh(it) }
            if (auth == null) {
                securePreferences.clearSession()
                sessionManager.notifySessionExpired()
                return null
            }
            securePreferences.accessToken = auth.accessToken
            securePreferences.refreshToken = auth.refreshToken
            return request.withToken(auth.accessToken)
        }
    }

    /** Null when the server refuses the refresh token or cannot be reached. */
    private fun refresh(refreshToken: String): AuthResponse? = try {
        val body = gson.toJson(mapOf("refresh_token" to refreshToken))
            .toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("${BuildConfig.API_BASE_URL}api/v1/auth/refresh")
            .post(body)
            .build()
        refreshClient.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                gson.fromJson(response.body?.string(), AuthResponse::class.java)
            } else {
                null
            }
        }
    } catch (e: Exception) {
        null
    }

    private fun Request.withToken(token: String): Request =
        newBuilder().header("Authorization", "Bearer $token").build()
}
