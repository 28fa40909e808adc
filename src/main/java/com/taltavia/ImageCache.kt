package com.taltavia

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import java.net.URL

/** Bitmaps fetched by URL, kept in memory so that a URL is fetched once. */
object BlueshiftImageCache {

    private val bitmaps = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /** The bitmap at url, or null when it holds no image. */
    @Deprecated("Fetches on the calling thread; call it from a background dispatcher")
    fun getBitmap(context: Context, url: String): Bitmap? {
        bitmaps.get(url)?.let { return it }
        val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: return null
        bitmaps.put(url, bitmap)
        return bitmap
    }
}
