/*
 * Shows a view when an opening animation starts and hides it, as GONE or INVISIBLE, when a closing
 * one ends.
 */
package com.evvator.vortex.ui;

import android.view.View;
import android.view.animation.Animation;

public class MyAnimListener implements Animation.AnimationListener {

	private View v;
	
	boolean close;
	/**
	 * Chooses INVISIBLE over GONE so the hidden view keeps its layout space; only set after
	 * construction.
	 */
	boolean invisible;
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(close) {
			if(invisible)
				v.setVisibility(View.INVISIBLE);
			else
				v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(!close) {
			v.setVisibility(View.VISIBLE);
		}
	}
	
	MyAnimListener(View v,boolean close) {
		this.v=v;
		this.close=close;
		invisible = false;
	}

}
