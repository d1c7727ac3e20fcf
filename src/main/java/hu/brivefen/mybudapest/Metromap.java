/*
 * A page that appears at once on Show, skipping the slide-in, but slides out on Hide; its click
 * handler and the thread started in its constructor do nothing.
 */
package hu.brivefen.mybudapest;

import android.view.View;

public class Metromap extends MenuItem implements View.OnClickListener, Runnable {

	public Metromap(final MainActivity inact, int mainid) {
		super(inact, mainid);
		base.findViewById(R.id.splash_button2).setOnClickListener(this);
        Thread t = new Thread(this);
        t.start();
	}

	@Override
	void Show() {
		base.setVisibility(View.VISIBLE);
	}

	@Override
	public void run(){
		
	}

	@Override
	public void onClick(View v) {

	}
}
