/*
 * Builds a checklist screen of filter categories from the activity's top-level items and lets the
 * user toggle each item's off flag. Init flattens act.items: the item with id "useful" is replaced
 * by its subitems sorted by name, and every other item keeps its place. Each entry then gets an
 * inflated filter_item row tagged with its Item. Show slides the panel in and calls Init on
 * act.filters; onClick either returns to the Map menu or flips the tagged item's off flag and its
 * checkmark.
 */
package hu.brivefen.mybudapest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvator.vortex.ui.MyGui;
import com.evvator.vortex.ui.Resizer;

import java.util.ArrayList;

public class Filters extends MenuItem implements View.OnClickListener {

	/**
	 * Flattened filter entries in display order, rebuilt from scratch on each Init.
	 */
	ArrayList<Item> filters;
	
	public Filters(MainActivity inact, int res) {
		super(inact, res);
		base.findViewById(R.id.back).setOnClickListener(this);
	}

	public void Init()
	{
		LinearLayout l = (LinearLayout)base.findViewById(R.id.list);
		// Clearing first keeps a repeated Init from appending a second copy of every row.
		l.removeAllViews();
		
		filters = new ArrayList<Item>();
		ArrayList<Item> abc = new ArrayList<Item>();
		
		/* prepare filter list */
		for (int i=0; i<act.items.size(); i++) {
			Item o = act.items.get(i);
			if (o.id.contentEquals("useful")) {
				if (o.subitems != null) {
					for (int j=0; j<o.subitems.size(); j++) {
						Item so = o.subitems.get(j);
						abc.add(so);
					}
					
					// sort items
					for (int k=0; k<abc.size()-1; k++) {
						for (int j=0; j<abc.size()-1; j++) {
							Item i1 = abc.get(j);
							Item i2 = abc.get(j+1);
							if (i1.name.compareTo(i2.name) > 0) {
								abc.set(j, i2);
								abc.set(j+1, i1);
							}
						}
					}
					
					for (int j=0; j<abc.size(); j++) filters.add(abc.get(j));	
				}
			} else 
				filters.add(o);
		}
		
		for (int i=0; i<filters.size(); i++) {
			ViewGroup v = (ViewGroup)act.getLayoutInflater().inflate(R.layout.filter_item, null);
			new Resizer(act, v, act.mFont, act.mFontbold);
			
			Item o = filters.get(i);
			v.setTag(o);
			
			TextView tv = (TextView)v.findViewById(R.id.text);
			tv.setText(o.name);
			
			v.findViewById(R.id.button).setOnClickListener(this);
			
			ImageView iv = (ImageView)v.findViewById(R.id.icon);
			if (o.icon_side != null) iv.setImageBitmap(o.icon_side);
			// The checkmark mirrors the flag: shown while the item is not off.
			if (o.off) v.findViewById(R.id.checkmark).setVisibility(View.GONE);
			else v.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
			l.addView(v);
		}
	}
	
	@Override
	void Show() {
		MyGui.startSlideIn(act, id, R.anim.myslide_in_left);
		act.filters.Init();
		act.map.dontanimate = true;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			act.SetMenu(Map.class);
		} else {
			// The clicked view is the row's button, so the Item tag set in Init sits on its parent
			// row.
			if (((View)v.getParent()).getTag() instanceof Item) {
				View v1 = (View)v.getParent();
				Item i = (Item)v1.getTag();
				i.off = !i.off;
				if (i.off) v1.findViewById(R.id.checkmark).setVisibility(View.GONE);
				else v1.findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
			}
		}
	}
}
