/*
 * Wraps one text string, the words field, as an element of ReceiptResult_Bean's list.
 */
package com.dravefen.recognition.ui.ocr.data

data class ReceiptWords_Bean(val words : String)
