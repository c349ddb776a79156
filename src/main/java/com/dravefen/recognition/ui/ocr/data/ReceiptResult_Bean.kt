/*
 * Pairs a log_id string with a list of ReceiptWords_Bean entries, each holding one string.
 */
package com.dravefen.recognition.ui.ocr.data

data class ReceiptResult_Bean(val log_id : String, val words_result : List<ReceiptWords_Bean>)
