/*
 * Downloads an image from a URL on a background thread and sets the decoded Bitmap on an ImageView
 * on the UI thread. load stores the target and then executes the task.
 */
package com.selmevo.heytaxi.taxista.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ImageDownloader extends AsyncTask {
	
	private ImageView target;

	/**
	 * Any exception, such as a bad URL, an IO error or a failed decode, yields null.
	 */
	private static Bitmap downloadBitmap(String... params) {
		Bitmap bm = null;
		try {
			final URL aURL = new URL(params[0]);
			final URLConnection conn = aURL.openConnection();
			conn.connect();
			final InputStream is = conn.getInputStream();
			final BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (Exception e) {
			bm = null;
		}

		return bm;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// load passes a String[] as the varargs array, so its runtime type is String[] and the
		// cast holds. Only the first element is used as the URL.
		return downloadBitmap((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		// A failed download leaves the view unchanged.
		if(target != null && bitmap != null) target.setImageBitmap(bitmap);
	}
	
	/**
	 * Returns null without starting anything when the target is null or the url is empty;
	 * otherwise it returns this task. A second load on the same instance fails, because an
	 * AsyncTask executes only once.
	 */
	public final AsyncTask load(ImageView target, final String url) {
		AsyncTask task = null;
		if(target == null || TextUtil.isEmpty(url)) return task;
		this.target = target;
		task = this.execute(new String[]{url});			
		return task;
	}


}
