package com.taltavia.inappmessage

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/** Keeps the icon font in filesDir, where the compose loaders look for it. */
class InAppMessageIconFont private constructor() {

    /** Address of the icon font; the host app sets it. */
    @Volatile
    var fontUrl: String? = null

    /**
     * Downloads the font on a thread of its own. The file takes its name once it is whole: a
     * failed download leaves nothing, and the next call tries again.
     */
    fun updateFont(context: Context) {
        val url = fontUrl ?: return
        val filesDir = context.filesDir
        thread(name = "InAppMessageIconFont") {
            val download = File(filesDir, "$FONT_FILE_NAME.${Thread.currentThread().id}")
            try {
                URL(url).openStream().use { input ->
                    download.outputStream().use { input.copyTo(it) }
                }
                download.renameTo(File(filesDir, FONT_FILE_NAME))
            } catch (e: IOException) {
            } finally {
                download.delete()
            }
        }
    }

    companion object {
        const val FONT_FILE_NAME = "Font+Awesome+5+Free-Solid-900.otf"

        private val instance = InAppMessageIconFont()

        fun getInstance(context: Context): InAppMessageIconFont = instance
    }
}
