/*
 * Resolves the app's storage files and converts bitmaps to and from Base64 and PNG files. The
 * fixed-name files sit in per-type folders under the external app directory, or the internal one
 * when external storage is unavailable.
 */
package com.dravefen.commlib.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object FileUtil {

    /**
     * mkdirs creates the type folder on first use. It returns false, without error, when the
     * folder already exists.
     */
    private fun appDir(type: String): File =
        File(AppUtils.getContent().getExternalFilesDir(null) ?: AppUtils.getContent().filesDir, type).apply { mkdirs() }

    /**
     * The name is fixed, so each recording or synthesis overwrites the previous file.
     */
    fun getTtsSaveFile(): File = File(appDir("tts"), "tts.wav")

    fun getVoiceSaveFile(): File = File(appDir("voice"), "iat.wav")

    fun getPatchSaveFile(fileName: String): File = File(appDir("patch"), fileName)

    /**
     * Null when the file is missing or isn't an image.
     */
    fun fileToBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // JPEG at quality 80 drops transparency. NO_WRAP keeps the result on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** Null for empty or undecodable data. */
    fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below.
            val bytes = Base64.decode(base64, Base64.NO_WRAP)
            // Valid Base64 that isn't an image gives null here.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Saves a PNG to the app's pictures folder and says where. */
    fun saveBitmapToFile(bitmap: Bitmap, context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        // The millisecond timestamp gives each save its own name.
        val file = File(dir, "qrcode_${System.currentTimeMillis()}.png")
        // use closes the stream even when compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        "已保存到：${file.absolutePath}".showToast(context)
        return file
    }
}
