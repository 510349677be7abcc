package com.nordenix.newversion.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/**
 * The phone's media store in the tests (Robolectric has none): pictures and videos written into
 * a phone folder, answered as MediaStore rows of its images and video tables, each folder a
 * bucket.
 */
public class PhoneMedia extends ContentProvider {
    private SQLiteDatabase db;

    /** Installs the media store under the authority "media". */
    public static PhoneMedia install() {
        return Robolectric.setupContentProvider(PhoneMedia.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " datetaken INTEGER, date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT, mime_type TEXT, width INTEGER, height INTEGER)");
        }
        return true;
    }

    /** Writes the file with the bytes and lists it as a picture (or a video) of its folder. */
    public void add(File file, byte[] bytes, String mimeType) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("datetaken", file.lastModified());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("mime_type", mimeType);
        db.insert(mimeType.startsWith("video") ? "video" : "images", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(uri.getPathSegments().contains("video") ? "video" : "images");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
