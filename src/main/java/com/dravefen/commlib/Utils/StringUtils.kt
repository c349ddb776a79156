package com.dravefen.commlib.Utils

import java.security.MessageDigest

object StringUtils {
    /**
     * The MD5 of the UTF-8 string as 32 lower-case hex digits.
     */
    fun encode(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
