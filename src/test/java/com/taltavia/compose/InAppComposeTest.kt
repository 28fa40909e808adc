/*
 * Robolectric tests that drive the banner's drag, tap and viewed handlers, and the icon font and
 * image loaders, the way the overlay would. onFrames gives animateTo a frame clock. Banner waits
 * for the coroutines each handler launches. TestServer, a single object whose files and counts
 * last across tests, serves the images and font over local HTTP.
 */
package com.taltavia.compose

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.*
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.*
import androidx.compose.ui.text.font.FontFamily
import com.sun.net.httpserver.HttpServer
import com.taltavia.compose.inapp.*
import com.taltavia.compose.util.*
import com.taltavia.inappmessage.*
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlinx.coroutines.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppComposeTest {
    /**
     * The activity also serves as the Context, and Robolectric records the intents it starts.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val message = InAppMessage(JSONObject())
    private val server = TestServer

    @Test
    fun viewedEffectsReachTheListenerWithTheirMessage() = onFrames {
        val viewed = mutableListOf<InAppMessage>()
        InAppManager.onInAppViewedListener = { viewed.add(it) }
        val htmlMessage = InAppMessage(JSONObject())
        InAppBannerViewedEffect(message)(this)
        InAppHtmlViewedEffect(htmlMessage)(this)
        // The listener is global, so it is cleared to keep later tests from adding to this list.
        InAppManager.onInAppViewedListener = null
        assertEquals(listOf(message, htmlMessage), viewed)
    }

    @Test
    fun dragDismissesPastTheThresholdAndElseSpringsBack() = onFrames {
        val banner = Banner(this, activity, message, JSONObject())
        // 200 px damped by 0.6 gives 120, inside the 150 threshold, so the banner springs back to
        // 0 and stays.
        banner.dragAndRelease(200f)
        assertEquals(0f to false, banner.offsetX.value to banner.dismissed)
        // From 0, -300 px damped gives -180, past -150, so the banner is dismissed and left at
        // -180.
        banner.dragAndRelease(-300f)
        assertEquals(-180f to true, banner.offsetX.value to banner.dismissed)
    }

    @Test
    fun tapSlidesOutOpensTheLinkAndDismissesUnlessAnimating() = onFrames {
        val banner = Banner(this, activity, message, JSONObject().put("link", "https://example.com/a"))
        // With isAnimating already true, the tap returns at its guard: no activity starts and
        // onDismiss is not called.
        banner.isAnimating.value = true
        banner.tap()
        assertEquals(null to false, shadowOf(activity).nextStartedActivity to banner.dismissed)

        banner.isAnimating.value = false
        banner.tap()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.com/a", intent.action to intent.dataString)
        val screenWidth = activity.resources.displayMetrics.widthPixels
        assertEquals(screenWidth to true, banner.offsetX.value.toInt() to banner.dismissed)
    }

    @Test
    fun iconFontJobsAskForTheDownloadThenLoadIt() = onFrames {
        val font = mutableStateOf<FontFamily?>(FontFamily.Serif)
        InAppMessageIconFont.getInstance(activity).fontUrl = server.url("/font.otf")
        // The server has no font yet, so the download gets a 404, its partial file is deleted and
        // filesDir stays empty.
        loadContentIconText(activity, font)
        awaitFontDownloads()
        assertEquals(0, activity.filesDir.list()!!.size)

        server.files["/font.otf"] = byteArrayOf(1, 2, 3)
        InAppHtmlCloseButtonFontLoader(activity, font)(this)
        awaitFontDownloads()
        // The file was absent when the loader ran, so it only started the download and left the
        // font; the count of 2 covers the failed request and this one.
        assertEquals(FontFamily.Serif to 2, font.value to server.hits["/font.otf"])
        loadContentIconText(activity, font)
        // With the downloaded file now in filesDir, both loaders replace the font.
        assertNotEquals(FontFamily.Serif, font.value)
        font.value = FontFamily.Serif
        InAppHtmlCloseButtonFontLoader(activity, font)(this)
        assertNotEquals(FontFamily.Serif, font.value)
    }

    @Test
    fun imagesLoadOnceAndFailToNull() = onFrames {
        server.files["/image.png"] = pngBytes(12, 8)
        // Starting from a 1 by 1 bitmap shows whether a load left the state alone, as the empty
        // URL does.
        val bitmap = mutableStateOf<Bitmap?>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        loadInAppContainerBackground("", activity, bitmap)
        assertEquals(1, bitmap.value!!.width)
        loadInAppContainerBackground(server.url("/image.png"), activity, bitmap)
        assertEquals(12 to 8, bitmap.value!!.width to bitmap.value!!.height)
        // A 404 sets the state to null rather than keeping the old bitmap.
        loadInAppContainerBackground(server.url("/missing.png"), activity, bitmap)
        assertNull(bitmap.value)
        loadContentIconImage(activity, server.url("/image.png"), bitmap)
        // A second load of the same URL is expected to make no new request, so the count stays at
        // 1.
        assertEquals(12 to 1, bitmap.value!!.width to server.hits["/image.png"])
    }
}

/** A server on 127.0.0.1: serves files by path, 404 for others, and counts the requests. */
object TestServer {
    val files = ConcurrentHashMap<String, ByteArray>()
    val hits = ConcurrentHashMap<String, Int>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            hits.merge(exchange.requestURI.path, 1, Int::plus)
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { out -> body?.let { out.write(it) } }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"
}

/** Runs block with a frame clock that moves 16 ms a frame, as animations need one. */
fun <T> onFrames(block: suspend CoroutineScope.() -> T): T {
    var frames = 0L
    val clock = object : MonotonicFrameClock {
        // Each frame comes 16 ms after the last, so a 300 ms tween needs about twenty frames.
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(++frames * 16_000_000)
    }
    // runBlocking runs everything on one thread, so the coroutines a handler launches run only
    // when the test suspends.
    return runBlocking(clock, block)
}

/** The banner overlay's state and handlers, each run to its end in scope. */
class Banner(val scope: CoroutineScope, val activity: Activity, val message: InAppMessage, val action: JSONObject) {
    val offsetX = Animatable(0f)
    val isAnimating = mutableStateOf(false)
    var dismissed = false

    suspend fun dragAndRelease(dragX: Float) {
        val change = PointerInputChange(PointerId(1), 0, Offset.Zero, true, 0, Offset.Zero, false, false)
        InAppBannerDragHandler(scope, isAnimating, offsetX)(change, Offset(dragX, 0f))
        // Waiting for the snap lets the end handler read the dragged offset.
        settle()
        val onDismiss = { dismissed = true }
        InAppBannerDragEndHandler(offsetX, scope, message, activity, onDismiss, isAnimating)()
        settle()
    }

    suspend fun tap() {
        // The activity serves as both Activity and Context, and the trailing lambda is onDismiss.
        val tapAction = InAppBannerTapAction(
            scope, isAnimating, offsetX, action, activity, activity, message
        ) { dismissed = true }
        InAppBannerTapHandler(tapAction)(Offset.Zero)
        settle()
    }

    /**
     * Joins only the children the scope has at this moment.
     */
    private suspend fun settle() = scope.coroutineContext.job.children.toList().joinAll()
}

/** Waits for the icon font downloads that have started. */
fun awaitFontDownloads() =
    Thread.getAllStackTraces().keys.filter { it.name == "InAppMessageIconFont" }.forEach { it.join() }

/**
 * Encodes a black RGB image of the given size as PNG for TestServer to serve.
 */
fun pngBytes(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
}.toByteArray()
