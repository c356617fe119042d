/*
 * Reads every row of the prenum table from the DBOpenHelper database into CountryPreNum objects.
 * Errors are not thrown to the caller: a null database gives an empty list, and a query error
 * returns the rows read before it.
 */
package com.lantalio.atom.uc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.framework.db.DBOpenHelper;

import java.util.ArrayList;

public final class CountryPreNumDao {

    private final DBOpenHelper dbHelper;

    public CountryPreNumDao() {
        dbHelper = DBOpenHelper.getInstance();
    }

    /**
     * prenum表
     */
    public final ArrayList<CountryPreNum> getAllCountryPreNums() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        ArrayList<CountryPreNum> list = new ArrayList<>();
        if (sqLiteDatabase == null) {
            return list;
        }

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from prenum", null);
            while (cursor.moveToNext()) {
                CountryPreNum preNum = new CountryPreNum();
                preNum.cname = cursor.getString(cursor.getColumnIndex("cname"));
                preNum.ename = cursor.getString(cursor.getColumnIndex("ename"));
                // ishot is stored as an integer and only 1 maps to true; 0 or 2 become false.
                preNum.ishot = cursor.getInt(cursor.getColumnIndex("ishot")) == 1;
                preNum.prenum = cursor.getString(cursor.getColumnIndex("prenum"));
                preNum.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                list.add(preNum);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed after each read, so the next call gets it again through
            // getReadableDatabase.
            sqLiteDatabase.close();
        }
        return list;
    }

}
