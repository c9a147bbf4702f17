package com.jaldadex.ui.playlist

import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

private const val OUTPUT_SIZE = 512

/**
 * Custom crop tool for playlist cover art. The image is drawn into a square
 * viewport and can be dragged (pan) or pinched (zoom); confirming renders the
 * *visible* square region into a 512×512 JPEG.
 *
 * Math: the bitmap is drawn with a base scale (the larger of viewport/width and
 * viewport/height) times the zoom, centered in the viewport, then translated by
 * (offsetX, offsetY). Clamping keeps the square filled so the crop never has
 * empty regions.
 */
@Composable
fun ImageCropDialog(
    bitmap: Bitmap,
    onDismiss: () -> Unit,
    onConfirm: (ByteArray) -> Unit,
) {
    var scale by remember { mutableFloatStateOf(1f) }
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }
    var viewport by remember { mutableFloatStateOf(0f) }

    // Keyed on bitmap so a new bitmap is wrapped again instead of reusing the old ImageBitmap.
    val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
    val imageWidth = bitmap.width.toFloat()
    val imageHeight = bitmap.height.toFloat()

    // Limits the offsets so the drawn image keeps covering the whole viewport.
    fun clampOffsets() {
        val v = viewport
        // Until the Canvas has drawn once, viewport is 0 and there are no limits to apply yet.
        if (v <= 0f) return
        val base = max(v / imageWidth, v / imageHeight)
        val drawnW = imageWidth * base * scale
        val drawnH = imageHeight * base * scale
        // The offset is limited to half of the overflow. For a 2000×1000 image in a 1000-px
        // viewport at scale 1, maxX is 500 and maxY is 0, so only horizontal panning is possible.
        val maxX = max(0f, (drawnW - v) / 2f)
        val maxY = max(0f, (drawnH - v) / 2f)
        offsetX = offsetX.coerceIn(-maxX, maxX)
        offsetY = offsetY.coerceIn(-maxY, maxY)
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text("Acomoda la portada", style = MaterialTheme.typography.titleMedium)
                Text(
                    "Arrastra para mover · pellizca para acercar",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    modifier = Modifier.padding(vertical = 4.dp),
                )
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp)
                        .aspectRatio(1f)
                        .clipToBounds()
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .pointerInput(Unit) {
                            // With panZoomLock off, pan and zoom can both change during one
                            // gesture.
                            detectTransformGestures(panZoomLock = false) { _, pan, gestureZoom, _ ->
                                scale = (scale * gestureZoom).coerceIn(1f, 5f)
                                offsetX += pan.x
                                offsetY += pan.y
                                // This runs after both zoom and pan, because zooming out shrinks
                                // the allowed offset range and a previously valid offset could
                                // expose empty space.
                                clampOffsets()
                            }
                        },
                ) {
                    // The measured width is stored here so that clampOffsets and renderCrop use
                    // the same viewport as the drawing.
                    viewport = size.width
                    val content = size.width
                    // Use max so the image always covers the square (no empty bars).
                    val baseScale = maxOf(content / imageWidth, content / imageHeight)
                    val drawnW = imageWidth * baseScale * scale
                    val drawnH = imageHeight * baseScale * scale
                    val left = (content - drawnW) / 2f + offsetX
                    val top = (content - drawnH) / 2f + offsetY

                    // Native-size source rect; dest rect is the scaled image size.
                    drawImage(
                        image = imageBitmap,
                        srcOffset = IntOffset.Zero,
                        srcSize = IntSize(bitmap.width, bitmap.height),
                        dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                        dstSize = IntSize(drawnW.roundToInt(), drawnH.roundToInt()),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(onClick = onDismiss) { Text("Cancelar") }
                    // When renderCrop returns null, onConfirm is not called and the dialog stays
                    // open.
                    TextButton(
                        onClick = {
                            val crop = renderCrop(bitmap, viewport, scale, offsetX, offsetY)
                            if (crop != null) onConfirm(crop)
                        },
                    ) { Text("Guardar") }
                }
            }
        }
    }
}

/**
 * Crops the user's visible square region from [bitmap] (in image pixel coords)
 * and scales it to OUTPUT_SIZE, returning JPEG bytes, or null when the viewport
 * is not measured yet or the visible region is empty.
 */
private fun renderCrop(
    bitmap: Bitmap, viewport: Float, scale: Float, offsetX: Float, offsetY: Float,
): ByteArray? {
    if (viewport <= 0f) return null
    val imageWidth = bitmap.width.toFloat()
    val imageHeight = bitmap.height.toFloat()
    // Same layout math as the preview Canvas, so the crop matches what the user sees. For example,
    // a 2000×1000 bitmap in a 1000-px viewport at scale 1 gives fillScale 1, drawnW 2000 and left
    // -500, so the source square is x 500..1500, y 0..1000.
    val fillScale = maxOf(viewport / imageWidth, viewport / imageHeight) * scale
    val drawnW = imageWidth * fillScale
    val drawnH = imageHeight * fillScale
    val left = (viewport - drawnW) / 2f + offsetX
    val top = (viewport - drawnH) / 2f + offsetY

    // Source rect in image pixel coordinates: map viewport edges back into the image.
    val srcLeft = ((0f - left) / fillScale).coerceIn(0f, imageWidth)
    val srcTop = ((0f - top) / fillScale).coerceIn(0f, imageHeight)
    val srcRight = ((viewport - left) / fillScale).coerceIn(0f, imageWidth)
    val srcBottom = ((viewport - top) / fillScale).coerceIn(0f, imageHeight)
    // Rounding or a viewport that is not yet measured can leave no area to crop. Returning null
    // then means no bytes are produced.
    if (srcRight <= srcLeft || srcBottom <= srcTop) return null

    // The output is always OUTPUT_SIZE square, and the source rect is stretched to fill it.
    val output = Bitmap.createBitmap(OUTPUT_SIZE, OUTPUT_SIZE, Bitmap.Config.ARGB_8888)
    AndroidCanvas(output).drawBitmap(
        bitmap,
        Rect(srcLeft.roundToInt(), srcTop.roundToInt(), srcRight.roundToInt(), srcBottom.roundToInt()),
        Rect(0, 0, OUTPUT_SIZE, OUTPUT_SIZE),
        Paint(Paint.FILTER_BITMAP_FLAG),
    )
    val stream = ByteArrayOutputStream()
    output.compress(Bitmap.CompressFormat.JPEG, 90, stream)
    // The compressed bytes are already in the stream, so the temporary bitmap can be released.
    output.recycle()
    return stream.toByteArray()
}
