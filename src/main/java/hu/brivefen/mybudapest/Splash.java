/*
 * Shows a splash screen while a background thread builds the Database, which reports its progress
 * to a handler that updates the text. The thread then signals the activity's post-init step and
 * the switch to the Map menu, with a short pause before each.
 */
package hu.brivefen.mybudapest;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public class Splash extends MenuItem implements View.OnClickListener, Runnable{
	/**
	 * These handlers bind to the looper of the thread that constructs this Splash, so their bodies
	 * run there and not on the worker thread.
	 */
	Handler postinit = new Handler() {
		public void handleMessage(Message msg) {
			act.postinit();
		}
	};
	Handler start = new Handler() {
		public void handleMessage(Message msg) {
			act.SetMenu(Map.class);
		}
	};
	Handler status_update = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the downloads finished so far, out of Database.loading_max.
			int percent = msg.what * 100 / Database.loading_max;
			tv.setText("data sync: " + percent + "%");
		}
	};
	TextView tv;
	
	public Splash(MainActivity act, int mainid) {
		super(act, mainid);
		base.findViewById(R.id.splash_button).setOnClickListener(this);
		tv = (TextView) base.findViewById(R.id.splash_text);
		// Loading starts as soon as the splash exists.
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	void Show() {
		this.base.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
	}

	// Loads the database in the background, then hands over to the map via the UI thread.
	public void run() {
		new Database(act, status_update);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This is queued before start, so post-init runs before the menu switch.
		postinit.sendEmptyMessage(0);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		start.sendEmptyMessage(0);
	}
}
