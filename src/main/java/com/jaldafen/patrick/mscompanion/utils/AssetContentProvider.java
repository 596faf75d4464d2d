package com.jaldafen.patrick.mscompanion.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Read-only provider that serves files from the app's assets. Query, insert, update, delete and
 * getType do nothing and return null or 0.
 */
public class AssetContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.example.mscompanion");
    private AssetManager assets;

    /**
     * Get the AssetManager for the application when it is created
     */
    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    /**
     * Opens a file from the application's assets folder, named by the path of the URI
     * @param uri       The URI of the file requested
     * @param mode      How to open the uri
     * @return          The asset descriptor of the requested asset
     * @throws          FileNotFoundException if the file can't be found
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Get the file name
        String fileName = uri.getPath().substring(1);

        // Open the file
        try {
            return assets.openFd(fileName);
        } catch (IOException e) {
            // Every IOException, including an asset stored compressed that openFd cannot map, is
            // reported as FileNotFoundException.
            throw new FileNotFoundException("No asset found: " + uri);
        }

    }

}
