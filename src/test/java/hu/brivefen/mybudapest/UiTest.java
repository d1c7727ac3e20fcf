/*
 * Robolectric tests for three UI helpers: MyGui's slide and fade animations,
 * DrawableBackgroundDownloader's handling of the placeholder, and Resizer's scaling of sizes,
 * margins and text. Each test builds a bare Activity and a small view tree by hand, calls the
 * helper, and calls idle with a count between steps before checking visibility, drawables or
 * layout params.
 */
package hu.brivefen.mybudapest;

import static hu.brivefen.mybudapest.Start.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvator.vortex.ui.MyGui;
import com.evvator.vortex.ui.Resizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 640 by 480 dp at mdpi means density 1, so the screen is 640 px wide; every expected number in
 * the Resizer test rests on this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-mdpi")
public class UiTest {
	@Test
	public void myGuiSlidesAndFadesViewsInAndOut() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		View page = new View(a);
		// The id overloads of MyGui are given only this id and the Activity, so the view carries
		// the id and is put in the content view below.
		page.setId(R.id.page_info);
		root.addView(page, 100, 100);
		a.setContentView(root);
		idle(100);
		// Hidden only after the first layout, so startSlideIn begins from GONE.
		page.setVisibility(View.GONE);

		MyGui.startSlideIn(a, R.id.page_info);
		idle(100);
		assertEquals(View.VISIBLE, page.getVisibility());
		MyGui.startSlideOut(a, R.id.page_info);
		idle(600);
		assertEquals(View.GONE, page.getVisibility());

		MyGui.startFadeIn(a, page, 100, 0);
		idle(200);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The overload taking the view ends INVISIBLE, while the id overload above ends GONE.
		MyGui.startSlideOut(a, page);
		idle(600);
		assertEquals(View.INVISIBLE, page.getVisibility());

		page.setVisibility(View.VISIBLE);
		// With false the view is still VISIBLE after the fade, unlike the three-argument call
		// below, which ends GONE.
		MyGui.startFadeOut(a, page, 100, 0, false);
		idle(200);
		assertEquals(View.VISIBLE, page.getVisibility());
		MyGui.startFadeOut(a, page, 100);
		idle(200);
		assertEquals(View.GONE, page.getVisibility());
	}

	@Test
	public void downloaderKeepsThePlaceholderWithoutAFreshImage() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView iv = new ImageView(a);
		Drawable placeholder = new ColorDrawable(0xFFAAAAAA);
		DrawableBackgroundDownloader dl = new DrawableBackgroundDownloader();
		// A null url and a url that yields no image both leave the placeholder in place.
		dl.loadDrawable(null, iv, placeholder);
		dl.loadDrawable("http://citydata.example/img/none.png", iv, placeholder);
		idle(500);
		assertSame(placeholder, iv.getDrawable());
		// a row given another url before the first image came keeps what it shows now
		dl.loadDrawable("http://citydata.example/img/banner.png", iv, placeholder);
		dl.loadDrawable(null, iv, placeholder);
		idle(500);
		assertSame(placeholder, iv.getDrawable());
	}

	@Test
	public void resizerScalesPositiveSizesAndSetsTheFont() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout base = new LinearLayout(a);
		TextView text = new TextView(a);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, LayoutParams.MATCH_PARENT);
		lp.leftMargin = 10;
		base.addView(text, lp);
		FrameLayout frame = new FrameLayout(a);
		base.addView(frame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0));
		View inner = new View(a);
		frame.addView(inner, new FrameLayout.LayoutParams(60, LayoutParams.WRAP_CONTENT));
		Typeface font = Typeface.createFromAsset(a.getAssets(), "regular.otf");

		// Resizer does its work in the constructor, so the object is not kept; it reaches inner
		// through frame, one level below base.
		new Resizer(a, base, font, null);
		// 640 px wide at density 1: zoom 2, fontzoom 1.8
		assertEquals(200, lp.width);
		// MATCH_PARENT and WRAP_CONTENT are negative constants, so, like the 0 top margin, they
		// are not scaled.
		assertEquals(LayoutParams.MATCH_PARENT, lp.height);
		assertEquals(20, lp.leftMargin);
		assertEquals(0, lp.topMargin);
		assertEquals(LayoutParams.WRAP_CONTENT, frame.getLayoutParams().width);
		assertEquals(120, inner.getLayoutParams().width);
		assertEquals(LayoutParams.WRAP_CONTENT, inner.getLayoutParams().height);
		// The 10 px text size times 1.8 gives 18 px.
		assertEquals(18, text.getTextSize(), 0.01);
		assertSame(font, text.getTypeface());
	}
}
