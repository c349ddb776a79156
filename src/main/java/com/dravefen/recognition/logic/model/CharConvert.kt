/*
 * Immutable record of an input string, its output string, and error details.
 */
package com.dravefen.recognition.logic.model

data class CharConvert(
    val error_code: Int,
    val reason: String,
    val instr: String,
    val outstr: String
)
