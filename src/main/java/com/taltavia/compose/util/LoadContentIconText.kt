/*
 * Loads the icon font on the IO dispatcher into a Compose FontFamily state, but only when the font
 * file already sits in the app's files directory; otherwise it calls
 * InAppMessageIconFont.updateFont and leaves the state unchanged.
 */
package com.taltavia.compose.util

import android.content.Context
import android.graphics.Typeface

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily

import com.taltavia.inappmessage.InAppMessageIconFont

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadContentIconText(context: Context, lightThemeIconTextFont: MutableState<FontFamily?>) {
    withContext(Dispatchers.IO) {
        try {
            val instance: InAppMessageIconFont =
                InAppMessageIconFont.getInstance(context)
            val fontFile = File(
                context.filesDir,
                "Font+Awesome+5+Free-Solid-900.otf"
            )
            if (fontFile.exists()) {
                val typeface = Typeface.createFromFile(fontFile)
                lightThemeIconTextFont.value = FontFamily(typeface!!)
            } else {
                // The state is not written on this path, so callers keep whatever value they had
                // until a later call finds the file.
                instance.updateFont(context)
            }
        } catch (exception: Exception) {
            // Any exception, including a file that cannot be read as a typeface, resets the font
            // state to null.
            lightThemeIconTextFont.value = null
        }
    }
}
