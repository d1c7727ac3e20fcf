/*
 * Scales a view hierarchy for the current screen width and applies a regular and a bold typeface.
 * The constructor computes static zoom factors from the display size and density, then walks the
 * base view and all its descendants depth-first. Positive sizes and margins in frame, relative,
 * list and linear layout params are multiplied by zoom, and text views get a new font and text
 * size. The factors are static and shared by all instances and by Scale and FontScale, so they are
 * zero until a Resizer has been built.
 */
package com.evvator.vortex.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Resizer {

	private Typeface font;
	private Typeface fontbold;

	public static float zoom;
	public static float fontzoom;
	public static float fontzoom2;

	public static int w;
	public static int h;

	/**
	 * Example: width 720 at density 2 gives zoom = 720/320 * 0.5 = 1.125 and fontzoom = 1.125/2 *
	 * 0.9 = 0.50625. When either dimension is zero, the factors keep their previous values.
	 */
	void SetZoomFactor(Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		DisplayMetrics met = act.getResources().getDisplayMetrics();
		float dpimod = 1 / met.density;
		int ww = display.getWidth();
		int hh = display.getHeight();

		w = ww;
		h = hh;
		if (hh == 0 || ww == 0)
			return;
		int baseline_w = 320;

		zoom = ((float) ww / baseline_w) * dpimod;
		fontzoom = (zoom / met.density) * 0.9f;
		// Integer division: 720/320 gives 2, not 2.25, and any width under 320 gives 0.
		fontzoom2 = ww / baseline_w;

	}

	/**
	 * Truncates toward zero: 15 at zoom 1.125 is 16.875, which becomes 16.
	 */
	public static int Scale(int in) {
		return (int) (in * zoom);
	}

	public static int FontScale(int in) {
		return (int) (in / fontzoom2);
	}

	public Resizer(Activity act, ViewGroup base, Typeface ifont,
			Typeface ifontbold) {
		font = ifont;
		fontbold = ifontbold;
		SetZoomFactor(act);
		ScaleView(base);
		res(base);
	}

	void ScaleView(View v) {
		ViewGroup.LayoutParams lop = v.getLayoutParams();
		if (lop instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lop;
			// Only positive values are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
			// through unchanged.
			if (lp.bottomMargin > 0)
				lp.bottomMargin = Scale(lp.bottomMargin);
			if (lp.height > 0)
				lp.height = Scale(lp.height);

			if (lp.leftMargin > 0)
				lp.leftMargin = Scale(lp.leftMargin);
			if (lp.rightMargin > 0)
				lp.rightMargin = Scale(lp.rightMargin);

			if (lp.topMargin > 0)
				lp.topMargin = Scale(lp.topMargin);
			if (lp.width > 0)
				lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}
		if (lop instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lop;
			if (lp.bottomMargin > 0)
				lp.bottomMargin = Scale(lp.bottomMargin);
			if (lp.height > 0)
				lp.height = Scale(lp.height);

			if (lp.leftMargin > 0)
				lp.leftMargin = Scale(lp.leftMargin);
			if (lp.rightMargin > 0)
				lp.rightMargin = Scale(lp.rightMargin);

			if (lp.topMargin > 0)
				lp.topMargin = Scale(lp.topMargin);
			if (lp.width > 0)
				lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}
		if (lop instanceof AbsListView.LayoutParams) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) lop;
			if (lp.height > 0)
				lp.height = Scale(lp.height);

			if (lp.width > 0)
				lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}

		if (lop instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lop;
			if (lp.bottomMargin > 0)
				lp.bottomMargin = Scale(lp.bottomMargin);
			if (lp.height > 0)
				lp.height = Scale(lp.height);

			if (lp.leftMargin > 0)
				lp.leftMargin = Scale(lp.leftMargin);
			if (lp.rightMargin > 0)
				lp.rightMargin = Scale(lp.rightMargin);

			if (lp.topMargin > 0)
				lp.topMargin = Scale(lp.topMargin);
			if (lp.width > 0)
				lp.width = Scale(lp.width);
			v.setLayoutParams(lp);
		}

		if (v instanceof EditText) {
			EditText et = (EditText) v;
			// A null typeface gets the regular font.
			if (et.getTypeface() != null && et.getTypeface().getStyle() == Typeface.BOLD)
				et.setTypeface(fontbold, Typeface.NORMAL);
			else
				et.setTypeface(font, Typeface.NORMAL);
			// getTextSize returns pixels, but setTextSize(float) takes sp, which the platform
			// multiplies by the scaled density. Dividing by density in fontzoom cancels that, so
			// the text ends up at about 0.9 times zoom of its old pixel size when the two
			// densities match.
			et.setTextSize(et.getTextSize() * fontzoom);
		} else if (v instanceof TextView) {
			TextView et = (TextView) v;
			if (et.getTypeface() != null && et.getTypeface().getStyle() == Typeface.BOLD)
				et.setTypeface(fontbold, Typeface.NORMAL);
			else
				et.setTypeface(font, Typeface.NORMAL);
			et.setTextSize(et.getTextSize() * fontzoom);
		}

	}

	/**
	 * Each child is scaled before its own subtree; the base itself was scaled by the constructor
	 * before this call.
	 */
	void res(ViewGroup base) {
		int cc = base.getChildCount();
		for (int i = 0; i < cc; i++) {
			View v = base.getChildAt(i);
			ScaleView(v);

			if (v instanceof ViewGroup) {
				ViewGroup j = (ViewGroup) v;
				res(j);
			}
		}
	}
}
