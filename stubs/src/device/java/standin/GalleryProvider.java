/*
 * Device stand-in (part of the phone that Robolectric stands for): the phone's MediaStore image
 * table, which Robolectric does not provide. It lists the images of a folder (system property
 * "phone.gallery"; each folder holding images is one bucket) and the files answered to a pick, in
 * an in-memory SQLite table, and opens them for reading.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GalleryProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, orientation INTEGER";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        String folder = System.getProperty("phone.gallery");
        if (folder != null) {
            scan(new File(folder));
        }
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
            } else if (mimeType(f) != null) {
                add(f);
            }
        }
    }

    /**
     * Adds the file to the table (once) and returns its content Uri, as the gallery app answers a pick.
     */
    public Uri add(File file) {
        File f = file.getAbsoluteFile();
        Cursor c = db.query("images", new String[]{"_id"}, "_data = ?", new String[]{f.getPath()}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            }
        } finally {
            c.close();
        }
        File parent = f.getParentFile();
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("_display_name", f.getName());
        v.put("title", f.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("mime_type", mimeType(f));
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("datetaken", f.lastModified());
        v.put("bucket_id", String.valueOf(parent.getPath().toLowerCase(Locale.ROOT).hashCode()));
        v.put("bucket_display_name", parent.getName());
        // Orientation is always 0 in this stub, whereas the phone's MediaStore records the
        // rotation read from the image's EXIF data.
        v.put("orientation", 0);
        long id = db.insert("images", null, v);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static String mimeType(File f) {
        String n = f.getName().toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return n.endsWith(".gif") ? "image/gif" : null;
    }

    /** Returns the image id of content://media/external/images/media/ID, or null for the whole table. */
    private static String imageId(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() == 4 && s.get(1).equals("images") && s.get(2).equals("media") ? s.get(3) : null;
    }

    private static boolean isImageTable(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.size() >= 3 && s.get(1).equals("images") && s.get(2).equals("media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImageTable(uri)) {
            // Thumbnails and other tables: the phone has none.
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        String id = imageId(uri);
        List<String> args = new ArrayList<>();
        String where = selection;
        if (id != null) {
            args.add(id);
            where = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return db.query("images", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    /**
     * The mode is ignored and the file always opens read-only in this stub. The phone's MediaStore
     * can also open an item for writing when a write mode is asked for and allowed.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (imageId(uri) == null || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            c.close();
        }
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return imageId(uri) != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /**
     * Nothing is added and null is returned in this stub, unlike the phone's MediaStore, which
     * adds a row and returns its content Uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Delete and update, below, change nothing and return 0 in this stub. The phone's MediaStore
     * removes or changes the matching rows and returns their count.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
