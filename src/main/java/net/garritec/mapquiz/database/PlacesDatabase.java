/*
 * Provides one lazily built Room database over the places table, seeded by copying a prebuilt file
 * from the app's assets. getDatabase copies the asset only when no database file exists, builds
 * the instance under a class lock, and returns that same object afterwards.
 */
package net.garritec.mapquiz.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Database(entities = {Place.class}, version = 2, exportSchema = false)
public abstract class PlacesDatabase extends RoomDatabase {
    private static final String DB_NAME = "mapquiz_database";
    public abstract PlaceDao placeDao();

    // volatile so a thread that skips the lock still sees an instance fully built by another
    // thread.
    private static volatile PlacesDatabase INSTANCE;

    public static PlacesDatabase getDatabase(Context context){
        // The outer check skips the lock once built; the inner one stops two threads that both saw
        // null from each building one.
        if(INSTANCE==null){
            synchronized (PlacesDatabase.class){
                if(INSTANCE==null){
                    File dbFile = context.getDatabasePath(DB_NAME);
                    // An existing file is never overwritten, so a newer asset only reaches devices
                    // without a database file.
                    if (!dbFile.exists()) {
                        dbFile.getParentFile().mkdirs();
                        copyDatabaseFile(context, dbFile.getAbsolutePath());
                    }
                    // The application context is kept rather than the caller's, and main-thread
                    // queries are allowed, so the DAO can be called from the UI thread.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            PlacesDatabase.class, DB_NAME)
                            .setJournalMode(JournalMode.TRUNCATE)
                            .allowMainThreadQueries()
                            .addCallback(sRoomDatabaseCallback)
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    // Moves version 1 to 2 without running any SQL, so Room accepts an older file with its tables
    // untouched.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    private static RoomDatabase.Callback sRoomDatabaseCallback = new RoomDatabase.Callback(){

        @Override
        public void onOpen (@NonNull SupportSQLiteDatabase db){
            super.onOpen(db);
            new PopulateDbAsync(INSTANCE).execute();
        }
    };

    private static class PopulateDbAsync extends AsyncTask<Void, Void, Void> {

        PopulateDbAsync(PlacesDatabase db) {

        }

        @Override
        protected Void doInBackground(final Void... params) {
            return null;
        }
    }

    // An IOException is only logged and the streams are closed, so getDatabase goes on to let
    // Room open whatever file exists at that path.
    private static void copyDatabaseFile(Context context, String destinationPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open("databases/" + DB_NAME);
            //create output stream
            out = new FileOutputStream(destinationPath);
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, ending the loop; each pass writes only the len
            // bytes just read.
            while ((len = in.read(buf, 0, buf.length)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
        } catch (IOException ex) {
            Log.d("PlacesDatabase", "Failed to open file", ex);
            ex.printStackTrace();
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
