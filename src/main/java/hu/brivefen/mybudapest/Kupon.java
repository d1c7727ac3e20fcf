/*
 * Panel with a kupon_button and a background thread started at construction; both handlers have
 * empty bodies and Show only makes the base view visible.
 */
package hu.brivefen.mybudapest;

import android.view.View;

public class Kupon extends MenuItem implements View.OnClickListener, Runnable {

	public Kupon(MainActivity inact, int res) {
		super(inact, res);
		base.findViewById(R.id.kupon_button).setOnClickListener(this);
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	void Show()
	{
		base.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void run() {
	}
}
