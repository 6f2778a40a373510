/*
 * Keeps the app's settings and login details in a single SQLite table where every value is stored
 * as text, and reads them back from the row whose id is 1. first_time_setupData inserts a full row
 * of defaults, insertData adds a new row holding one chosen column, and update_app_data rewrites
 * one column of a row picked by id. Each getter runs read_app_data, reads a fixed column position
 * from the returned cursor, closes it, and returns an empty string when no row with id 1 exists.
 * Cursor positions in the getters follow the column order of the CREATE TABLE statement, so the
 * two must change together.
 */
package com.example.khiamer.kiama;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppdatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ktrack.db";
    public static final String TABLE_NAME = "appdata_table";
    /**
     * The number in each COL_ name is the column_selector value that insertData and
     * update_app_data accept for that column, and one less than the cursor index the getters read;
     * for example COL_4 is selector 4 and cursor index 3.
     */
    public static final String COL_1 = "id";
    public static final String COL_2 = "first_time_use";
    public static final String COL_3 = "auto_login";
    public static final String COL_4 = "serial_number";

    public static final String COL_5 = "password";
    public static final String COL_6 = "email";

    public static final String COL_7 = "sound_notification";
    public static final String COL_8 = "back_ground_data";
    public static final String COL_9 = "start_app_on_startup";
    public static final String COL_10 = "app_version";
    public AppdatabaseHelper(Context context) {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade, which drops
        // the table along with every stored setting.
        super(context, DATABASE_NAME, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes used by the getters: id 0, first_time_use 1,
        // auto_login 2, serial_number 3, password 4, email 5, and so on up to app_version at 9.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "first_time_use TEXT," +
                "auto_login TEXT," +
                "serial_number TEXT," +
                "password TEXT," +
                "email TEXT," +
                "sound_notification TEXT," +
                "back_ground_data TEXT," +
                "start_app_on_startup TEXT," +
                "app_version TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data; the table is recreated empty, so check_first_time_use returns an
        // empty string until a row is inserted again.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
        onCreate(db);
    }
    //Insert Data
    public boolean insertData(int column_selector,String column_data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // A selector outside 2 to 10 matches no case and leaves contentValues empty before the
        // insert.
        switch (column_selector){
            case 2:
                contentValues.put(COL_2,column_data);
                break;
            case 3:
                contentValues.put(COL_3,column_data);
                break;
            case 4:
                contentValues.put(COL_4,column_data);
                break;
            case 5:
                contentValues.put(COL_5,column_data);
                break;
            case 6:
                contentValues.put(COL_6,column_data);
                break;
            case 7:
                contentValues.put(COL_7,column_data);
                break;
            case 8:
                contentValues.put(COL_8,column_data);
                break;
            case 9:
                contentValues.put(COL_9,column_data);
                break;
            case 10:
                contentValues.put(COL_10,column_data);
                break;

        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert failed, which
        // becomes false.
        long result = db.insert(TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }
    /**
     * Writes the default row: first_time_use "1"; auto_login, serial_number, password and email
     * "0"; and sound, background data, startup and version "1". On a table that has never held a
     * row this insert gets id 1, the only row the getters read.
     */
    public boolean first_time_setupData() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2,"1");
        contentValues.put(COL_3,"0");
        contentValues.put(COL_4,"0");

        contentValues.put(COL_5,"0");
        contentValues.put(COL_6,"0");

        contentValues.put(COL_7,"1");
        contentValues.put(COL_8,"1");
        contentValues.put(COL_9,"1");
        contentValues.put(COL_10,"1");
        long result = db.insert(TABLE_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }
    /**
     * Changes one column of the row whose id equals the given id; the id is also written into the
     * values, setting it to the value the matched row already has.
     */
    public boolean update_app_data(int column_selector,String id,String column_data){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,id);
        switch (column_selector){
            case 2:
                contentValues.put(COL_2,column_data);
                break;
            case 3:
                contentValues.put(COL_3,column_data);
                break;
            case 4:
                contentValues.put(COL_4,column_data);
                break;
            case 5:
                contentValues.put(COL_5,column_data);
                break;
            case 6:
                contentValues.put(COL_6,column_data);
                break;
            case 7:
                contentValues.put(COL_7,column_data);
                break;
            case 8:
                contentValues.put(COL_8,column_data);
                break;
            case 9:
                contentValues.put(COL_9,column_data);
                break;
            case 10:
                contentValues.put(COL_10,column_data);
                break;

        }
        // id is bound as a query argument; an id that matches no row updates 0 rows and so returns
        // false.
        return db.update(TABLE_NAME, contentValues, "id= ?",new String[] {id}) > 0;
    }
    /**
     * Returns an open cursor over the row with id 1, so zero or one row; the caller must close it,
     * as each getter below does.
     */
    public Cursor read_app_data() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_NAME+" WHERE id = 1",null);
        return res;
    }
    public String get_app_version(){
        String app_version="";
        Cursor res = read_app_data();
        // With no row the loop never runs and the empty string is returned; index 9 is
        // app_version.
        while (res.moveToNext()) {
            app_version = res.getString(9);
        }
        res.close();
        return app_version;
    }
    public String get_serial_number(){
        String serial_number="";
        Cursor res = read_app_data();
        // id is the primary key, so the query yields at most one row and the buffer holds a single
        // value; index 3 is serial_number. A NULL column comes back as null and StringBuffer
        // appends it as the text "null".
        if(res.getCount() == 0) {
            serial_number="";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while (res.moveToNext()) {
                buffer.append(res.getString(3));
            }
            serial_number = buffer.toString();
        }
        res.close();
        return serial_number;
    }
    public String getAutoLogin(){
        String auto_login="";
        Cursor res = read_app_data();
        if(res.getCount() == 0) {
            auto_login="";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while (res.moveToNext()) {
                // Index 2 is auto_login.
                buffer.append(res.getString(2));
            }
            auto_login = buffer.toString();
        }
        res.close();
        return auto_login;
    }
    public String getEmail(){
        String email="";
        Cursor res = read_app_data();
        if(res.getCount() == 0) {
            email="";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while (res.moveToNext()) {
                // Index 5 is email.
                buffer.append(res.getString(5));
            }
            email = buffer.toString();
        }
        res.close();
        return email;
    }
    public String getPws(){
        String password="";
        Cursor res = read_app_data();
        if(res.getCount() == 0) {
            password="";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while (res.moveToNext()) {
                // Index 4 is password.
                buffer.append(res.getString(4));
            }
            password = buffer.toString();
        }
        res.close();
        return password;
    }
    /**
     * Returns "1" after first_time_setupData has run, and an empty string when the id 1 row does
     * not exist, so an empty result means the defaults were never written.
     */
    public String check_first_time_use(){
        String first_time_use="";
        Cursor res = read_app_data();
        if(res.getCount() == 0) {
            res.close();
            return first_time_use;
        }
        else {
            StringBuffer buffer = new StringBuffer();
            while (res.moveToNext()){
                buffer.append(res.getString(1));
            }
            first_time_use = buffer.toString();
        }
        res.close();
        return first_time_use;
    }
}
