/*
 * Opens the system image picker as soon as the page is created and decodes the chosen picture into
 * the static items list, which DrawView reads and changes. Because items and myframe are static,
 * pictures stay across instances of this activity until something clears them. Each created page
 * asks for exactly one picture, and each successful result appends one Picture at the end, which
 * puts it on top.
 */
package hu.brivefen.mybudapest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The gallery page: a DrawView filling the screen that shows, and lets the user move, the pictures
 * picked from the image picker.
 */
public class FullImageActivity extends Activity {

	/** The pictures DrawView draws, the last one on top. */
	public static ArrayList<Picture> items = new ArrayList<Picture>();
	/** A frame DrawView draws over the pictures when set. */
	public static Picture myframe;

	/**
	 * A decoded bitmap with the position DrawView draws it at. x and y start at 0, and dragging
	 * changes them through the setters.
	 */
	public static class Picture {
		Bitmap bitmap;
		float x, y;

		Picture(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);
		// The request code is shared with MainActivity so that onActivityResult can tell the
		// picker's answer apart.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), MainActivity.SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code is ignored, and data.getData() is only read
		// after RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == MainActivity.SELECT_PICTURE) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				// A stream that does not decode gives a null bitmap, and nothing is added.
				if (bm != null)
					items.add(new Picture(bm));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
