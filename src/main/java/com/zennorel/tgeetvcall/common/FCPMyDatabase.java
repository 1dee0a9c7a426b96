/*
 * Stores scheduled alarms in one SQLite table, "receiver", inside "database.db". There are two
 * kinds of row, chosen by the type column: "Call" rows fill name, number and photo, and every
 * other type fills title, text, large icon and small icon. Both kinds share the time column.
 * addAlarm and deleteAlarm each open the writable database and close it again. getAllAlarms
 * rebuilds FCPAlarm objects by column position, so it depends on the column order set in onCreate.
 */
package com.zennorel.tgeetvcall.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FCPMyDatabase extends SQLiteOpenHelper
{

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "database.db";
    // Table name
    private static final String TABLE = "receiver";
    // Table columns
    private static final String COLUMN_ID = "id";

    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NUMBER = "number";
    private static final String COLUMN_PHOTO = "photo";

    private static final String COLUMN_SMALL_ICON = "smallicon";
    /**
     * The SQL column names differ from the constant names; rows are stored and read under the SQL
     * names.
     */
    private static final String COLUMN_LARGE_ICON = "fulldate";
    private static final String COLUMN_TEXT = "halfdate";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TYPE = "type";

    public FCPMyDatabase(Context context, SQLiteDatabase.CursorFactory factory)
    {
        // onCreate runs only when the file does not exist yet, and onUpgrade only when
        // DATABASE_VERSION is raised above the stored one.
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // String to create table
        String CREATE_TABLE = "CREATE TABLE " + TABLE + "(" + COLUMN_ID
                + " INTEGER PRIMARY KEY," + COLUMN_NAME + " TEXT," + COLUMN_NUMBER
                + " TEXT," + COLUMN_PHOTO + " TEXT," + COLUMN_SMALL_ICON + " INTEGER,"
                + COLUMN_LARGE_ICON + " TEXT," +  COLUMN_TEXT  + " TEXT,"
                + COLUMN_TIME  + " TEXT," +  COLUMN_TITLE  + " TEXT," + COLUMN_TYPE  + " TEXT"
                + ")";
        // The column order here (id, name, number, photo, smallicon, fulldate, halfdate, time,
        // title, type) gives the indexes 0 to 9 that getAllAlarms reads.
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        //Drop table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    // Add new receiver
    public void addAlarm(FCPAlarm receiver)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TYPE, receiver.getType());

        // Each branch writes every column, filling the fields the other kind of alarm uses with ""
        // (and smallicon with 1 for calls).
        if(receiver.getType().equals("Call"))
        {
            values.put(COLUMN_TITLE, "");
            values.put(COLUMN_TEXT, "");
            values.put(COLUMN_LARGE_ICON, "");
            values.put(COLUMN_SMALL_ICON, 1);
            values.put(COLUMN_NAME, receiver.getName());
            values.put(COLUMN_NUMBER, receiver.getNumber());
            values.put(COLUMN_PHOTO, receiver.getPhoto());
        }
        else
        {
            values.put(COLUMN_TITLE, receiver.getTitle());
            values.put(COLUMN_TEXT, receiver.getText());
            values.put(COLUMN_LARGE_ICON, receiver.getLargeIcon());
            values.put(COLUMN_SMALL_ICON, receiver.getSmallIcon());
            values.put(COLUMN_NAME, "");
            values.put(COLUMN_NUMBER, "");
            values.put(COLUMN_PHOTO, "");
        }

        values.put(COLUMN_TIME, receiver.getTime());


        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so the INTEGER PRIMARY KEY column gets the rowid SQLite assigns; that id
        // is what deleteAlarm takes and what FCPBootReceiver uses as the request code.
        db.insert(TABLE, null, values);
        db.close();
    }

    // Delete receiver
    public void deleteAlarm(int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as an argument; an id with no row deletes nothing.
        db.delete(TABLE, COLUMN_ID + " = ?", new String[] { Integer.toString(id) });
        db.close();
    }

    // Get Numbers
    public int getNumbers()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The row count comes back as a long and is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    //Get all receivers
    public List<FCPAlarm> getAllAlarms()
    {
        List<FCPAlarm> receivers = new ArrayList<>();

        // SELECT * returns the columns in table order, which the index reads below depend on.
        String query = "SELECT * FROM " + TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();

        // False on an empty table, so an empty list is returned.
        if (cursor.moveToFirst())
        {
            do {
                FCPAlarm receiver = new FCPAlarm();
                // Index to field: 0 id, 1 name, 2 number, 3 photo, 4 small icon, 5 large icon, 6
                // text, 7 time, 8 title, 9 type.
                receiver.setId(cursor.getInt(0));
                receiver.setType(cursor.getString(9));
                receiver.setTitle(cursor.getString(8));
                receiver.setText(cursor.getString(6));
                receiver.setLargeIcon(cursor.getString(5));
                receiver.setSmallIcon(cursor.getInt(4));
                receiver.setName(cursor.getString(1));
                receiver.setNumber(cursor.getString(2));
                receiver.setPhoto(cursor.getString(3));
                receiver.setTime(cursor.getString(7));


                receivers.add(receiver);
            } while (cursor.moveToNext());
        }

        return receivers;
    }
}
