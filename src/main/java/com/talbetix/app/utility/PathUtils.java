/*
 * getPath tries file Uris first, then document Uris by provider authority, then plain content
 * Uris. Each document branch builds a downloads or MediaStore Uri that getDataColumn queries for
 * the _data column. Every failing path returns null instead of throwing, including a provider that
 * rejects the query.
 */
package com.talbetix.app.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Turns a Uri from a file picker into a file path: file Uris, the external-storage, downloads and
 * media document providers, and any content Uri whose provider gives a _data column. Returns null
 * when no path can be found; the callers then fall back to the Download folder.
 */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // Only the primary volume is resolved; any other volume id returns null.
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:Download/a.pdf" names a file on the primary external storage
                String[] split = docId.split(":", 2);
                // The limit of 2 keeps any later colons inside the path part; split[0] always
                // exists.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    // For example, "primary:Download/a.pdf" becomes <external storage
                    // dir>/Download/a.pdf.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // "raw:" ids already hold the absolute path after the four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // "image:42" is row 42 of the images table
                String[] split = docId.split(":", 2);
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any other type falls back to the external files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // The row id is passed as a selection argument, not joined into the selection
                // text.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Handles content Uris that are not document Uris.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor and allows it to be null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider left the column out.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // a provider without a _data column, or one that refuses the query
            Log.d("PathUtils", "getDataColumn: " + e);
        }
        // Reached when there is no row, no column, or an exception.
        return null;
    }
}
