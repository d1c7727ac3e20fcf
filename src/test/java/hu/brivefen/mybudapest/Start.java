/*
 * Shared Robolectric helpers for the app's tests. start and handOver create MainActivity and keep
 * running its main looper until the splash gives way to the map or the activity finishes. idle
 * advances real time and looper time together. fix delivers a location, marker finds a marker by
 * place id, and touch and texts drive and read views. run is a manual start that prints the splash
 * progress and the page it ends on.
 */
package hu.brivefen.mybudapest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The README's start: MainActivity as Android creates it, run until the splash hands over. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the app and runs its main looper until the map page shows or the activity finishes. */
	static MainActivity start() throws InterruptedException {
		return handOver(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	static MainActivity handOver(MainActivity act) throws InterruptedException {
		// Waits at most 600 times 50 ms, about 30 s, and then a further second so the page
		// transition completes.
		for (int i = 0; i < 600 && !(act.current instanceof Map) && !act.isFinishing(); i++)
			idle(50);
		idle(1000);
		return act;
	}

	static void idle(int ms) throws InterruptedException {
		// The sleep lets real background threads such as downloads make progress, while idleFor
		// runs the tasks posted to the main looper within that much looper time.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static com.google.android.gms.maps.model.Marker marker(MainActivity act, String id) {
		// markeritems and markers are read as parallel lists with the same index. Returns null
		// when no place has that id.
		for (int i = 0; i < act.map.markeritems.size(); i++)
			if (act.map.markeritems.get(i).id.equals(id))
				return act.map.markers.get(i);
		return null;
	}

	/** A fix from the network provider, 11 s after the last one, handed on as Android does. */
	static void fix(double lat, double lon) throws InterruptedException {
		// Advances looper time by 11 s before the fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		android.location.Location l = new android.location.Location("network");
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamps the fix with the current elapsed time so it counts as new.
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
		idle(100);
	}

	static void touch(View v, int action, float x, float y) {
		// The event has down time, event time and meta state all 0.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void texts(View v, StringBuilder out) {
		// Hidden views and everything under them are left out.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void run() throws InterruptedException {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView splash = (TextView) act.findViewById(R.id.splash_text);
		CharSequence shown = "";
		while (!(act.current instanceof Map) && !act.isFinishing()) {
			idle(50);
			if (!shown.equals(splash.getText()))
				System.out.println("splash: " + (shown = splash.getText()));
		}
		idle(1000);
		if (act.isFinishing())
			System.out.println("finished, toast: " + ShadowToast.getTextOfLatestToast());
		else
			System.out.println(act.getResources().getResourceEntryName(act.current.id) + ":"
					+ text(act.current.base) + "; markers: " + act.map.markers.size());
	}

	static String text(View v) {
		StringBuilder out = new StringBuilder();
		texts(v, out);
		return out.toString();
	}
}
