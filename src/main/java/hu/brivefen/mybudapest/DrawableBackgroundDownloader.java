/*
 * Fetches a bitmap for an ImageView on a new thread and posts it back through a Handler made on
 * the calling thread. The view's tag holds the url it last asked for, so only the newest request
 * can replace the placeholder.
 */
package hu.brivefen.mybudapest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows the placeholder at once, then the image fetched from url on a background thread. A null
 * url or a failed fetch leaves the placeholder, and an image that arrives after the view was given
 * another url is dropped.
 */
public class DrawableBackgroundDownloader {

	public void loadDrawable(final String url, final ImageView imageView, Drawable placeholder) {
		imageView.setImageDrawable(placeholder);
		// The tag is set even for a null url, so a pending fetch for an older url finds a
		// different tag and is dropped.
		imageView.setTag(url);
		if (url == null)
			return;
		// The no-argument Handler binds to the calling thread's Looper, so loadDrawable must be
		// called from a thread that has one, normally the UI thread.
		final Handler ui = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					ui.post(new Runnable() {
						@Override
						public void run() {
							// A null bitmap means the bytes did not decode. For example, a row
							// reused from url A to url B has tag B, so A's late bitmap is skipped.
							if (bm != null && url.equals(imageView.getTag()))
								imageView.setImageBitmap(bm);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
