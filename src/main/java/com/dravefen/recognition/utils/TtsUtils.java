/*
 * Wraps one shared iFlytek SpeechSynthesizer for reading text aloud, built with its voice
 * parameters on the first getInstance. startSpeaking stores the caller's listener and starts
 * synthesis; the synthesizer listener turns engine callbacks into status codes for it and shows a
 * toast for each event. The stored listener is called from stopSpeaking and from every playback
 * callback, so startSpeaking must run first.
 */
package com.dravefen.recognition.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class TtsUtils {

    private static TtsUtils singleton = null;
    private SpeechSynthesizer mTts = null;
    private Toast mToast;
    private String voicer = "xiaoyan";
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

    private String mEngineType = "cloud";

    private OnTtsListener onTtsListener;


    /**
     * Success is only logged; a failed init is shown to the user as a toast with the error code.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("mTtsInitListener", "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * The Context from the first call is the one kept by the toast and synthesizer; contexts
     * passed later are ignored until destroy.
     */
    public static TtsUtils getInstance(Context mContext) {
        // Checked once without the lock and again inside it, so two first calls racing each other
        // still create only one instance.
        if (singleton == null) {
            synchronized (TtsUtils.class) {
                if (singleton == null)
                    singleton = new TtsUtils(mContext);
            }
        }
        return singleton;
    }

    private TtsUtils(Context mContext) {
        // Created before the synthesizer so that showTip, which the init listener may call,
        // already has a toast.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
            setParam();
        }
    }

    /**
     * Replaces the stored listener, so only the caller of the latest startSpeaking receives status
     * codes; returns the synthesizer's code unchanged.
     */
    public int startSpeaking(String content, OnTtsListener onTtsListener) {
        this.onTtsListener = onTtsListener;
        mPercentForPlaying = 0;
        return mTts.startSpeaking(content, mTtsListener);
    }

    public void stopSpeaking() {
        if (mTts != null) {
            mTts.stopSpeaking();
            // Sends 3 at once instead of waiting for an engine callback.
            onTtsListener.onTtsListener(3);
        }
    }

    public void destroy(){
        if (this.onTtsListener != null){
            this.onTtsListener = null;
        }
        if (mTts != null){
            mTts.stopSpeaking();
            mTts.destroy();
        }
        // The next getInstance builds a new synthesizer.
        singleton = null;
    }

    private void initTts() {

    }

    /**
     * mEngineType is cloud, so the cloud branch runs: voice xiaoyan with speed, pitch and volume
     * all set to 50.
     */
    private void setParam() {
        // 清空参数
        try {
            // A null params value clears earlier settings; the try lets the remaining parameters
            // still be applied if this throws.
            mTts.setParameter("params", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            //设置使用云端引擎
            mTts.setParameter("engine_type", "cloud");
            //设置发音人
            mTts.setParameter("voice_name", voicer);
            // 设置合成语速
            mTts.setParameter("speed", "50");
            // 设置合成音调
            mTts.setParameter("pitch", "50");
            // 设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        //设置音频保存格式和路径
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");

    }

    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            onTtsListener.onTtsListener(2);
            showTip("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            onTtsListener.onTtsListener(3);
            showTip("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            onTtsListener.onTtsListener(2);
            showTip("继续播放");
        }

        // For example, buffering at 30% while the play percent is still 0 sends 1; after
        // onSpeakProgress has stored 10, later buffering updates send nothing.
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            mPercentForBuffering = percent;
            if (mPercentForPlaying <= 0)
                onTtsListener.onTtsListener(1);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            mPercentForPlaying = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Sends 3 whether playback ended normally or with an error; only the toast text
            // differs.
            onTtsListener.onTtsListener(3);
            if (error == null) {
                showTip("播放完成");
            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * One Toast is reused, so a new tip replaces the text of the current one instead of queueing
     * another.
     */
    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    // 状态码：1 缓冲中，2 播放中，3 已暂停或停止
    public interface OnTtsListener {
        void onTtsListener(int code);
    }

}
