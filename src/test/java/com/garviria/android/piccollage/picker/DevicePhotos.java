/*
 * Stands in for the device's MediaStore image provider in Robolectric tests. install registers one
 * instance under the MediaStore authority, and add writes a single-colour PNG into the app's files
 * directory and then inserts a row describing it. Rows live in an in-memory SQLite table that
 * onCreate creates, so each installed instance starts empty. query passes any selection and sort
 * order straight to that table, while delete and update leave it untouched. One shared counter
 * gives each photo both its file name and its date_added value, so a later photo always has a
 * larger date_added.
 */
package com.garviria.android.piccollage.picker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.garviria.android.piccollage.model.PhotoInfo;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's photo store for tests and runs: a MediaStore provider over a table of the photos they make, each a
 * PNG file of one colour in the app's files, newest last added.
 */
public class DevicePhotos extends ContentProvider {
    private SQLiteDatabase db;
    /**
     * Shared by the file name and date_added, and post-incremented in add. The first photo is
     * photo1000000.png with date_added 1000000, and the next is photo1000001.png with 1000001.
     */
    private long time = 1_000_000;

    /** Puts an empty photo store in place of MediaStore's. */
    public static DevicePhotos install() {
        // Robolectric builds the provider, which runs onCreate, and binds it to the MediaStore
        // authority, so resolver calls on MediaStore uris reach this class.
        return Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
    }

    /** Makes a photo of the given size and colour in the album. */
    public PhotoInfo add(Context context, String album, int width, int height, int color) throws IOException {
        File file = new File(context.getFilesDir(), "photo" + time + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.DATE_ADDED, time++);
        // Inserts through this instance directly, so the row is written without going through a
        // ContentResolver.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return new PhotoInfo("file://" + file.getPath(), width, height);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT,"
                + " width INTEGER, height INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored: every query reads the images table, with no grouping.
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The appended id is the new row id; db.insert returns -1 if the row could not be written.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
