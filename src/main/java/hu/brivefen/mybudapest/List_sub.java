/*
 * Searchable list of leaf places under MyBudapest.selected, sortable by name or by distance. Show
 * sets that item as root; SearchFilter walks the tree depth-first and collects non-category items
 * matching the search text. SetDistances then computes kilometres, sorts according to kmsort and
 * binds a new List_sub_adapter. Typing in the search box or pressing a sort button repeats the
 * same clear, filter and sort cycle. Show and Hide toggle the activity's sort and gallery buttons.
 */
package hu.brivefen.mybudapest;

import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class List_sub extends MenuItem implements View.OnTouchListener
{
	ArrayList<Item> lst = new ArrayList<Item>();
	private String search;
	private Item root;
	/**
	 * true sorts by distance, false by name; it persists across Show calls.
	 */
	private boolean kmsort;
	
	public List_sub(MainActivity inact, int res) {
		super(inact, res);
		
		search = "";
		EditText ed = (EditText)base.findViewById(R.id.shops_edit);
		
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Stored upper-case, but SearchFilter lowercases both sides, so matching is
				// case-insensitive: "bud" matches "Budapest Cafe".
				search = s.toString().toUpperCase();
				// SearchFilter only appends, so the old results must go first.
				lst.clear();
				
				SearchFilter(search, root);
				SetDistances();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		// The sort buttons belong to the activity layout, not this panel, and stay hidden until
		// Show.
		act.findViewById(R.id.bt_sort_abc).setOnTouchListener(this);
		act.findViewById(R.id.bt_sort_km).setOnTouchListener(this);
		act.findViewById(R.id.bt_sort_abc).setVisibility(View.GONE);
		act.findViewById(R.id.bt_sort_km).setVisibility(View.GONE);
		kmsort = false;
	}
	
	/**
	 * Recurses into every category child, so each category reached needs a non-null subitems list;
	 * with an empty filter every leaf is added.
	 */
	void SearchFilter(String f, Item r)
	{
		int ms = r.subitems.size();
		
		for (int i=0; i<ms; i++) {
			Item o = r.subitems.get(i);			
			if (o.category) SearchFilter(f, o);
			else {
				if (f.length() == 0) {
					lst.add(o); continue;
				}
				if (o.name.toLowerCase().contains(f.toLowerCase())) lst.add(o); 
			}
		}
	}
	
	void SetDistances()
	{
		int ms = lst.size();
		for (int i=0; i<ms; i++){
			Item f = lst.get(i);
				
			// Same truncated-kilometre rule as the category list; -1 marks "no fix".
			if (act.loc.located) {
				float dist[] = new float[2];
				Location.distanceBetween(f.lat, f.lon, act.loc.lat, act.loc.lon, dist);
				dist[0] /= 1000.0f;
				int d = (int)dist[0];
				lst.get(i).distance = d;
			} else lst.get(i).distance = -1;
		}
	
		if (kmsort) { // KM-SORT:
			/* sort */
			ms = lst.size();
			Item tmp;
			
			for (int i=0; i<ms; i++)
				for (int j=0; j<ms-1-i; j++) {
					if (lst.get(j).distance > lst.get(j+1).distance) {
						tmp = lst.get(j);
						lst.set(j, lst.get(j+1));
						lst.set(j+1, tmp);
					}
				}
		} else { // ABC SORT:
			ms = lst.size();
			Item tmp;
			
			for (int i=0; i<ms; i++)
				for (int j=0; j<ms-1-i; j++) {
					// Case-insensitive name order, swapping only on strictly greater, so equal
					// names keep their tree order.
					if (lst.get(j).name.compareToIgnoreCase(lst.get(j+1).name) > 0) {
						tmp = lst.get(j);
						lst.set(j, lst.get(j+1));
						lst.set(j+1, tmp);
					}
				}
		}
		
		List_sub_adapter adapter = new List_sub_adapter(act, R.layout.list_sub_item, lst);
	    ListView list = (ListView)base.findViewById(R.id.shops_base);
	    list.setAdapter(adapter);
	}

	@Override
	void Show() {
		super.Show();
		
		act.findViewById(R.id.bt_gallery).setVisibility(View.GONE);
		act.findViewById(R.id.bt_sort_abc).setVisibility(View.VISIBLE);
		act.findViewById(R.id.bt_sort_km).setVisibility(View.VISIBLE);
		// The button highlights reflect the mode kept from earlier visits.
		act.findViewById(R.id.bt_sort_abc).setSelected(!kmsort);
		act.findViewById(R.id.bt_sort_km).setSelected(kmsort);
			
		root = MyBudapest.selected;
		lst.clear();
		
		SearchFilter(search, root);
		SetDistances();
		
		EditText ed = (EditText)base.findViewById(R.id.shops_edit);
		ed.setFocusable(true);
		// The search box gets focus on each Show.
		ed.requestFocus();
	}

	@Override
	void Hide() {
		super.Hide();
		act.findViewById(R.id.bt_gallery).setVisibility(View.VISIBLE);
		act.findViewById(R.id.bt_sort_abc).setVisibility(View.GONE);
		act.findViewById(R.id.bt_sort_km).setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A mode change rebuilds the list, while tapping the already active button only refreshes
		// the highlights; returning false leaves normal touch handling to the buttons.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    switch (v.getId()) {
		    
		    case R.id.bt_sort_abc:
		    	if (kmsort) {
		    		kmsort = false;
		    		lst.clear();
		    		SearchFilter(search, root);
		    		SetDistances();
		    	}
		    	v.setSelected(true); act.findViewById(R.id.bt_sort_km).setSelected(false);
		    	break;
		    case R.id.bt_sort_km:
		    	if (kmsort == false) {
		    		kmsort = true;
		    		lst.clear();
		    		SearchFilter(search, root);
		    		SetDistances();
		    	}
		    	v.setSelected(true); act.findViewById(R.id.bt_sort_abc).setSelected(false);
		    	break;
		    }
		}
		
		return false;
	}
}
