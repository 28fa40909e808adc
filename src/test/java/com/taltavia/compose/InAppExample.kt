/*
 * Walks through a host's side of one banner and prints each result. It registers a viewed
 * listener, drags and taps banners, loads an icon and a background from TestServer, and fetches
 * the icon font before loading it.
 */
package com.taltavia.compose

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.font.FontFamily
import com.taltavia.compose.inapp.*
import com.taltavia.compose.util.*
import com.taltavia.inappmessage.*
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** The host's part, as the overlay composables would play it; the README's example command runs it. */
@RunWith(RobolectricTestRunner::class)
class InAppExample {

    @Test
    fun run() = onFrames {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val action = JSONObject().put("link", "https://example.com/spring-sale")
        val message = InAppMessage(JSONObject().put("action", action))
        // Set before the viewed effect runs, because the effect reaches only a listener that is
        // already in place.
        InAppManager.onInAppViewedListener = { println("viewed: ${it.payload}") }
        InAppBannerViewedEffect(message)(this)

        // 320 px damped by 0.6 is 192, past 150, so this banner is dismissed and stays at 192.
        val dragged = Banner(this, activity, message, action).apply { dragAndRelease(320f) }
        println("dragged 320 px: at ${dragged.offsetX.value} px, dismissed: ${dragged.dismissed}")
        // A fresh banner has isAnimating false, so the tap slides it out to the screen width and
        // opens the link.
        val tapped = Banner(this, activity, message, action).apply { tap() }
        val link = shadowOf(activity).nextStartedActivity.dataString
        println("tapped: at ${tapped.offsetX.value} px, dismissed: ${tapped.dismissed}, opened: $link")

        val server = TestServer
        server.files["/icon.png"] = pngBytes(48, 48)
        server.files["/background.png"] = pngBytes(320, 96)
        server.files["/font.otf"] = byteArrayOf(1, 2, 3)
        val icon = mutableStateOf<Bitmap?>(null)
        val background = mutableStateOf<Bitmap?>(null)
        loadContentIconImage(activity, server.url("/icon.png"), icon)
        loadInAppContainerBackground(server.url("/background.png"), activity, background)
        println("content icon image: ${icon.value?.width} px, container background: ${background.value?.width} px")

        InAppMessageIconFont.getInstance(activity).fontUrl = server.url("/font.otf")
        val font = mutableStateOf<FontFamily?>(null)
        loadContentIconText(activity, font)
        // The download started by the first load must finish before the second load can find the
        // file.
        awaitFontDownloads()
        println("icon text font before its download: ${font.value}")
        loadContentIconText(activity, font)
        println("after: ${font.value}")
    }
}
