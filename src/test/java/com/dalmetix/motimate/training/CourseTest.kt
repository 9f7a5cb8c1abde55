package com.dalmetix.motimate.training

import android.content.ComponentName
import android.graphics.ImageFormat
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.camera.core.ImageProxy
import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.services.MediaPlayerService
import com.dalmetix.motimate.ui.dispatch.training.CourseDispatcher
import com.dalmetix.motimate.ui.fragments.training.course.CourseFragment
import com.dalmetix.motimate.ui.fragments.training.learningActivity.QrCodeScannerFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseTest : TrainingTest() {

    private lateinit var course: CourseFragment

    private fun webView() = course.requireView().findViewById<WebView>(R.id.web_view)!!

    /** What the app last told the page. */
    private fun toPage() = shadowOf(webView()).lastEvaluatedJavascript.orEmpty()

    private fun openCourse(slug: String) {
        openTraining()
        CourseDispatcher(top()).to { slug(slug) }.dispatch()
        assertTrue("top: ${top()}", idleUntil { top() is CourseFragment })
        course = top() as CourseFragment
        assertTrue(idleUntil { shadowOf(webView()).lastLoadDataWithBaseURL != null })
    }

    /** T11: a course opens its player page, which the page's messages then play to its end. */
    @Test
    fun courseOpensAndPlaysThroughTheBridge() {
        openCourse("workplace-safety")
        val page = shadowOf(webView()).lastLoadDataWithBaseURL!!
        assertEquals("https://localhost", page.baseUrl)
        assertTrue(page.data, page.data.contains("window.location.replace"))
        assertTrue(page.data, page.data.contains("/acme/training/course/workplace-safety"))
        post("rendercompleted")
        post("chaptercompleted:intro")
        // The page records the finished course with the server, as the player does.
        backend.completeCourse("acme", "alice@acme.example", "workplace-safety")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back in My training, the finished course completes its playlist.
        assertTrue("top: ${top()}", idleUntil { topTexts().contains("You completed Mandatory!") })
    }

    /** A17: the page's audio plays in the app's audio service, shows the player and reports its end. */
    @Test
    fun audioPlaysInTheServiceToItsEnd() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        val app = RuntimeEnvironment.getApplication()
        // Android creates the service and hands each started intent and the binding to it.
        val service = Robolectric.buildService(MediaPlayerService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaPlayerService::class.java), service.get().onBind(null))
        val looper = shadowOf(Looper.getMainLooper())
        fun deliver() {
            // As on a device, a started intent reaches the service before the binding's callback.
            while (shadowOf(app).peekNextStartedService() == null && !looper.isIdle) looper.runOneTask()
            generateSequence { shadowOf(app).nextStartedService }.toList()
                .filter { it.component?.className == MediaPlayerService::class.java.name }
                .forEach { service.withIntent(it).startCommand(0, 1) }
            idle()
        }
        openCourse("workplace-safety")
        post("audio:play:intro,https%3A%2F%2Flocalhost%2Fmedia%2Fintro.mp3,Introduction,false,0", settle = false)
        deliver()
        deliver()
        assertTrue(toPage(), toPage().contains("audio:play:intro"))
        val player = course.requireView().findViewById<View>(R.id.audio_view)!!
        assertEquals(View.VISIBLE, player.visibility)
        assertTrue(texts(player).toString(), texts(player).contains("Introduction"))
        // Played to its end, the audio is reported ended to the page and the player goes away.
        looper.idleFor(Duration.ofSeconds(31))
        idle()
        deliver()
        assertTrue(toPage(), toPage().contains("audio:ended:intro"))
        assertEquals(View.GONE, player.visibility)

        // The next audio binds the service again; the course and its player drop their observers
        // of the first audio, so each event reaches them once.
        val observers = { service.get().observers.observers.count { it.get() != null } }
        val before = observers()
        post("audio:play:outro,https%3A%2F%2Flocalhost%2Fmedia%2Foutro.mp3,Outro,false,0", settle = false)
        deliver()
        deliver()
        assertTrue(toPage(), toPage().contains("audio:play:outro"))
        assertEquals(before, observers())
        looper.idleFor(Duration.ofSeconds(31))
        idle()
        deliver()
        assertTrue(toPage(), toPage().contains("audio:ended:outro"))
    }

    /** T12: the page asks for the QR code of a learning activity; the scanned code goes back to the page. */
    @Test
    fun qrCodeOpensLearningActivity() {
        openCourse("workplace-safety")
        post("qrscanner:open")
        assertTrue("top: ${top()}", idleUntil { top() is QrCodeScannerFragment })
        // No camera here: the scanner says so over its placeholder, and the test hands its analyser frames.
        // CameraX answers on a thread of its own, which idle() does not wait for; the message comes when it has answered.
        val shown = idleUntil { topTexts().containsAll(listOf("The camera cannot be used for scanning here.", "Cancel")) }
        assertTrue(topTexts().toString(), shown)
        val scanner = top() as QrCodeScannerFragment
        val size = 240
        scanner.analyzer.analyze(frame(size, ByteArray(size * size) { -1 }))
        idle()
        assertTrue("top: ${top()}", top() is QrCodeScannerFragment)
        val code = QRCodeWriter().encode("block-42", BarcodeFormat.QR_CODE, size, size)
        scanner.analyzer.analyze(frame(size, ByteArray(size * size) { if (code[it % size, it / size]) 0 else -1 }))
        idle()
        assertTrue("top: ${top()}", top() is CourseFragment)
        assertEquals("window.postMessage('chapter:openBlock:block-42', location.origin);", toPage())
    }

    /** A camera frame of [size]² pixels as ImageAnalysis hands it on (YUV_420_888), of which the scanner reads the luminance plane. */
    private fun frame(size: Int, luminance: ByteArray): ImageProxy {
        val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer() = ByteBuffer.wrap(luminance)
        }
        val answers = mapOf("getFormat" to ImageFormat.YUV_420_888, "getWidth" to size, "getHeight" to size, "getPlanes" to arrayOf(plane))
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ -> answers[method.name] } as ImageProxy
    }
}
