/*
 * Generic API reply with a status code, a message and a typed result.
 */
package com.dravefen.recognition.logic.model

data class BaseBean<T>(val code: Int, val message: String, val result: T)
