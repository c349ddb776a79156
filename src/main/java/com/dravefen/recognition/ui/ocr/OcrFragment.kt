/*
 * Takes a photo or a gallery pick and turns it into a local file path. It then compresses the
 * image, sends it to OcrRepository, and opens OcrResultActivity with the recognized lines.
 * photoFile links takePhoto to onActivityResult for the camera. recognize needs the host to be
 * MainActivity, which supplies the token check and the loading dialog. The other buttons only
 * start their activities, and a banner ad fills the container when the view is created.
 */
package com.dravefen.recognition.ui.ocr

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dravefen.commlib.Utils.ImageLoadUtils
import com.dravefen.commlib.Utils.showToast
import com.dravefen.permissionx.PermissionX
import com.dravefen.recognition.R
import com.dravefen.recognition.adUtils.AdLoadMobius
import com.dravefen.recognition.adUtils.AdLoadUtil
import com.dravefen.recognition.logic.dao.OcrRepository
import com.dravefen.recognition.ui.main.MainActivity
import com.dravefen.recognition.ui.ocr.data.ReceiptResult_Bean
import com.dravefen.recognition.ui.ocrHistory.OcrHistoryActivity
import com.dravefen.recognition.ui.ocrResult.OcrResultActivity
import com.dravefen.recognition.ui.scan.ScanActivity
import com.dravefen.recognition.ui.textspeak.TextspeakActivity
import com.dravefen.recognition.ui.voiceImport.VoiceImportActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch
import java.io.File

/**
 * The main screen: OCR from a photo (camera or gallery) and the way to every other tool.
 */
class OcrFragment : Fragment() {

    companion object {
        /**
         * The two request codes tell the camera and gallery results apart in onActivityResult.
         */
        const val REQUEST_CAMERA = 1
        const val REQUEST_ALBUM = 2

        fun newInstance() = OcrFragment()
    }

    /**
     * Held only in memory. If the fragment is recreated while the camera is open, this is null and
     * the camera result is skipped.
     */
    private var photoFile: File? = null
    /**
     * Built on first use, when the view is created.
     */
    val adLoadUtil: AdLoadUtil by lazy { AdLoadMobius() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ocr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.fragOcr_cameraBut).setOnClickListener { takePhoto() }
        view.findViewById<View>(R.id.fragOcr_albumBut).setOnClickListener {
            // GET_CONTENT lets any picker return an image, and its content Uri comes back in
            // data.data.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM)
        }
        view.findViewById<View>(R.id.fragOcr_voiceBut).setOnClickListener { open(VoiceImportActivity::class.java) }
        view.findViewById<View>(R.id.fragOcr_scanBut).setOnClickListener { open(ScanActivity::class.java) }
        view.findViewById<View>(R.id.fragOcr_textspeakBut).setOnClickListener { open(TextspeakActivity::class.java) }
        view.findViewById<View>(R.id.fragOcr_historyBut).setOnClickListener { open(OcrHistoryActivity::class.java) }
        adLoadUtil.loadBannerMainAd(requireActivity(), view.findViewById<FrameLayout>(R.id.fragOcr_adContainer))
    }

    private fun open(activityClass: Class<out Activity>) {
        startActivity(Intent(requireContext(), activityClass))
    }

    private fun takePhoto() {
        // When the camera permission is denied, nothing happens and no message is shown.
        PermissionX.request(this, Manifest.permission.CAMERA) { allGranted, _ ->
            if (allGranted) {
                // The millisecond timestamp gives each shot a new file. The cache dir is used when
                // external cache is unavailable.
                val file = File(requireContext().externalCacheDir ?: requireContext().cacheDir, "ocr_${System.currentTimeMillis()}.jpg")
                photoFile = file
                // The authority must match the FileProvider declared in the manifest. The camera
                // app then writes through this content Uri, which the write flag allows.
                val uri = FileProvider.getUriForFile(requireContext(), "com.dravefen.recognition.fileprovider", file)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, REQUEST_CAMERA)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or shot ends here with nothing shown.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // With EXTRA_OUTPUT, the camera returns no data, and the image is the file created in
            // takePhoto.
            REQUEST_CAMERA -> photoFile?.let { recognize(it.absolutePath) }
            REQUEST_ALBUM -> data?.data?.let { uri ->
                val file = File(requireContext().cacheDir, "album_${System.currentTimeMillis()}")
                // A null stream, such as from a provider that can't open the Uri, skips
                // recognition silently.
                requireContext().contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                    recognize(file.absolutePath)
                }
            }
        }
    }

    /** Compress, check the engine's token, recognize, then show the text on the result screen. */
    private fun recognize(imgPath: String) {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        val activity = requireActivity() as MainActivity
        // Bound to the view's lifecycle, so the work is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // A compression error shows its message, if it has one, and ends the coroutine. A null
            // path ends it the same way.
            val path = try {
                ImageLoadUtils.imgCompress(imgPath)
            } catch (e: Exception) {
                e.message?.showToast(activity)
                null
            } ?: return@launch
            // Stops before showing the dialog when isHasGotToken returns false.
            if (!activity.isHasGotToken()) return@launch
            activity.showProgressDialog()
            // Observed with the view's lifecycle, so results arrive on the main thread only while
            // the view exists.
            OcrRepository.requestOcr("general", path).observe(viewLifecycleOwner, Observer { result ->
                activity.hideProgressDialog()
                val ocrInfo = result.getOrNull()
                if (ocrInfo != null) {
                    // result is the engine's JSON string. Its words_result lines are joined with
                    // newlines, so lines "A" and "B" give "A\nB".
                    val receipt = Gson().fromJson(ocrInfo.result, ReceiptResult_Bean::class.java)
                    val content = receipt.words_result.joinToString("\n") { it.words }
                    val intent = Intent(activity, OcrResultActivity::class.java)
                        .putExtra("content", content)
                        .putExtra("imgPath", ocrInfo.imgPath)
                    startActivity(intent)
                } else {
                    (result.exceptionOrNull()?.message ?: "OCR识别失败，请重试").showToast(activity)
                }
            })
        }
    }
}
