package com.dravefen.recognition.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved OCR result: the text, when it was made, the image as Base64, its kind and a remark.
 */
@Entity
data class OcrResult(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var content: String = "",
    var catTime: String = "",
    var fileBase: String = "",
    var type: Int = 1,
    var remark: String? = null
)
