/*
 * Stores invite messages in a local SQLite table and deletes the ones from a given sender. A
 * single lazily created open helper, bound to the application context, supplies the database. Its
 * onCreate builds the table the first time the database is opened.
 */
package com.valletia.easeui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友/群邀请消息表（SQLite）
 */
public class InviteMessageDao {

    static final String TABLE_NAME = "invite_message";
    static final String COLUMN_NAME_FROM = "username";

    private final DbOpenHelper helper;

    public InviteMessageDao(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    /**
     * 删除来自某个用户（或群）的邀请消息
     */
    public void deleteMessage(String from) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The sender is bound as a ? argument, not concatenated into the SQL, so any characters in
        // it match literally. A sender with no rows deletes nothing.
        db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "hx_invite.db";
        private static final int DATABASE_VERSION = 1;
        private static DbOpenHelper instance;

        private DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        static synchronized DbOpenHelper getInstance(Context context) {
            if (instance == null) {
                // Keeping the application context instead of the passed one stops this
                // process-wide singleton from holding on to an Activity.
                instance = new DbOpenHelper(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME_FROM + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
