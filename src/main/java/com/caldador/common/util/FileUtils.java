/*
 * Static file helpers: creating and deleting directories, copying files and streams, and resolving
 * a URI to a file path. The stream copy closes both streams whatever happens, so readText and the
 * file copy hand their streams over instead of closing them. getPath tries the URI kinds in turn:
 * plain file URIs first, then the two document providers, then a media store query.
 */
package com.caldador.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and path helpers.
 */
public class FileUtils {

	/**
	 * Makes the directory and its parents; a relative path is taken under external storage.
	 */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		if (!dir.isAbsolute()) {
			dir = new File(Environment.getExternalStorageDirectory(), path);
		}
		// mkdirs returns false when the directory already exists, so isDirectory makes that case
		// return true as well.
		return dir.mkdirs() || dir.isDirectory();
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Copies the file's bytes into a new file at the target path.
	 */
	public static void copy(String source, String target) throws IOException {
		copy(new FileInputStream(source), new FileOutputStream(target));
	}

	/**
	 * Copies the whole stream into the other and closes both.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Deletes the directory with everything in it.
	 */
	public static void deleteDirectory(String path) {
		deleteTree(new File(path));
	}

	private static void deleteTree(File file) {
		// listFiles gives null for a plain file, so files are deleted directly; a directory's
		// children are deleted first because a directory must be empty to be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * Deletes the file; a null path deletes nothing.
	 */
	public static boolean delete(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * The file path behind a file, media store or document URI, or null when it has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// document ids are "<volume or type>:<rest>", e.g. "primary:DCIM/a.jpg" or "image:42"
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			// The limit of 2 keeps any further colons of the path inside parts[1].
			String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
			// Only the primary volume is mapped to a path; every other volume gives null.
			return "primary".equalsIgnoreCase(parts[0])
					? Environment.getExternalStorageDirectory() + "/" + parts[1] : null;
		}
		if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
			// Only image documents are looked up, by their id in the images table; any other
			// document type gives null.
			return "image".equals(parts[0]) ? queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.MediaColumns._ID + "=?", new String[] {parts[1]}) : null;
		}
		if ("content".equals(uri.getScheme())) {
			// Any other content URI is asked directly for its _data column.
			return queryData(context, uri, null, null);
		}
		return null;
	}

	/**
	 * The _data column of the first row the query finds.
	 */
	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] {MediaStore.MediaColumns.DATA}, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the cursor is closed on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
