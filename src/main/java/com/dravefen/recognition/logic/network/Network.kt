/*
 * Gathers the app's remote calls behind suspend functions. The Retrofit calls for jokes, signed
 * translation and character conversion are awaited. The OCR and Bmob callback APIs are wrapped
 * with suspendCoroutine, so each callback resumes the caller once with either a value or an
 * exception. The service proxies are built once, as fields of this object. Patch handling runs in
 * two steps: getPatchFile picks the newest patch for the app's version code, then loadPatchFile
 * downloads it and writes the local path onto that same object.
 */
package com.dravefen.recognition.logic.network

import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.QueryListener
import com.dravefen.commlib.Http.await
import com.dravefen.commlib.Http.ServiceCreator
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.commlib.Utils.StringUtils
import com.dravefen.recognition.logic.model.BaseBean
import com.dravefen.recognition.logic.model.CharConvert
import com.dravefen.recognition.logic.model.JokesInfo
import com.dravefen.recognition.logic.model.PatchFiles
import com.dravefen.recognition.logic.model.TranslateInfoBean
import com.dravefen.recognition.logic.model.config
import com.dravefen.recognition.ui.ocr.RecognizeService
import com.baidu.ocr.sdk.exception.OCRError
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object Network {

    /* 笑话 */
    private val jokesService = ServiceCreator.create(JokesService::class.java)

    suspend fun searchJokes(page: Int) = jokesService.getJokes(page).await()


    /* 翻译 */
    private val translateService = TranslateServiceCreator.create(TranslateService::class.java)

    suspend fun translate(content: String, from: String, to: String): TranslateInfoBean {
        val appid = "YOUR_TRANSLATE_APP_ID"
        // The salt is the current time in epoch milliseconds, so two calls made in the same
        // millisecond share a salt.
        val salt = "${Date().time}"
        val pwd = "YOUR_TRANSLATE_SECRET_KEY"
        // The signature input is appid, query text, salt and secret joined in that order with no
        // separators. The server must rebuild the same string, so changing this order, or the text
        // passed as content, breaks the signature check.
        val sign = StringUtils.encode("$appid$content$salt$pwd")
        return translateService.translate(content, from, to, appid, salt, sign).await()
    }

    /* OCR识别 */
    suspend fun recGeneralBasic(imgPath: String) = suspendCoroutine<String> { continuation ->
        RecognizeService.recGeneralBasic(AppUtils.content, imgPath, object : RecognizeService.ServiceListener {
            override fun onResult(result: String) {
                continuation.resume(result)
            }

            // A null error still fails the call, with a generic RuntimeException, so this path
            // always resumes the suspended coroutine.
            override fun onError(error: OCRError?) {
                if (error != null) {
                    continuation.resumeWithException(error)
                } else {
                    continuation.resumeWithException(RuntimeException("未知异常，请重试"))
                }
            }

        })
    }

    /* 获取配置信息 */
    suspend fun getConfig(objectid: String): config {
        return suspendCoroutine<config> {
            BmobQuery<config>().getObject(objectid, object : QueryListener<config>() {
                override fun done(configInfo: config?, e: BmobException?) {
                    // The result is logged before it is checked, so failed lookups are logged too.
                    LogUtil.d("配置信息：${configInfo.toString()} ${e?.message}")
                    if (configInfo != null) {
                        it.resume(configInfo)
                    } else {
                        // If no object came back, the Bmob exception is rethrown; if Bmob gave
                        // none, a generic one is thrown.
                        it.resumeWithException(e ?: RuntimeException("未发现数据"))
                    }
                }
            })
        }
    }

    /* 获取补丁信息 */
    suspend fun getPatchFile(): PatchFiles {
        // The query matches targetVersion to the current version code and sorts by "-updatedAt",
        // which is descending.
        return suspendCoroutine { continuation ->
            BmobQuery<PatchFiles>().addWhereEqualTo("targetVersion", AppUtils.getVersionCode())
                .order("-updatedAt").findObjects(object : FindListener<PatchFiles>() {
                    override fun done(patchFiles: MutableList<PatchFiles>?, e: BmobException?) {
                        if (e == null) {
                            // A null or empty result list counts as a failure; the function never
                            // returns null.
                            if (patchFiles != null && patchFiles.size > 0) {
                                // Because of the descending sort, element 0 is the most recently
                                // updated matching patch.
                                continuation.resume(patchFiles[0])
                            } else {
                                continuation.resumeWithException(RuntimeException("未发现数据文件"))
                            }
                        } else {
                            continuation.resumeWithException(e)
                        }
                    }
                })
        }
    }

    /* 下载补丁文件 */
    suspend fun loadPatchFile(patchFile: PatchFiles): PatchFiles {
        return suspendCoroutine { continuation ->
            val patchSaveFile = FileUtil.getPatchSaveFile(patchFile.file.filename)
            LogUtil.d("文件保存地址：" + patchSaveFile)
            patchFile.file.download(patchSaveFile, object : DownloadFileListener() {
                override fun done(savedPath: String?, e: BmobException?) {
                    if (e == null) {
                        // Sets the path on the object that was passed in, using the absolute path
                        // of the target file rather than the savedPath the callback reports.
                        patchFile.filePath = patchSaveFile.absolutePath
                        continuation.resume(patchFile)
                    } else {
                        // The download exception is replaced by a RuntimeException with a fixed
                        // message.
                        continuation.resumeWithException(RuntimeException("未发现数据文件"))
                    }
                }

                // Progress is only logged; callers get no progress updates.
                override fun onProgress(percent: Int?, totalBytes: Long) {
                    LogUtil.e("进度 i=$percent, l=$totalBytes")
                }

            })
        }
    }

    /* 字符转换 */
    private val juheService = JuheServiceCreator.create(JuheService::class.java)
    suspend fun charconvert(text: String): CharConvert {
        val key = "YOUR_JUHE_API_KEY"
        // Always requests type 2 with a fixed key, and the response is decoded directly into
        // CharConvert.
        return juheService.translate(text, key, 2).await()
    }
}
