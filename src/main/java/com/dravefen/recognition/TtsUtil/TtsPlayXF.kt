/*
 * Wraps a SpeechSynthesizer in a lazily created singleton that implements TtsUtils. Construction
 * creates the synthesizer with an init listener that logs failure codes, then setParam clears and
 * sets the engine, voice, progress notification, audio focus and PCM output file. play starts
 * speaking through one shared SynthesizerListener and stores the caller's TtsPlayListener, which
 * then receives buffer progress, playback progress and completion. paust, resume and destroy pass
 * straight to the synthesizer, and each later play call redirects subsequent callbacks to the
 * newest listener.
 */
package com.dravefen.recognition.TtsUtil

import android.os.Bundle
import com.dravefen.commlib.Utils.AppUtils
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.commlib.Utils.showToast
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvent
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener

/**
 * 讯飞语音合成
 */
class TtsPlayXF private constructor() : TtsUtils {
    /**
     * Assigned in init, so every method can use it once the singleton exists.
     */
    lateinit var mTts: SpeechSynthesizer
     val TAG = "TtsPlayXF"
     val voicer = "aisjinger"
     val mEngineType = SpeechConstant.TYPE_CLOUD
     /**
      * Set by play after speaking starts; the shared mTtsListener forwards each progress and
      * completion callback to whichever listener was stored last.
      */
     lateinit var ttsPlayListener: TtsUtils.TtsPlayListener

    //讯飞的初始化监听
    private val mTtsInitListener: InitListener = object : InitListener {
        // Only non-success codes are logged; nothing is reported to the play listener.
        override fun onInit(code: Int) {
            if (code != ErrorCode.SUCCESS) {
                LogUtil.e(
                    TAG, "讯飞tts初始化失败，错误码： $code ,请点击网址" +
                            "https://www.xfyun.cn/document/error-code" +
                            "查询解决方案"
                )
            }
        }
    }

    //语音合成回调接口
    private val mTtsListener = object : SynthesizerListener {

        override fun onSpeakBegin() {
            LogUtil.e(TAG, "开始播放")
        }

        //合成进度回调
        override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
            LogUtil.e(TAG, "合成进度: $percent")
            //合成进度
            ttsPlayListener.bufferProgress(percent)
        }


        override fun onSpeakPaused() {
            LogUtil.e(TAG, "暂停播放")
        }

        override fun onSpeakResumed() {
            LogUtil.e(TAG, "继续播放")
        }

        //播放进度回调
        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
            ttsPlayListener.speakProgress(percent)
            LogUtil.e(TAG, "播放进度: $percent")
        }

        // The listener hears completed(true) on success and completed(false) on error.
        override fun onCompleted(error: SpeechError?) {
            if (error == null) {
                ttsPlayListener.completed(true)
                LogUtil.e(TAG, "播放完成")
            } else {
                ttsPlayListener.completed(false)
                LogUtil.e(TAG, "播放完成 报错：" + error.localizedMessage)
            }
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
            // 获取与云端的会话id，可用于查询会话日志，定位出错原因
            if (SpeechEvent.EVENT_SESSION_ID == eventType && obj != null) {
                val sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID, "")
                LogUtil.e(TAG, "session id =$sid")
            }
        }
    }


    companion object {
        /**
         * Reading instance initializes the holder object on first use, which the JVM does once, so
         * the synthesizer is created lazily and only one TtsPlayXF exists.
         */
        val instance: TtsUtils
            get() {
                return mHolder.instsnce;
            }

    }

    //静态内部类单例模式
    private object mHolder {
        val instsnce = TtsPlayXF()
    }

    /**
     * Runs after the property initializers above, so mTtsInitListener, voicer and mEngineType are
     * already set when the synthesizer is created and configured. Moving those declarations below
     * init would pass null values.
     */
    init {
        mTts = SpeechSynthesizer.createSynthesizer(AppUtils.content, mTtsInitListener)
        setParam()
    }

    override fun initTts() {
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(
                AppUtils.content,
                mTtsInitListener
            )
            setParam()
        }
    }

    override fun play(content: String, ttsPlayListener: TtsUtils.TtsPlayListener) {
        if (mTts == null) {
            LogUtil.e(TAG, "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化")
        }
        // A non-success return code is shown to the user as a toast rather than passed to the
        // listener in this method.
        val code: Int = mTts.startSpeaking(
            content,
            mTtsListener
        )
        this.ttsPlayListener = ttsPlayListener
        if (code != ErrorCode.SUCCESS) {
            ("语音合成失败,错误码: $code,请点击网址https://www.xfyun.cn/document/error-code查询解决方案").showToast(
                AppUtils.content
            )
        }
    }

    override fun paust() {
        mTts.pauseSpeaking()
    }

    override fun resume() {
       mTts.resumeSpeaking()
    }

    /**
     * Only stops current speech; mTts is kept, so later play calls reuse it.
     */
    override fun destroy() {
        mTts.stopSpeaking()
    }

    /**
     * Clears all earlier parameters first so no previous setting survives, then applies engine,
     * voice and output settings. The branch is chosen by the fixed mEngineType.
     */
    fun setParam() {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null)
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
            // 设置返回cmd,用于返回进度
            mTts.setParameter(
                SpeechConstant.TTS_DATA_NOTIFY,
                "1"
            )
            // 设置发音人
            mTts.setParameter(
                SpeechConstant.VOICE_NAME,
                voicer
            )
            mTts.setParameter(SpeechConstant.SPEED, "50")
            mTts.setParameter(SpeechConstant.PITCH, "50")
            mTts.setParameter(SpeechConstant.VOLUME, "50")
        } else {
            mTts.setParameter(
                SpeechConstant.ENGINE_TYPE,
                SpeechConstant.TYPE_LOCAL
            )
            mTts.setParameter(SpeechConstant.VOICE_NAME, "")
        }

        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3")
        // 设置播放合成音频时不打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "false")
        // 设置audio音频格式和路径
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm")
        // Synthesized audio is saved in the PCM format set above to the file returned by
        // FileUtil.getTtsSaveFile.
        mTts.setParameter(
            SpeechConstant.TTS_AUDIO_PATH,
            FileUtil.getTtsSaveFile().getAbsolutePath()
        )
    }
}
