/*
 * Fetches an icon bitmap through the image cache on the IO dispatcher and writes the result, or
 * null on any exception, into the caller's Compose state.
 */
package com.taltavia.compose.util

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.taltavia.BlueshiftImageCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
suspend fun loadContentIconImage(
    context: Context,
    iconImageUrl: String,
    bitmapState: MutableState<Bitmap?>
) = withContext(Dispatchers.IO) {
    try {
        bitmapState.value = BlueshiftImageCache.getBitmap(context, iconImageUrl)
    } catch (exception: Exception) {
        // Clearing rather than keeping an earlier bitmap means a failed load never leaves a stale
        // image showing.
        bitmapState.value = null
    }
}
