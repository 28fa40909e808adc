package com.taltavia.compose.inapp

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Typeface as ComposeTypeface
import com.taltavia.inappmessage.InAppMessageIconFont
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class InAppHtmlCloseButtonFontLoader(
    private val context: Context,
    private val fontFamily: MutableState<FontFamily?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Get the instance of InAppMessageIconFont to handle font management
            val inAppMessageIconFont = InAppMessageIconFont.getInstance(context)

            // Check if the icon font file exists (Font+Awesome+5+Free-Solid-900.otf)
            val iconFontFile = File(context.filesDir, "Font+Awesome+5+Free-Solid-900.otf")
            if (iconFontFile.exists()) {
                // If the icon font file is available, create a typeface from it
                val typeface = Typeface.createFromFile(iconFontFile)
                // Set the font family with the loaded typeface
                fontFamily.value = FontFamily(ComposeTypeface(typeface))
            } else {
                // If the icon font file is not found, update the font
                inAppMessageIconFont.updateFont(context)
            }
        } catch (e: Exception) {
            // In case of any exception during font loading, set the font family to null
            fontFamily.value = null // Fallback if the font fails to load
        }
    }
}
