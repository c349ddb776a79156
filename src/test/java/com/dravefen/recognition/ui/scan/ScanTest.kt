/*
 * Tests the QR screen with native graphics, so generated codes are real bitmaps that ZXing can
 * decode back. Creating a code from the text field shows it with a hint. A long press saves it to
 * a file whose path the toast reports. Scanning goes through CaptureActivity, which reads its
 * frame from the file named by the zxing.camera.frame property. The scan result replaces the text
 * and hides the old code.
 */
package com.dravefen.recognition.ui.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.encode.CodeCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun scan() = Robolectric.buildActivity(ScanActivity::class.java).setup().get()

    /**
     * Copies the bitmap's ARGB pixels into a luminance source and lets MultiFormatReader find the
     * code. decode throws if no code is found, which fails the test.
     */
    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun aTextBecomesACodeThatDecodesBackAndIsSavedOnLongPress() {
        val activity = scan()
        activity.findViewById<EditText>(R.id.actScan_contentEt).setText("文字识别 QR 2026")
        shadowOf(activity).clickMenuItem(R.id.create)
        val image = activity.findViewById<ImageView>(R.id.actScan_imgIv)
        assertEquals(View.VISIBLE, image.visibility)
        assertEquals("长按二维码可保存", activity.findViewById<TextView>(R.id.actScan_hint).text)
        assertEquals("文字识别 QR 2026", decode((image.drawable as BitmapDrawable).bitmap))

        // The long press needs storage permission. After granting it, the toast text minus its
        // prefix is the saved file path, and decoding that file must yield the same text.
        image.performLongClick()
        StandIn.answerPermissions(activity, true)
        val saved = ShadowToast.getTextOfLatestToast().removePrefix("已保存到：")
        assertEquals("文字识别 QR 2026", decode(BitmapFactory.decodeFile(saved)))
    }

    @Test
    fun aScannedFrameReplacesTheTextAndHidesTheCode() {
        val frame = tmp.newFile("frame.png")
        // A 400 by 400 code made by the same library is written as a PNG, so the capture screen
        // has a frame to decode.
        frame.outputStream().use { CodeCreator.createQRCode("扫描得到的文字", 400, 400, null).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("zxing.camera.frame", frame.path)
        try {
            val activity = scan()
            activity.findViewById<EditText>(R.id.actScan_contentEt).setText("旧文字")
            // A code is created first so the test can show that scanning hides it.
            shadowOf(activity).clickMenuItem(R.id.create)
            shadowOf(activity).clickMenuItem(R.id.scan)
            StandIn.answerPermissions(activity, true)
            val request = StandIn.startedForResult(activity)
            // The capture screen is built from the request intent and finishes by itself once it
            // decodes the frame. Its result code and intent are then handed back to the scan
            // screen.
            val camera = Robolectric.buildActivity(CaptureActivity::class.java, request.intent).setup().get()
            assertTrue(camera.isFinishing)
            shadowOf(activity).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
            assertEquals("扫描得到的文字", activity.findViewById<EditText>(R.id.actScan_contentEt).text.toString())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.actScan_imgIv).visibility)
        } finally {
            System.clearProperty("zxing.camera.frame")
        }
    }

    @Test
    fun emptyTextMakesNoCode() {
        val activity = scan()
        // With an empty field, a toast asks for text and the image stays hidden.
        shadowOf(activity).clickMenuItem(R.id.create)
        assertEquals("请输入待生成的文案信息", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.actScan_imgIv).visibility)
    }
}
