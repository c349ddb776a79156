/*
 * Immutable record of thirteen String fields; even up, down and passtime stay as text, so callers
 * must parse them.
 */
package com.dravefen.recognition.logic.model

data class JokesInfo(
    val sid: String,

    val text: String,

    val type: String,

    val thumbnail: String,

    val video: String,

    val images: String,

    val up: String,

    val down: String,

    val forward: String,

    val uid: String,

    val name: String,

    val header: String,

    val passtime: String
)
