/*
 * A Glide bitmap transformation that center-crops the input to an optional target size and paints
 * it into a new bitmap of that size with rounded corners of the given radius. The same three
 * fields drive both the drawing and the cache identity, which updateDiskCacheKey, equals and
 * hashCode all build from.
 */
package com.dalmetix.motimate.view.helpers

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.charset.Charset
import java.security.MessageDigest

class RoundedCornersTransformation(
	private val radius: Float,
	private val targetWidth: Int? = null,
	private val targetHeight: Int? = null
) : BitmapTransformation() {
	companion object {
		private const val ID = "com.dalmetix.motimate.view.helpers.RoundedCornersTransformation"
		private val ID_BYTES: ByteArray = ID.toByteArray(Charset.forName("UTF-8"))
	}

	override fun transform(
		pool: BitmapPool,
		original: Bitmap,
		outWidth: Int,
		outHeight: Int
	): Bitmap {
		val width = targetWidth ?: original.width
		val height = targetHeight ?: original.height

		// These offsets center the crop and never go negative: cropping 200x100 to 100x100 gives
		// dx 50 and dy 0.
		val dx: Int = maxOf(0, (original.width - width) / 2)
		val dy: Int = maxOf(0, (original.height - height) / 2)

		val bitmap = when {
			// The crop size is capped by the original, so a dimension larger than the original is
			// kept whole. CLAMP then repeats edge pixels to fill the output: 200x80 to 100x100
			// crops 100x80 and stretches the bottom row.
			dx != 0 || dy != 0 -> Bitmap.createBitmap(original, dx, dy, minOf(width, original.width), minOf(height, original.height))
			else -> original
		}

		val paint = Paint()
		paint.isAntiAlias = true
		paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

		val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

		val output = Bitmap.createBitmap(width, height, bitmap.config ?: Bitmap.Config.ARGB_8888)
		val canvas = Canvas(output)
		canvas.drawRoundRect(rectF, radius, radius, paint)

		// Only the intermediate crop made here is recycled; the input bitmap is left alone.
		if (bitmap != original) {
			bitmap.recycle()
		}

		return output
	}

	/**
	 * The cache key is built from the class id, the radius and the target size.
	 */
	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		messageDigest.update(ID_BYTES)
		messageDigest.update("$radius,$targetWidth,$targetHeight".toByteArray(Charset.forName("UTF-8")))
	}

	override fun equals(other: Any?): Boolean {
		return other is RoundedCornersTransformation &&
			other.radius == radius &&
			other.targetWidth == targetWidth &&
			other.targetHeight == targetHeight
	}

	override fun hashCode(): Int {
		return 31 * 1377870864 + listOf(radius, targetWidth, targetHeight).hashCode()
	}
}
