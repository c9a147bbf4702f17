/*
 * Supplies artwork bitmaps to the media session by fetching image URIs through the injected
 * OkHttpClient and decoding the bytes with BitmapFactory. Both fetching and decoding are submitted
 * to one single-thread executor, so jobs run one at a time in submission order. Each job returns a
 * ListenableFuture that fails with IOException on a non-success HTTP status or on bytes that do
 * not decode.
 */
package com.jaldadex.player

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.util.BitmapLoader
import androidx.media3.common.util.UnstableApi
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.common.util.concurrent.MoreExecutors
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads notification and session artwork through the app's OkHttpClient, so cover requests carry
 * the user's Authorization header.
 */
@OptIn(UnstableApi::class)
class AuthBitmapLoader @Inject constructor(
    private val okHttpClient: OkHttpClient,
) : BitmapLoader {

    /**
     * The listening decorator makes submit return a ListenableFuture, which is the type the
     * BitmapLoader methods must hand back.
     */
    private val executor: ListeningExecutorService =
        MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor())

    /**
     * Only image types are accepted: "image/png" passes, "audio/mpeg" does not.
     */
    override fun supportsMimeType(mimeType: String): Boolean = mimeType.startsWith("image/")

    override fun decodeBitmap(data: ByteArray): ListenableFuture<Bitmap> =
        executor.submit(Callable { decode(data) })

    override fun loadBitmap(uri: Uri): ListenableFuture<Bitmap> =
        executor.submit(Callable {
            val request = Request.Builder().url(uri.toString()).build()
            // use closes the response, and with it the body, whether decoding succeeds or throws.
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} al cargar $uri")
                decode(response.body!!.bytes())
            }
        })

    private fun decode(data: ByteArray): Bitmap =
        BitmapFactory.decodeByteArray(data, 0, data.size)
            ?: throw IOException("No se pudo decodificar la imagen")
}
