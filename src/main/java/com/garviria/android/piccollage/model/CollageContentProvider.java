/*
 * Stores saved collages in one SQLite table and serves them through the ContentProvider interface.
 * Every call passes its uri through the static UriMatcher. On the directory uri it acts on the
 * whole table with the caller's selection. On a row uri, selection and selectionArgs narrow the
 * call to that row's _id. Insert, update and delete announce changes through the ContentResolver.
 * The DatabaseHelper made in onCreate opens the database lazily, so onCreate must run before any
 * other call.
 */
package com.garviria.android.piccollage.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The saved collages, one row each in the SQLite table "collages": the directory uri
 * {@link #getContentUri()} and its row uris (content uri + "/" + _id). Changes are announced on
 * row uris only.
 */
public class CollageContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.garviria.piccollage.picola.collages";
    private static final String TABLE = "collages";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_MODIFIED_TIME = "modified_time";
    static final String COLUMN_THUMB_PATH = "thumb_path";
    /** The collage's JSON document. */
    static final String COLUMN_CONTENT = "content";

    /**
     * Built from the same authority and table the matcher registers, so this uri and
     * ContentUris.withAppendedId on it always match.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    private static final int COLLAGES = 1;
    private static final int COLLAGE_ID = 2;
    /**
     * With NO_MATCH as the root code, any uri not registered below makes match return -1, and
     * isRow turns that into IllegalArgumentException.
     */
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, TABLE, COLLAGES);
        // The # wildcard matches only a numeric segment, so a uri ending in /collages/abc falls to
        // NO_MATCH and is rejected instead of queried.
        matcher.addURI(AUTHORITY, TABLE + "/#", COLLAGE_ID);
    }

    private DatabaseHelper helper;

    public static Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * An empty projection gives all columns.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For a row uri ending in /collages/7 with selection "thumb_path IS NOT NULL", the query
        // runs WHERE (thumb_path IS NOT NULL) AND (_id = ?) with the caller's args followed by
        // "7".
        return helper.getReadableDatabase().query(TABLE, projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException on a failed insert instead of returning -1, so rowUri
        // always names a real new row.
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, id);
        // The new row's uri is announced, not the uri passed in, which keeps announcements on row
        // uris.
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // count is the number of rows changed, and notifyRowChange uses it to decide whether to
        // announce anything.
        int count = helper.getWritableDatabase().update(TABLE, values, selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        notifyRowChange(uri, count);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, selection(uri, selection),
                selectionArgs(uri, selectionArgs));
        notifyRowChange(uri, count);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // A row uri gives vnd.android.cursor.item/vnd. plus the authority, and the directory gives
        // vnd.android.cursor.dir/ with the same suffix; an unknown uri throws from isRow.
        return (isRow(uri) ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE)
                + "/vnd." + AUTHORITY;
    }

    private static boolean isRow(Uri uri) {
        switch (matcher.match(uri)) {
            case COLLAGES:
                return false;
            case COLLAGE_ID:
                return true;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * On a row uri the selection also asks for the row's id, given as a parameter.
     */
    private static String selection(Uri uri, String selection) {
        // concatenateWhere drops a null or empty caller selection, so a row uri with no selection
        // gives just "_id = ?".
        return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, COLUMN_ID + " = ?") : selection;
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        // The id is appended after the caller's own arguments, so it binds to the "_id = ?" that
        // selection put last.
        return isRow(uri)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    /**
     * The store's observer reads the row id from the uri, so a change on the directory uri is not
     * announced.
     */
    private void notifyRowChange(Uri uri, int count) {
        // With a count of 0 nothing is sent. An unknown uri never gets this far, because selection
        // has already thrown for it.
        if (count > 0 && isRow(uri)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * SQLiteOpenHelper opens the database file only on the first get...Database call, and runs
     * onCreate then if the file is new.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String NAME = "collages.db";
        private static final int VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An INTEGER PRIMARY KEY _id is SQLite's rowid alias, so an insert whose values leave
            // it out gets a fresh id assigned.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY, "
                    + COLUMN_MODIFIED_TIME + " INTEGER, "
                    + COLUMN_THUMB_PATH + " TEXT, "
                    + COLUMN_CONTENT + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is only the first version.
        }
    }
}
