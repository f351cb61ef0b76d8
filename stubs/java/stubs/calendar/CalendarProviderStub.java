package stubs.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider (authority com.android.calendar), which a host
 * without a device lacks. It keeps the calendars, events and reminders tables in an in-memory
 * database with one local calendar, and serves them by CalendarContract's URIs: query, insert,
 * and delete of all rows or of one row by id. Register it under CalendarContract.AUTHORITY
 * (Robolectric: Robolectric.setupContentProvider).
 */
public class CalendarProviderStub extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, name TEXT, visible INTEGER DEFAULT 1)");
        mDb.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, hasAlarm INTEGER)");
        mDb.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
        ContentValues calendar = new ContentValues();
        calendar.put("name", "Local");
        mDb.insert("Calendars", null, calendar);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0).equals("calendars") ? "Calendars"
                : uri.getPathSegments().get(0).equals("reminders") ? "Reminders" : "Events";
    }

    private static String selection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2)
            return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDb.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), selection(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(table(uri), values, selection(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
