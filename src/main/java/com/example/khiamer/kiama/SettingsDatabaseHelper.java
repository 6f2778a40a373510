/*
 * Keeps the app's settings in one SQLite table in which a single row, id 1, holds every value as
 * text. first_time_setupData inserts that row with defaults, update_app_data rewrites one column
 * of it chosen by number, and each getter runs read_app_data and picks one column by position.
 * Selector numbers follow COL_n, while cursor positions are one lower because id sits at position
 * 0. If a column is added or moved, both numberings must change together.
 */
package com.example.khiamer.kiama;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabaseHelper extends SQLiteOpenHelper {
        public static final String DATABASE_NAME = "KtrackSettings.db";
        public static final String TABLE_NAME = "appdata_table";
        /**
         * COL_n is the key for update_app_data selector n, and the COL order matches the CREATE
         * TABLE column order that the getters index into.
         */
        public static final String COL_1 = "id";
        public static final String COL_2 = "sysActivate";
        public static final String COL_3 = "alarmActivate";
        public static final String COL_4 = "uploadtime";
        public static final String COL_5 = "password";
        public static final String COL_6 = "email";

        public static final String COL_7 = "sound_notification";
        public static final String COL_8 = "back_ground_data";
        public static final String COL_9 = "start_app_on_startup";
        public static final String COL_10 = "app_version";
        public static final String COL_11 = "mainNumber";
        public static final String COL_12 = "p1";
        public static final String COL_13 = "p2";
        public static final String COL_14 = "p3";
        public static final String COL_15 = "p4";
        public static final String COL_16 = "p5";

        public SettingsDatabaseHelper(Context context) {
            // Version 1; raising it makes onUpgrade drop the table, losing every stored setting.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order here fixes the cursor positions the getters use: alarmActivate is 2,
            // mainNumber 10, p1 to p5 are 11 to 15.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sysActivate TEXT,alarmActivate TEXT,uploadtime TEXT,password TEXT,"+
                    "email TEXT,sound_notification TEXT,back_ground_data TEXT,start_app_on_startup TEXT,"+
                    "app_version TEXT,mainNumber TEXT,p1 TEXT,p2 TEXT,p3 TEXT,p4 TEXT,p5 TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            // The recreated table is empty, so every getter returns "" until first_time_setupData
            // inserts again.
            onCreate(db);
        }

//inserting the row of default settings
        public boolean first_time_setupData( ){
            // On an empty table AUTOINCREMENT gives this row id 1, the id every reader and update
            // here targets; a second call adds id 2, which those never read.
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
            contentValues.put(COL_11,"0");
            contentValues.put(COL_12,"1");
            contentValues.put(COL_13,"1");
            contentValues.put(COL_14,"1");
            contentValues.put(COL_15,"1");
            contentValues.put(COL_16,"1");

            // insert returns -1 on failure, which becomes false.
            long result = db.insert(TABLE_NAME,null,contentValues);
            if(result == -1)
                return false;
            else
                return true;
    }


        /**
         * Sets the column picked by column_selector, 2 to 16 matching COL_2 to COL_16, in the row
         * whose id equals the given text. The id column is also written with its own value, so an
         * unknown selector changes nothing yet still returns true when the row exists. Example:
         * update_app_data(11, "1", "0712") sets mainNumber in row 1.
         */
        public boolean update_app_data(int column_selector,String id, String column_data) {
            SQLiteDatabase db = this.getWritableDatabase();
            long result =0;
            ContentValues newvalues = new ContentValues();
            newvalues.put(COL_1,id);
            switch (column_selector){

                case 2:
                    newvalues.put(COL_2,column_data);
                    break;
                case 3:
                    newvalues.put(COL_3,column_data);
                    break;
                case 4:
                    newvalues.put(COL_4,column_data);
                    break;
                case 5:
                    newvalues.put(COL_5,column_data);
                    break;
                case 6:
                    newvalues.put(COL_6,column_data);
                    break;
                case 7:
                    newvalues.put(COL_7,column_data);
                    break;
                case 8:
                    newvalues.put(COL_8,column_data);
                    break;
                case 9:
                    newvalues.put(COL_9,column_data);
                    break;
                case 10:
                    newvalues.put(COL_10,column_data);
                    break;
                case 11:
                    newvalues.put(COL_11,column_data);
                    break;
                case 12:
                    newvalues.put(COL_12,column_data);
                    break;
                case 13:
                    newvalues.put(COL_13,column_data);
                    break;
                case 14:
                    newvalues.put(COL_14,column_data);
                    break;
                case 15:
                    newvalues.put(COL_15,column_data);
                    break;
                case 16:
                    newvalues.put(COL_16,column_data);
                    break;
            }
            // update returns the number of rows changed, so this returns false when no row has
            // this id.
            result = db.update(TABLE_NAME,newvalues,"id= ?",new String[]{id});
            if(result <= 0)
                return false;
            else
                return true;
        }

        /**
         * Returns an open cursor over row 1, at most one row since id is the key; each caller must
         * close it.
         */
        public Cursor read_app_data(){
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor res = db.rawQuery("select * from "+TABLE_NAME+" WHERE id = 1", null );
            return res;
        }

    /**
     * Position 2 is alarmActivate. The loop appends each row's value, at most one because id is
     * the primary key; a SQL NULL would append the text "null", and no row gives "".
     */
    public String getAlarmActivateStatus(){
        String AlarmStatus;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            AlarmStatus= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                buffer.append(res.getString(2));}
            AlarmStatus=buffer.toString();
        }
        res.close();
        return AlarmStatus;
    }

    /**
     * Same pattern for position 10, mainNumber, whose default value is "0".
     */
    public String getMainNumber(){
        String MainNumber;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            MainNumber= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                //10 is the column number
                buffer.append(res.getString(10));}
            MainNumber=buffer.toString();
        }
        res.close();
        return MainNumber;
    }
    /**
     * Position 11 is p1; like p2 to p5 its default value is "1".
     */
    public String getP1(){
        String P1;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            P1= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                //11 is the column number
                buffer.append(res.getString(11));}
            P1 =buffer.toString();
        }
        res.close();
        return P1;
    }

    public String getP2(){
        String P2;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            P2= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                //12 is the column number
                buffer.append(res.getString(12));}
            P2 =buffer.toString();
        }
        res.close();
        return P2;
    }
    public String getP3(){
        String P3;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            P3= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                //13 is the column number
                buffer.append(res.getString(13));}
            P3 =buffer.toString();
        }
        res.close();
        return P3;
    }
    public String getP4(){
        String P4;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            P4= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                //14 is the column number
                buffer.append(res.getString(14));}
            P4 =buffer.toString();
        }
        res.close();
        return P4;
    }
    /**
     * Reads position 15, the last column, which update_app_data writes with selector 16.
     */
    public String getP5(){
        String P5;
        Cursor res = read_app_data();
        if(res.getCount()==0){
            P5= "";
        }
        else{
            StringBuffer buffer = new StringBuffer();
            while(res.moveToNext()){
                //15 is the column number
                buffer.append(res.getString(15));}
            P5 =buffer.toString();
        }
        res.close();
        return P5;
    }
    }
