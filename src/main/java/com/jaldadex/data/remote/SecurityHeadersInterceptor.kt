package com.jaldadex.data.remote

import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Marks every request as an app request that must not be served from a cache. */
class SecurityHeadersInterceptor @Inject constructor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("X-Requested-With", "XMLHttpRequest")
            .header("Cache-Control", "no-cache")
            .build()
    )
}
