/*
 * One stored voice-import text with its time. An id of 0 lets Room assign a new one on insert.
 */
package com.dravefen.recognition.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VoiceImportResult(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var content: String = "",
    var catTime: String = ""
)
