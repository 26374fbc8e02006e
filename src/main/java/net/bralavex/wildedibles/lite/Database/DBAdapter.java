package net.bralavex.wildedibles.lite.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the app's SQLite database. createDatabase builds it once from the SQL file in the assets;
 * open, getData and close then work on it.
 */
public class DBAdapter {

    private static final String TAG = "DBAdapter";
    private static final String DB_NAME = "wildedibles.db";
    private static final String DB_SQL = "wildedibles.sql";
    private static final int DB_VERSION = 1;

    private final Context context;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
    }

    /**
     * Runs the statements of the SQL file when the database does not exist yet. Several screens
     * and background tasks call this, so only one of them builds it.
     */
    public void createDatabase() {
        synchronized (DBAdapter.class) {
            if (context.getDatabasePath(DB_NAME).exists()) {
                return;
            }
            try (InputStream in = context.getAssets().open(DB_SQL)) {
                ByteArrayOutputStream sql = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    sql.write(buffer, 0, count);
                }
                DatabaseUtils.createDbFromSqlStatements(context, DB_NAME, DB_VERSION, sql.toString("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + DB_SQL, e);
            }
        }
    }

    public void open() {
        db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    public void printTables() {
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (tables.moveToNext()) {
            Log.d(TAG, "Table: " + tables.getString(0));
        }
        tables.close();
    }

    public Cursor getData(String query) {
        return db.rawQuery(query, null);
    }

    public boolean isOpened() {
        return db != null && db.isOpen();
    }

    /**
     * Ends the open transaction, if there is one; otherwise it does nothing.
     */
    public void endTransaction() {
        if (isOpened() && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public void updateNotepadRow(String text) {
        ContentValues values = new ContentValues();
        values.put("notepad", text);
        db.update("my_notes", values, "rowId = ?", new String[]{"0"});
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
