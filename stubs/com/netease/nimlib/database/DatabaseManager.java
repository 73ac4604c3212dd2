// Stand-in for the messaging SDK core (host): the main database, one per logged-in account. It
// creates the host's message tables and the plug-in's avchat table when it opens.
package com.netease.nimlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one open SQLite database, in a file named from the account; open closes any previous one,
 * creates two message tables, runs a classpath schema script and wraps the handle in MainDatabase,
 * which forwards queries, inserts and replaces.
 */
public final class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();
    private static final String PLUGIN_SCHEMA = "/com/netease/nimlib/avchat/avchat.sql";
    private MainDatabase mainDatabase;

    public static DatabaseManager getInstance() {
        return instance;
    }

    public MainDatabase getMainDatabase() {
        return mainDatabase;
    }

    public void open(Context context, String account) {
        close();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("nim_" + account + ".db").getPath(), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS msghistory (uuid TEXT PRIMARY KEY, session_id TEXT, from_account TEXT, time INTEGER, attach TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS recent (contact_id TEXT PRIMARY KEY, uuid TEXT, time INTEGER, unread INTEGER)");
        try (InputStream in = DatabaseManager.class.getResourceAsStream(PLUGIN_SCHEMA)) {
            db.execSQL(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mainDatabase = new MainDatabase(db);
    }

    public void close() {
        if (mainDatabase != null) {
            mainDatabase.db.close();
            mainDatabase = null;
        }
    }

    public static final class MainDatabase {
        private final SQLiteDatabase db;

        MainDatabase(SQLiteDatabase db) {
            this.db = db;
        }

        public Cursor rawQuery(String sql) {
            return db.rawQuery(sql, null);
        }

        public Cursor rawQuery(String sql, String... args) {
            return db.rawQuery(sql, args);
        }

        public long insert(String table, String nullColumnHack, ContentValues values) {
            return db.insert(table, nullColumnHack, values);
        }

        public long replace(String table, String nullColumnHack, ContentValues values) {
            return db.replace(table, nullColumnHack, values);
        }
    }
}
