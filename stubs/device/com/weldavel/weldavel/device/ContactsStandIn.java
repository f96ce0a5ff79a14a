// Stands in for the phone's address book (the ContactsContract provider, authority com.android.contacts):
// one phone entry per person added with the device's `contact` command.
package com.weldavel.weldavel.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

    private final List<String[]> people = new ArrayList<>();

    public synchronized void add(String name, String phone) {
        people.add(new String[]{name, phone});
        people.sort((a, b) -> a[0].compareToIgnoreCase(b[0]));
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every query answers the phone rows, sorted by name, with the asked columns. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // The uri, selection, its arguments and sortOrder are ignored, so a search for one name
        // still gets every row, and unknown columns come back null.
        String[] columns = projection != null ? projection
                : new String[]{BaseColumns._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < people.size(); i++) {
            String[] person = people.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                String col = columns[c];
                row[c] = col.equals(BaseColumns._ID) || col.equals(Phone.CONTACT_ID) ? (Object) (i + 1)
                        : col.equals(Phone.DISPLAY_NAME) || col.equals(Phone.SORT_KEY_PRIMARY) ? person[0]
                        : col.equals(Phone.NUMBER) || col.equals(Phone.NORMALIZED_NUMBER) ? person[1]
                        : col.equals(Phone.TYPE) ? (Object) Phone.TYPE_MOBILE
                        : col.equals(Phone.HAS_PHONE_NUMBER) ? (Object) 1 : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are dropped here: insert gives null and update and delete give 0, whereas the
        // contacts provider stores them.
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
