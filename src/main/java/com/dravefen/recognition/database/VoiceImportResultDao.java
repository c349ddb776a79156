/*
 * Room queries for voice-import results. insertAll returns the new ids. The LiveData queries emit
 * again when the table changes. update and delete return counts of changed rows, so 0 means no
 * such id.
 */
package com.dravefen.recognition.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VoiceImportResultDao {
    @Insert
    List<Long> insertAll(VoiceImportResult... results);

    /**
     * Emits null while no row has this id, for example after it is deleted.
     */
    @Query("SELECT * FROM VoiceImportResult WHERE id = :id")
    LiveData<VoiceImportResult> getViResult(int id);

    @Query("SELECT * FROM VoiceImportResult ORDER BY id DESC")
    LiveData<List<VoiceImportResult>> getAll();

    @Query("UPDATE VoiceImportResult SET content = :content WHERE id = :id")
    int update(int id, String content);

    @Delete
    int delete(VoiceImportResult... results);

    @Query("DELETE FROM VoiceImportResult")
    void deleteAll();
}
