/*
 * Resolves a picked image's Uri to a file path. A file Uri answers with its own path; any other
 * Uri is queried through the content resolver for the media store's data column, and every failure
 * comes back as null.
 */
package com.calvatec.autochangerbackground;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path.
 */
public class UriPathResolver {

    /**
     * A file Uri gives its path; a content Uri gives the media store's data column for it, or null
     * when the provider has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column gives index -1, and a cursor with no rows fails moveToFirst. The
            // finally block closes the cursor on every return.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
