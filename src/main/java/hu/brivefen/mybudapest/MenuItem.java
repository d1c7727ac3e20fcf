/*
 * Base page: looks up its root view by id, hides it at once, and slides it in on Show and out on
 * Hide.
 */
package hu.brivefen.mybudapest;

import android.view.View;

import com.evvator.vortex.ui.MyGui;

public class MenuItem {

	MainActivity act;

	int id;
	View base;

	MenuItem(MainActivity inact, int mainid) {
		act = inact;
		id = mainid;
		base = act.findViewById(id);
		base.setVisibility(View.GONE);
	}

	void Hide() {
		MyGui.startSlideOut(act, id);
	}

	void Show() {
		MyGui.startSlideIn(act, id);
	}
	
	void Refresh() {
	}	
}
