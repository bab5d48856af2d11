/*
 * Stores the channel list in SQLite, with row order as channel order. build() opens the database
 * through a new helper and wraps it in ChannelSQL. ChannelSQL reads the rows back in insertion
 * order, appends single rows, and replaces the whole list inside one transaction.
 */
package cn.com.pelveno.administrator.myapplication.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.pelveno.administrator.myapplication.news.bean.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道的本地数据库，行的顺序就是频道的顺序
 */
public class ChannelManagementlDb extends SQLiteOpenHelper {

    private ChannelManagementlDb(Context context) {
        super(context, "channel-management", null, 1);
    }

    public static ChannelSQL build(Context context) {
        return new ChannelSQL(new ChannelManagementlDb(context).getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is AUTOINCREMENT, so it keeps growing even after deletes, and sorting by it
        // reproduces insertion order; id is not unique, so duplicates are stored as given.
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class ChannelSQL {
        private SQLiteDatabase mDb;

        ChannelSQL(SQLiteDatabase db) {
            mDb = db;
        }

        public List<Channel.Arr> get() {
            List<Channel.Arr> list = new ArrayList<>();
            // Ordering by _id returns channels in the order they were inserted; an empty table
            // gives an empty list, and the try block closes the cursor.
            try (Cursor cursor = mDb.query("channel", new String[]{"id", "type"}, null, null, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    list.add(new Channel.Arr(cursor.getLong(0), cursor.getString(1)));
                }
            }
            return list;
        }

        public void add(long id, String type) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("type", type);
            mDb.insert("channel", null, values);
        }

        /**
         * 按新的顺序保存全部频道
         */
        public void save(List<Channel.Arr> channels) {
            mDb.beginTransaction();
            try {
                // Clearing and reinserting inside one transaction means a failure midway rolls
                // everything back instead of leaving a partial list.
                mDb.delete("channel", null, null);
                for (Channel.Arr arr : channels) {
                    add(arr.Id, arr.type);
                }
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
        }
    }
}
