/*
 * Room queries for OCR results. insertAll returns the new row ids in argument order. getAll emits
 * newest first and re-emits on every table change. update and delete return the number of rows
 * affected, 0 for an unknown id.
 */
package com.dravefen.recognition.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface OcrResultDao {
    @Insert
    List<Long> insertAll(OcrResult... ocrResults);

    @Query("SELECT * FROM OcrResult ORDER BY id DESC")
    LiveData<List<OcrResult>> getAll();

    @Query("UPDATE OcrResult SET content = :content WHERE id = :id")
    int update(int id, String content);

    @Delete
    int delete(OcrResult... ocrResults);

    @Query("DELETE FROM OcrResult")
    void deleteAll();
}
