/*
 * Writes one Row through Tools.getContentValues into an in-memory SQLite table and reads it back
 * with Tools.setData. The test checks that every public field of each type survives and that the
 * private field stays out.
 */
package com.nordenix.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    public static class Row {
        public String name;
        public int count;
        public Long size;
        public double rate;
        public float ratio;
        /**
         * Private, so it is expected to be left out of the written values; the test checks that
         * its column reads back as null.
         */
        private String secret = "kept out";
    }

    @Test
    public void anObjectWrittenToSqliteIsReadBackFieldByField() throws Exception {
        // create(null) makes a database that lives in memory only and is gone on close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE row (name TEXT, count INTEGER, size INTEGER, rate REAL, ratio REAL, secret TEXT)");
        Row row = new Row();
        row.name = "photo.jpg";
        row.count = 3;
        // Larger than Integer.MAX_VALUE, so the value only matches if it goes through a 64-bit
        // path both ways.
        row.size = 5000000000L;
        row.rate = 0.25;
        row.ratio = 1.5f;
        db.insert("row", null, Tools.getContentValues(row));

        Row read = new Row();
        try (Cursor cursor = db.rawQuery("SELECT * FROM row", null)) {
            cursor.moveToFirst();
            Tools.setData(cursor, read);
            assertNull(cursor.getString(cursor.getColumnIndex("secret")));
        }
        db.close();
        assertEquals("photo.jpg", read.name);
        assertEquals(3, read.count);
        assertEquals(Long.valueOf(5000000000L), read.size);
        assertEquals(0.25, read.rate, 0);
        assertEquals(1.5f, read.ratio, 0);
    }
}
