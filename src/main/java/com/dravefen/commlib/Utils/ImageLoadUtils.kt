/*
 * Compresses an image file with Luban and loads a file or bitmap into an ImageView with Coil.
 * imgCompress turns Luban's listener callbacks into a suspend call: the coroutine waits until
 * onSuccess resumes it with the output path, or onError resumes it with an exception. Each
 * loadFile overload builds a Coil request aimed at the view and enqueues it on the shared loader.
 * It returns before the image is shown.
 */
package com.dravefen.commlib.Utils

import android.graphics.Bitmap
import android.widget.ImageView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

import com.dravefen.commlib.R

import java.io.File
import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object ImageLoadUtils{
    suspend fun imgCompress(imgPath: String): String? {
        return suspendCoroutine { continuation->
            Luban.with(AppUtils.getContent())
                .ignoreBy(50)
                .load(imgPath)
                // skip empty paths and gif images
                .filter{path->
                    !(path.isNullOrEmpty() || path.lowercase(Locale.getDefault()).endsWith(".gif") )
                }
                .setCompressListener(object:OnCompressListener{
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File?) {
                        // A null file resumes with null, which is why the return type is String?.
                        continuation.resume(file?.absolutePath)
                    }

                    override fun onError(e: Throwable?) {
                        // A null throwable is replaced so the caller always gets an exception it
                        // can catch.
                        continuation.resumeWithException(e?:RuntimeException("图片压缩失败"))
                    }
                })
                .launch()
        }

    }


    fun loadFile(imgFile: File, view: ImageView){
        val loader:ImageLoader = Coil.imageLoader(view.context)
        // Only an error drawable is set because this File parameter can never be null, so there is
        // no fallback case. A failed decode shows ic_default.
        val request = ImageRequest.Builder(view.context)
            .data(imgFile)
            .target(view)
            .error(R.drawable.ic_default)
            .build()
        loader.enqueue(request)
    }

    /**
     * A null bitmap makes Coil show the fallback, so the view shows ic_default.
     */
    fun loadFile(bitmap: Bitmap?, view: ImageView){
        val loader:ImageLoader = Coil.imageLoader(view.context)
        val request = ImageRequest.Builder(view.context)
            .data(bitmap)
            .target(view)
            .error(R.drawable.ic_default)
            .fallback(R.drawable.ic_default)
            .build()
        loader.enqueue(request)
    }

}
