/*
 * A minimal content provider that SignInPagesJobTest registers under the media store authority.
 * Only call does any work: it turns the given path into a file URI stored under
 * Intent.EXTRA_STREAM. The query, insert, update and delete methods answer null or zero.
 */
package com.tallanex.driver.trip;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/** The phone's media provider, as far as a camera intent needs it: a scanned file keeps its file URI. */
public class MediaScanner extends ContentProvider {
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Any method name is accepted, and arg is taken as a file path, for example a path under
		// the cache directory.
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
		return null;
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
	public int delete(Uri uri, String s, String[] a) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues v, String s, String[] a) {
		return 0;
	}
}
