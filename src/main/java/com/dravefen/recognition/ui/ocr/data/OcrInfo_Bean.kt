package com.dravefen.recognition.ui.ocr.data

/*
 * @desc 记录本地识别过的数据
 */
data class OcrInfo_Bean(val imgPath : String,val result: String, var type : String)
