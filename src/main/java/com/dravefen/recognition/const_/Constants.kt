package com.dravefen.recognition.const_

object Constants {
    object Translate {
        /** The spinners' language names (R.array.languages) to the translate API's codes. */
        val languages: Map<String, String> = mapOf(
            "中文" to "zh",
            "英语" to "en",
            "日语" to "jp",
            "韩语" to "kor",
            "法语" to "fra",
            "德语" to "de",
            "俄语" to "ru",
            "西班牙语" to "spa",
            "繁体中文" to "cht",
            "粤语" to "yue",
            "文言文" to "wyw"
        )
    }
}
