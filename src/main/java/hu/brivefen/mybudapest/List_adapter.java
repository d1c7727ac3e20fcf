/*
 * Adapter for the category list, inflating the given layout per row with the item's name and list
 * icon. When an item's first child is a category, all children become cat_sub rows in a hidden
 * container inside the row. Clicking a row or sub-row stores its Item in MyBudapest.selected and
 * then shows a toast for an empty item, toggles the nested container, or switches to List_sub.
 * Rows are tagged with their Item in bindData, which onClick reads back.
 */
package hu.brivefen.mybudapest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.vortex.ui.Resizer;

import java.util.ArrayList;

public class List_adapter extends BaseAdapter implements View.OnClickListener {
	 /* definitions */
	 private MainActivity act;
     private ArrayList<Item> data;
     private LayoutInflater inflater;
     private int resource;

     /* methods */
     public List_adapter(MainActivity context, int resource, ArrayList<Item> items) 
     {
          act = context;
          inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          this.resource = resource;
          this.data = items;
     }
     
     public int getCount() {
          return data.size();
     }
     
     public Object getItem(int position){
          return data.get(position);
     }
     
     public long getItemId(int position) {
          return position;
     }
     
     @Override
     public void onClick(View v)
     {
    	// The tag is either a top-level row's Item or a nested sub-row's Item, both set in
    	// bindData.
    	Item it = (Item)v.getTag();
    	
    	MyBudapest.selected = it;
    	// An item with no subitems only shows a short toast and stays on this screen.
    	if (it.subitems.size() == 0) Toast.makeText(act, "Nincs adat!", Toast.LENGTH_SHORT).show(); else {
	     	// A top-level category whose children are leaves opens List_sub; one whose children
	     	// are categories expands or collapses its nested rows. Sub-rows carry subcat = true,
	     	// so they skip to the final branch and open List_sub.
	     	if (MyBudapest.selected.category && !MyBudapest.selected.subcat)
	     	{  
	     		if (it.subitems.size() > 0)
	     			if (!it.subitems.get(0).category) act.SetMenu(List_sub.class);
	     			else
	     			{
	     				// v is the clicked row itself, so this toggles that row's own container.
	     				if (v.findViewById(R.id.container).getVisibility() == View.GONE) v.findViewById(R.id.container).setVisibility(View.VISIBLE);
	     					else v.findViewById(R.id.container).setVisibility(View.GONE);
	     			}            		
	     	}
	     	else act.SetMenu(List_sub.class);
    	}
     	
     	// Forces a redraw of the main layout after a visibility change.
     	act.findViewById(R.id.main_base).invalidate();
     }
     
     public View getView(final int position, View convertView, ViewGroup parent) {
          View view;

          // Resizer runs only on a freshly inflated row, so a recycled row is not adjusted a
          // second time.
          if (convertView == null) {
               view = inflater.inflate(this.resource, parent, false);
               new Resizer(act, (ViewGroup) view, act.mFont, act.mFontbold);
          } else {
               view = convertView;
          }

          return this.bindData(view, position);
     }

     public View bindData(View view, int position) {
          if (this.data.size() > position) {
               Item item = this.data.get(position);
               if (item != null) {
                    TextView tv = (TextView) view.findViewById(R.id.name);
                    tv.setText(item.name);
                    
                    /* populate subitems */                    
                    ViewGroup g = (ViewGroup)view.findViewById(R.id.container);
                    // A recycled row may still hold the previous item's sub-rows.
                    g.removeAllViews();
                    
                    // Only the first child decides; if it is a category, every child is rendered
                    // as a sub-row.
                    if (item.subitems != null) if (item.subitems.size() > 0) {
                    	
                    	Item sub = item.subitems.get(0);                    	
                    	if (sub.category)
                    	{                    		
	                    	for (int i=0; i<item.subitems.size(); i++)
	                    	{
	                    		Item sit = item.subitems.get(i);
	                    		// Marks the child so that a click on it opens List_sub instead of
	                    		// toggling.
	                    		sit.subcat = true;
	                    		View sview = inflater.inflate(R.layout.cat_sub, g, false);
	                    		
	                    		TextView tv1 = (TextView)sview.findViewById(R.id.name);
	                            tv1.setText(sit.name);
	                            
	                            sview.setTag(sit);
	                            sview.setOnClickListener(this);
	                            
	                            new Resizer(act, (ViewGroup)sview, act.mFont, act.mFontbold);
	                            // Inserting at index 0 reverses the order: children A, B, C appear
	                            // as C, B, A.
	                            g.addView(sview, 0);
	                    	}
	                    		
	                    	// Hidden on every bind, so an expanded row collapses again when
	                    	// rebound, e.g. after scrolling.
	                    	g.setVisibility(View.GONE);
                    	}
                    }
                    
                    /* picture */
                    if (item.icon_list != null)
                    {                    	
                    	ImageView im = (ImageView)view.findViewById(R.id.image);
                    	im.setImageBitmap(item.icon_list);
                    }
                    else ((ImageView)view.findViewById(R.id.image)).setImageDrawable(null);
                    
                    view.setTag(item);
                    view.setOnClickListener(this);
               }
          }
          
          return view;
     }
}
