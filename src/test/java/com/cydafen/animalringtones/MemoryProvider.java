/*
 * Keeps rows as ContentValues in a list and answers ContentProvider calls from it. Query, update
 * and delete all go through select, which narrows rows by the URI and by one simple equality
 * condition. A trailing number in the URI selects by _id; a lookup segment selects by lookup key,
 * using the last segment. Insert gives each row the next _id. Values are stored as strings, so
 * matching is text comparison, and query returns a MatrixCursor.
 */
package com.cydafen.animalringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for tests: Robolectric has no MediaStore or contacts provider, so a test
 * registers this small in-memory table for the "media" or "com.android.contacts" authority.
 * A URI ending in a number selects that _id, one ending in contacts/lookup/KEY that lookup key;
 * a selection "column LIKE ?" or "column=value" filters by equality.
 */
public class MemoryProvider extends ContentProvider {
    /**
     * Accepts column LIKE ? and column = value, with any spacing. Group 1 is the column, and group
     * 2 is either ? or the literal value. A compound condition such as one joined by AND does not
     * match.
     */
    private static final Pattern SELECTION = Pattern.compile("\\s*(\\w+)\\s*(?:LIKE|=)\\s*(\\?|\\S+)\\s*");
    public final List<ContentValues> rows = new ArrayList<>();
    /**
     * Ids start at 1 and are not reused after a delete.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    // Adds a row of column/value pairs and returns its _id.
    public long add(Object... columnsAndValues) {
        // Arguments alternate name and value, and each value is stored as its string form. An odd
        // count throws at the missing value. The URI given to insert only carries the new id back.
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        return ContentUris.parseId(insert(Uri.parse("content://any/x"), row));
    }

    private List<ContentValues> select(Uri uri, String selection, String[] args) {
        List<ContentValues> out = new ArrayList<>();
        String last = uri.getLastPathSegment();
        // A last segment made only of digits selects by _id. For example, a URI ending in /42
        // keeps only the row whose _id is "42".
        boolean byId = last != null && last.matches("\\d+");
        boolean byLookup = !byId && uri.getPathSegments().contains("lookup");
        Matcher m = selection == null ? null : SELECTION.matcher(selection);
        // An unsupported selection throws instead of matching every row.
        if (m != null && !m.matches())
            throw new IllegalArgumentException(selection);
        for (ContentValues row : rows) {
            if (byId && !last.equals(row.getAsString("_id")) || byLookup && !last.equals(row.getAsString("lookup")))
                continue;
            // With ? only args[0] is used. The match ignores case, and a row without the column
            // never matches.
            if (m != null && !(m.group(2).equals("?") ? args[0] : m.group(2)).equalsIgnoreCase(row.getAsString(m.group(1))))
                continue;
            out.add(row);
        }
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        // With no projection, the columns are every key seen in the matching rows, in first-seen
        // order. A row lacking one gets null there. With no matches the cursor has no columns.
        if (projection == null) {
            Set<String> columns = new LinkedHashSet<>();
            for (ContentValues row : found)
                columns.addAll(row.keySet());
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same audio MIME type.
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied, so later changes to the caller's object leave the row alone. Any
        // _id the caller supplied is overwritten.
        ContentValues row = new ContentValues(values);
        row.put("_id", String.valueOf(nextId));
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        // Removes exactly the selected rows, since each has its own _id, and returns how many
        // there were.
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        // Merges the new values into each selected row in place. An _id among them would replace
        // the row's own.
        for (ContentValues row : found)
            row.putAll(values);
        return found.size();
    }
}
