/*
 * Persists knowledge records in the private SQLite database TATADB, table ApplicationData, and
 * reads them back filtered by three category columns. Every method opens its own connection and
 * closes it before returning, so no connection is shared between calls. Writing creates the table
 * and a unique ErrorCode index when they are absent, while the constructor only creates the table.
 * Reading also resets GlobalState.score to zero.
 */
package com.project.tatamotors.knowledgebits;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class KnowledgeDb {
    /**
     * Only ensures the table exists and then closes the connection; it creates no index.
     */
    public KnowledgeDb(Context context) {
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("TATADB", Context.MODE_PRIVATE, null);
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ApplicationData (ErrorCode VARCHAR,Opcat1 VARCHAR,Opcat2 VARCHAR,Opcat3 VARCHAR,ErrorText VARCHAR,Recommendation VARCHAR);");
        sqLiteDatabase.close();
    }
    /**
     * The literal All in any argument drops that column from the WHERE clause, and the remaining
     * values are bound as parameters, which gives eight query shapes. Example: ("Sales", "All",
     * "All") runs the Opcat1=? query with Sales. Any exception, including a null argument or a
     * table that does not exist yet, is logged, and the rows collected so far are returned, often
     * an empty list.
     */
    public static ArrayList<KnowledgeBit> queryKnowledge(Context context, String opcat1, String opcat2, String opcat3) {
        ArrayList<KnowledgeBit> knowledgeBits = new ArrayList<KnowledgeBit>();
        // The reset happens before the query runs, so it takes effect even when the query later
        // fails.
        GlobalState.score = 0f;
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("TATADB", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor;
            if (opcat1.equals("All") && opcat2.equals("All") && opcat3.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData", null);
            else if (opcat1.equals("All") && opcat2.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat3=? ", new String[]{opcat3});
            else if (opcat2.equals("All") && opcat3.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat1=? ", new String[]{opcat1});
            else if (opcat1.equals("All") && opcat3.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat2=? ", new String[]{opcat2});
            else if (opcat1.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat2=? AND Opcat3=?", new String[]{opcat2, opcat3});
            else if (opcat2.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat1=? AND Opcat3=?", new String[]{opcat1, opcat3});
            else if (opcat3.equals("All"))
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat1=? AND Opcat2=?", new String[]{opcat1, opcat2});
            else
                cursor = sqLiteDatabase.rawQuery("select * from ApplicationData where Opcat1=? AND Opcat2=? AND Opcat3=?", new String[]{opcat1, opcat2, opcat3});
            if (cursor != null)
                cursor.moveToFirst();
            // On an empty result the cursor is already past the end, so the loop adds nothing and
            // an empty list is returned.
            while (cursor.isAfterLast() == false) {
                KnowledgeBit b = new KnowledgeBit();
                // Columns are looked up by name, so reordering columns in the table definition
                // does not change this mapping.
                b.errorCode = cursor.getString(cursor.getColumnIndex("ErrorCode"));
                b.opcat1 = cursor.getString(cursor.getColumnIndex("Opcat1"));
                b.opcat2 = cursor.getString(cursor.getColumnIndex("Opcat2"));
                b.opcat3 = cursor.getString(cursor.getColumnIndex("Opcat3"));
                b.errorText = cursor.getString(cursor.getColumnIndex("ErrorText"));
                b.recommendation = cursor.getString(cursor.getColumnIndex("Recommendation"));
                cursor.moveToNext();
                knowledgeBits.add(b);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the connection whether or not the query succeeded.
            sqLiteDatabase.close();
        }
        return knowledgeBits;
    }
    /**
     * Any SQL failure is logged and swallowed, so callers such as KnowledgeBit.fromJson get no
     * sign that the write failed.
     */
    public static void saveKnowledge(Context context, String errorCode, String opcat1, String opcat2, String opcat3, String errorText, String recommendation) {
        SQLiteDatabase sqLiteDatabase = context.openOrCreateDatabase("TATADB", Context.MODE_PRIVATE, null);
        try {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ApplicationData (ErrorCode VARCHAR,Opcat1 VARCHAR,Opcat2 VARCHAR,Opcat3 VARCHAR,ErrorText VARCHAR,Recommendation VARCHAR);");
            // This unique index on ErrorCode is what makes the INSERT OR REPLACE below overwrite
            // an existing row with the same code instead of adding a second one.
            sqLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ProjectNameIndex ON ApplicationData(ErrorCode)");
            sqLiteDatabase.execSQL("INSERT OR REPLACE INTO ApplicationData (ErrorCode,Opcat1,Opcat2,Opcat3,ErrorText,Recommendation) VALUES(?,?,?,?,?,?);", new Object[]{errorCode, opcat1, opcat2, opcat3, errorText, recommendation});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.close();
        }
    }
}
