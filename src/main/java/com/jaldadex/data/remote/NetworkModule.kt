/*
 * Builds the network stack once per singleton component: the shared OkHttpClient, Gson, the
 * Retrofit service on both, and Coil's ImageLoader on the same client.
 */
package com.jaldadex.data.remote

import android.content.Context
import coil.ImageLoader
import com.google.gson.Gson
import com.jaldadex.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /** One client for the API, covers and audio: token, headers, refresh on 401. */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        securityHeadersInterceptor: SecurityHeadersInterceptor,
        tokenAuthenticator: TokenAuthenticator
    ): OkHttpClient {
        // Interceptors run in the order added, so AuthInterceptor sets Authorization before
        // SecurityHeadersInterceptor adds its headers; a retry from TokenAuthenticator passes
        // through both again.
        val builder = OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(securityHeadersInterceptor)
            .authenticator(tokenAuthenticator)
        // When the flag is on, only CERT_PIN_HOST is pinned, to the one SHA-256 pin; other hosts
        // connect without pinning, and a mismatch fails the call.
        if (BuildConfig.ENABLE_CERT_PINNING) {
            builder.certificatePinner(
                CertificatePinner.Builder()
                    .add(BuildConfig.CERT_PIN_HOST, BuildConfig.CERT_PIN_SHA256)
                    .build()
            )
        }
        return builder.build()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    /**
     * Retrofit's baseUrl throws when the URL does not end in '/', and the relative paths in
     * JaldaDexApiService are appended to it.
     */
    @Provides
    @Singleton
    fun provideApiService(okHttpClient: OkHttpClient, gson: Gson): JaldaDexApiService =
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(JaldaDexApiService::class.java)

    /** Coil shares the authenticated client, so covers carry the user's token. */
    @Provides
    @Singleton
    fun provideImageLoader(
        @ApplicationContext context: Context,
        okHttpClient: OkHttpClient
    ): ImageLoader = ImageLoader.Builder(context)
        .okHttpClient(okHttpClient)
        .build()
}
