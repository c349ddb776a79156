package com.dravefen.recognition.TtsUtil

interface TtsUtils {
    /**
     * Progress values are percentages; completed is called with false when synthesis fails.
     */
    interface TtsPlayListener {

        /**
         * 播放进度回调
         */
        fun speakProgress(playPercent: Int)

        /**
         * 合成进度
         */
        fun bufferProgress(bufferPercent: Int)

        /**
         * 结束
         */
        fun completed(completed: Boolean)
    }

    fun initTts()
    fun play(content: String, ttsPlayListener: TtsPlayListener)
    fun paust()
    fun resume()
    fun destroy()
}
