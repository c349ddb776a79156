/*
 * Holds from/to values, a list of TransResultBean pairs, and an error code.
 */
package com.dravefen.recognition.logic.model

data class TranslateInfoBean(
    val from: String,
    val to: String,
    val trans_result: List<TransResultBean>,
    val error_code : Int
)
