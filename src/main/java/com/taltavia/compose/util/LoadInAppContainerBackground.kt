/*
 * Loads a container background bitmap through the image cache on the IO dispatcher and stores it
 * in Compose state, or null on failure.
 */
package com.taltavia.compose.util

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import androidx.compose.runtime.MutableState

import com.taltavia.BlueshiftImageCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
suspend fun loadInAppContainerBackground(
    containerImageUrl: String,
    context: Context,
    bitmapState: MutableState<Bitmap?>
) {
    // An empty URL skips loading entirely and leaves the state untouched, rather than clearing it
    // to null.
    if (!TextUtils.isEmpty(containerImageUrl)) {
        withContext(Dispatchers.IO) {
            try {
                bitmapState.value = BlueshiftImageCache.getBitmap(context, containerImageUrl)
            } catch (e: Exception) {
                bitmapState.value = null
            }
        }
    }
}
