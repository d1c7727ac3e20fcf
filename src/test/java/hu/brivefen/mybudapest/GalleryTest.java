/*
 * Drives the gallery end to end. The main page's button starts FullImageActivity, the picker's
 * answers arrive both through Robolectric's receiveResult and through a direct onActivityResult
 * call, and the DrawView is drawn into a bitmap and then touched to drag and remove pictures. A
 * second test checks how MainActivity keeps the file path of a picked image.
 */
package hu.brivefen.mybudapest;

import static hu.brivefen.mybudapest.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/** A picked picture of w by h pixels, all of one colour. */
	static Intent pick(Activity a, String id, int w, int h, int rgb) throws Exception {
		// Encodes the PNG with the JVM's ImageIO and registers it on the shadow ContentResolver,
		// so openInputStream on this uri returns those bytes. The id keeps two picks on distinct
		// uris.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		Uri uri = Uri.parse("content://media/external/images/media/" + id);
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return new Intent().setData(uri);
	}

	@Test
	public void galleryShowsDragsAndRemovesPickedPictures() throws Exception {
		// items is static and outlives earlier tests, so it is cleared before counting.
		FullImageActivity.items.clear();
		MainActivity act = start();
		act.findViewById(R.id.bt_gallery).performClick();
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(FullImageActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<FullImageActivity> page = Robolectric.buildActivity(FullImageActivity.class, open).setup();
		FullImageActivity g = page.get();
		IntentForResult ask = shadowOf(g).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, ask.intent.getAction());
		assertEquals(MainActivity.SELECT_PICTURE, ask.requestCode);
		// Red 40x30 arrives first and green 20x20 second, so green is drawn on top at (0,0).
		shadowOf(g).receiveResult(ask.intent, Activity.RESULT_OK, pick(g, "1", 40, 30, 0xFF0000));
		g.onActivityResult(MainActivity.SELECT_PICTURE, Activity.RESULT_OK, pick(g, "2", 20, 20, 0x00FF00));
		assertEquals(2, FullImageActivity.items.size());
		assertEquals(40, FullImageActivity.items.get(0).getBitmap().getWidth());

		DrawView dv = (DrawView) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		dv.draw(new Canvas(shown));
		// (5,5) lies inside the green 20x20 picture. (30,25) lies outside it but inside the red
		// 40x30 one, so it shows red.
		assertEquals(0xFF00FF00, shown.getPixel(5, 5));
		assertEquals(0xFFFF0000, shown.getPixel(30, 25));

		// Only the red picture lies under (30,25), so index 0 becomes the active one.
		touch(dv, MotionEvent.ACTION_DOWN, 30, 25);
		assertEquals(0, DrawView.actual);
		assertEquals(10, FullImageActivity.items.get(0).getX(), 0);
		touch(dv, MotionEvent.ACTION_MOVE, 100, 80);
		touch(dv, MotionEvent.ACTION_UP, 100, 80);
		// The move from (30,25) to (100,80) adds (70,55) to the position: 10+70=80 for x and
		// 10+55=65 for y.
		assertEquals(80, FullImageActivity.items.get(0).getX(), 0);
		assertEquals(65, FullImageActivity.items.get(0).getY(), 0);
		dv.draw(new Canvas(shown));
		assertEquals(0xFF1E1E1E, shown.getPixel(115, 45));

		// (300,300) lies outside both pictures, so nothing moves and nothing is removed.
		touch(dv, MotionEvent.ACTION_DOWN, 300, 300);
		assertEquals(2, FullImageActivity.items.size());
		assertEquals(80, FullImageActivity.items.get(0).getX(), 0);
		touch(dv, MotionEvent.ACTION_DOWN, 110, 55);
		// After the tap at (110,55) only the green picture is left, at index 0, and no picture is
		// active.
		assertEquals(1, FullImageActivity.items.size());
		assertEquals(20, FullImageActivity.items.get(0).getBitmap().getWidth());
		assertEquals(-1, DrawView.actual);

		// the dashed outline's thread ends with the page
		page.pause().stop().destroy();
		// Waits at most a second for the DrawView's dots thread to end after the page is
		// destroyed.
		dv.dots.join(1000);
		assertFalse(dv.dots.isAlive());
	}

	@Test
	public void pickedImagePathIsKeptOnlyForASuccessfulPick() throws Exception {
		MainActivity act = start();
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		c.setResults(new Object[][] { { "/sdcard/DCIM/lanchid.jpg" } });
		shadowOf(act.getContentResolver()).setCursor(uri, c);
		// The cursor answers this uri with one DATA row, which becomes selectedImagePath.
		act.onActivityResult(MainActivity.SELECT_PICTURE, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("/sdcard/DCIM/lanchid.jpg", act.selectedImagePath);
		// Another request code, and then a cancelled pick with null data, must both leave the kept
		// path unchanged.
		act.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://other/1")));
		act.onActivityResult(MainActivity.SELECT_PICTURE, Activity.RESULT_CANCELED, null);
		assertEquals("/sdcard/DCIM/lanchid.jpg", act.selectedImagePath);
	}
}
