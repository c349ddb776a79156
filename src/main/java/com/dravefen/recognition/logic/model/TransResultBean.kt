/*
 * Immutable pair of a source string and its result string.
 */
package com.dravefen.recognition.logic.model

data class TransResultBean(
    val src: String,
    val dst: String
)
