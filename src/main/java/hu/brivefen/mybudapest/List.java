/*
 * Lists the direct subitems of MyBudapest.catselected in a ListView, sorted by distance from the
 * current location. Show takes that root, SearchFilter copies its children into lst, and
 * SetDistances computes kilometres, sorts and binds a new List_adapter. Touching the search box
 * instead hands the root to List_sub, which does the actual searching.
 */
package hu.brivefen.mybudapest;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class List extends MenuItem implements View.OnTouchListener
{
	ArrayList<Item> lst = new ArrayList<Item>();
	private String search;
	private Item root;
	
	public List(MainActivity inact, int res) {
		super(inact, res);
		
		search = "";
		EditText ed = (EditText)base.findViewById(R.id.shops_edit);
		
		ed.setOnTouchListener(this);
		
	}
	
	/**
	 * Copies every direct subitem of root whatever f holds; root must already be set by Show.
	 */
	void SearchFilter(String f)
	{
		lst.clear();
		int ms = root.subitems.size();
		for (int i=0; i<ms; i++) {
			Item o = root.subitems.get(i);
			lst.add(o);
		}
		
		SetDistances();
	}
	
	void SetDistances()
	{
		int ms = lst.size();
		
		for (int i=0; i<ms; i++) {
			Item f = lst.get(i);
				
			// distanceBetween fills dist[0] in metres; dividing by 1000 and truncating makes 1999
			// m show as 1 km. Without a fix every distance is -1, so the sort leaves the order
			// unchanged.
			if (act.loc.located) {
				float dist[] = new float[2];
				Location.distanceBetween(f.lat, f.lon, act.loc.lat, act.loc.lon, dist);
				dist[0] /= 1000.0f;
				int d = (int)dist[0];
				lst.get(i).distance = d;
			} else lst.get(i).distance = -1;
		}
	
		/* sort */
		ms = lst.size();
		Item tmp;
		
		// Ascending bubble sort that swaps only on strictly greater, so items at equal distance
		// keep their order.
		for (int i=0; i<ms; i++)
			for (int j=0; j<ms-1-i; j++) {
				if (lst.get(j).distance > lst.get(j+1).distance) {
					tmp = lst.get(j);
					lst.set(j, lst.get(j+1));
					lst.set(j+1, tmp);
				}
			}
		
		List_adapter adapter = new List_adapter(act, R.layout.cat_item, lst);
	    ListView list = (ListView)base.findViewById(R.id.shops_base);
	    list.setAdapter(adapter);
	}

	@Override
	void Show() {
		super.Show();
		
		root = MyBudapest.catselected;
		SearchFilter(search);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			    
		if (v.getId() == R.id.shops_edit) {
			// Acts only on ACTION_DOWN; returning false lets the edit text still handle the touch
			// itself.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				MyBudapest.selected = root;
				act.SetMenu(List_sub.class);
				// act.current is now the List_sub menu, so focus moves to its own search field.
				act.current.base.findViewById(R.id.shops_edit).requestFocus();
			}
		}
		
		return false;
	}
}
