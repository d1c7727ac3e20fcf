/*
 * Static helpers that run fade and slide animations on activity views, given directly or looked up
 * by id. Most starters clear the running animation, load a platform or app animation resource, set
 * duration and offset, and attach a MyAnimListener so opening animations make the view visible at
 * start and closing ones hide it at the end. The id overloads resolve the view with findViewById
 * and pass it on to the View overloads or the fuller slide overloads. The short overloads use
 * delay as the duration.
 */
package com.evvator.vortex.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hu.brivefen.mybudapest.R;

public class MyGui {
	/**
	 * Default duration in milliseconds for the short overloads; since it is public and static,
	 * changing it affects every later call.
	 */
	public static int delay=500;
	
	public static void startFadeIn(Activity ez,View v,int tim,int offset) {

		v.clearAnimation();
		MyAnimListener ml=new MyAnimListener(v,false);
		Animation am = AnimationUtils.loadAnimation(ez, android.R.anim.fade_in);
		am.setDuration(tim);
		am.setStartOffset(offset);
		am.setAnimationListener(ml);
		v.startAnimation(am);
	}
	public static void startFadeIn(Activity ez,int v,int tim,int offset) {

		View vv=ez.findViewById(v);
		
		startFadeIn(ez,vv,tim,offset);
	}
	
	public static void startFadeIn(Activity ez,int v) {

		View vv=ez.findViewById(v);
		
		startFadeIn(ez,vv,delay,0);
	}
	
	public static void startFadeOut(Activity ez,int v,int tim) {

		View vv=ez.findViewById(v);
		
		startFadeOut(ez,vv,tim);
	}
	public static void startFadeOut(Activity ez,View v,int tim) {
	
		v.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(ez,  android.R.anim.fade_out);
		am.setDuration(tim);
		
		
		// Closing listener: the view stays visible while it fades and becomes GONE only when the
		// animation ends.
		MyAnimListener ml=new MyAnimListener(v,true);
		am.setAnimationListener(ml);
		v.startAnimation(am);
	}
	
	public static void startFadeOut(Activity ez,View v,int tim,int offset,boolean view_gone) {

		v.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(ez,  android.R.anim.fade_out);
		am.setStartOffset(offset);
		am.setDuration(tim);
		
		if(view_gone) 
		{
			MyAnimListener ml=new MyAnimListener(v,true);
			am.setAnimationListener(ml);
		}
		else
		{
			// Without a listener the visibility never changes; fill-after holds the last faded
			// frame, so the view stays transparent but still takes up layout space.
			am.setFillAfter(true);
		}
		
		v.startAnimation(am);
	}

	public static void startSlideOut(Activity ez,View v) {

		v.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(ez, android.R.anim.slide_out_right);
		am.setStartOffset(0);
		am.setDuration(500);
		
		MyAnimListener ml=new MyAnimListener(v,true);
		// Hides with INVISIBLE instead of GONE so the slid-out view keeps its space in the layout.
		ml.invisible=true;
		am.setAnimationListener(ml);
		v.startAnimation(am);
	}

	
	
	
	public static void startFadeOut(Activity ez,int v) {
		startFadeOut(ez,v,delay);
	}

	/**
	 * Hide and Show set visibility at once with no animation and do not clear a running one, whose
	 * listener may still change visibility when it finishes.
	 */
	public static void Hide(Activity ez,int v) {
		View vv=ez.findViewById(v);
		vv.setVisibility(View.GONE);
	}
	//Show
	public static void Show(Activity ez,int v) {
		View vv=ez.findViewById(v);
		vv.setVisibility(View.VISIBLE);
	}
	
	public static void startSlideIn(Activity ez,int v) {
		startSlideIn(ez,v,delay,R.anim.myslide_in_right);
	}
	public static void startSlideOut(Activity ez,int v) {
		startSlideOut(ez,v,delay,R.anim.myslide_out_left);
	}


	public static void startSlideIn(Activity ez,int v, int anm) {
		startSlideIn(ez,v,delay,anm);
	}
	public static void startSlideOut(Activity ez,int v, int anm) {
		startSlideOut(ez,v,delay,anm);
	}
	
	public static void startSlideIn(Activity ez,int v,int tim,int anm) {
		startSlideIn(ez,v,tim,anm,0);
	}
	public static void startSlideIn(Activity ez,int v,int tim,int anm,int offset)
	{
		View vv=ez.findViewById(v);
		vv.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(ez,anm);
		am.setDuration(tim);
		am.setStartOffset(offset);
		
		MyAnimListener ml=new MyAnimListener(vv,false);
		am.setAnimationListener(ml);
		
		vv.startAnimation(am);
		
	}
	public static void startSlideOut(Activity ez,int v,int tim,int anm) {

		View vv=ez.findViewById(v);
		vv.clearAnimation();
		Animation am = AnimationUtils.loadAnimation(ez,anm);
		am.setDuration(tim);
		
		MyAnimListener ml=new MyAnimListener(vv,true);
		am.setAnimationListener(ml);

		vv.startAnimation(am);
	}

}
