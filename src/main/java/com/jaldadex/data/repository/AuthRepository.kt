/*
 * Wraps the remote auth API and secure local storage to sign users in, register, restore and end a
 * session. Login and register normalize the email, call the API, persist tokens and user fields
 * through saveSession, and return a Result whose failure carries a readable message from mapError.
 * Stored tokens are the shared state: hasSession reads them, restoreSession probes the server with
 * them, and logout and clearLocalSession wipe them.
 */
package com.jaldadex.data.repository

import com.google.gson.Gson
import com.jaldadex.data.remote.JaldaDexApiService
import com.jaldadex.data.remote.dto.ApiError
import com.jaldadex.data.remote.dto.AuthResponse
import com.jaldadex.data.remote.dto.LoginRequest
import com.jaldadex.data.remote.dto.LogoutRequest
import com.jaldadex.data.remote.dto.RegisterRequest
import com.jaldadex.security.SecurePreferences
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.HttpException

@Singleton
class AuthRepository @Inject constructor(
    private val api: JaldaDexApiService,
    private val securePreferences: SecurePreferences
) {
    /**
     * Either token alone counts as a session, so a refresh token without an access token still
     * reports true.
     */
    fun hasSession(): Boolean = !securePreferences.accessToken.isNullOrBlank() ||
        !securePreferences.refreshToken.isNullOrBlank()

    fun getStoredUserId(): String? = securePreferences.userId

    fun getStoredEmail(): String? = securePreferences.userEmail

    suspend fun login(email: String, password: String): Result<AuthResponse> =
        try {
            val normalizedEmail = email.trim().lowercase()
            val response = api.login(
                LoginRequest(email = normalizedEmail, password = password)
            )
            // Runs only after the API call returns; a thrown exception skips persistence and
            // becomes a failure.
            saveSession(response, normalizedEmail)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }

    suspend fun register(
        email: String,
        password: String,
        displayName: String
    ): Result<AuthResponse> =
        try {
            val normalizedEmail = email.trim().lowercase()
            val response = api.register(
                RegisterRequest(
                    email = normalizedEmail,
                    password = password,
                    displayName = displayName.trim()
                )
            )
            saveSession(response, normalizedEmail)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(mapError(e))
        }

    /** Sesión válida: intenta endpoint autenticado sin vaciar tokens si el servidor falla. */
    suspend fun restoreSession(): Result<Unit> {
        if (!hasSession()) {
            return Result.failure(Exception("Sin sesión"))
        }

        // A song list request acts as the authenticated probe, and its result is discarded.
        return try {
            api.getSongs()
            Result.success(Unit)
        } catch (e: Exception) {
            // Error de red/servidor: mantener sesión local y no mostrar login.
            if (e is HttpException && !hasSession()) {
                // Fails only on an HTTP error with no token left in storage; network and other
                // exceptions still count as success.
                Result.failure(mapError(e))
            } else {
                Result.success(Unit)
            }
        }
    }

    suspend fun logout() {
        // Read before the finally block clears storage, so the token can still be sent.
        val refreshToken = securePreferences.refreshToken
        try {
            if (!securePreferences.accessToken.isNullOrBlank()) {
                // Remote logout errors are swallowed, and local data is cleared regardless.
                runCatching {
                    api.logout(LogoutRequest(refreshToken))
                }
            }
        } finally {
            clearLocalSession()
        }
    }

    fun clearLocalSession() {
        securePreferences.clearSession()
    }

    private fun saveSession(response: AuthResponse, email: String) {
        securePreferences.accessToken = response.accessToken
        securePreferences.refreshToken = response.refreshToken
        // With a user in the response, the server's email, id and name are stored; without one,
        // only the normalized email is written.
        response.user?.let { user ->
            securePreferences.userEmail = user.email
            securePreferences.userId = user.id
            securePreferences.userName = user.displayName
        } ?: run {
            securePreferences.userEmail = email
        }
    }

    private fun mapError(throwable: Throwable): Exception {
        if (throwable !is HttpException) {
            // Non-HTTP errors keep their own message, falling back to a connection-error text.
            return Exception(throwable.message ?: "Error de conexión")
        }
        return when (throwable.code()) {
            401 -> Exception("Tu sesión expiró. Inicia sesión de nuevo.")
            503, 502 -> Exception("El servidor no está disponible. Intenta de nuevo en unos minutos.")
            504 -> Exception("El servidor tardó demasiado en responder.")
            else -> {
                // Other codes try the error body as ApiError JSON; a 409 with an empty or
                // unparsable body yields "Error del servidor (409)".
                val body = throwable.response()?.errorBody()?.string()
                val detail = body?.let {
                    runCatching { Gson().fromJson(it, ApiError::class.java).message }.getOrNull()
                }
                Exception(detail ?: "Error del servidor (${throwable.code()})")
            }
        }
    }
}
