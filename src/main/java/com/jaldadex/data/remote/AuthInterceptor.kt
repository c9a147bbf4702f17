/*
 * Reads the token on every call, so a token stored after login or a refresh applies at once.
 */
package com.jaldadex.data.remote

import com.jaldadex.security.SecurePreferences
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the stored access token to requests that carry no Authorization header yet. */
class AuthInterceptor @Inject constructor(
    private val securePreferences: SecurePreferences
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = securePreferences.accessToken
        // A blank or missing token, or a header already set, as on a retry built by
        // TokenAuthenticator, leaves the request as it is.
        if (token.isNullOrBlank() || request.header("Authorization") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder().header("Authorization", "Bearer $token").build()
        )
    }
}
