/*
 * The Room database recognition.db, holding the OCR and voice-import tables. getInstance builds it
 * once per process and returns the same instance afterwards.
 */
package com.dravefen.recognition.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database. Its DAOs are called on the caller's thread, the UI's included.
 */
@Database(entities = {OcrResult.class, VoiceImportResult.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // volatile makes a thread that sees a non-null value also see a fully built database, which
    // the double-checked lock below needs.
    private static volatile AppDatabase instance;

    public abstract OcrResultDao ocrResultDao();

    public abstract VoiceImportResultDao vocieResultDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context keeps the process-wide instance from holding an
                    // activity. Version 1 with exportSchema off means no schema JSON is written.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "recognition.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
