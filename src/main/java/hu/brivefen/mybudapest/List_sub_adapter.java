/*
 * Adapter for List_sub rows: it binds name, address, distance ("-" when unknown) and a thumbnail
 * loaded through act.imgdl, and tags each row with its Item. A click stores that Item in
 * MyBudapest.selected; a category row reruns the current menu's Show, while a leaf row switches
 * menus.
 */
package hu.brivefen.mybudapest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.vortex.ui.Resizer;

import java.util.ArrayList;

public class List_sub_adapter extends BaseAdapter implements View.OnClickListener {
	 /* definitions */
	 private MainActivity act;
     private ArrayList<Item> data;
     private LayoutInflater inflater;
     private int resource;

     /* methods */
     public List_sub_adapter(MainActivity context, int resource, ArrayList<Item> items) 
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
    	Item it = (Item)v.getTag();
    	MyBudapest.selected = it;
     	// List_sub.Show takes MyBudapest.selected as its new root, so this descends one level into
     	// the clicked category.
     	if (MyBudapest.selected.category) {
     		act.current.Show();
     	}
     	else {
     		// From the List menu a leaf opens List_sub; from any other menu it goes to Map with
     		// the item left in MyBudapest.selected.
     		if (act.current.getClass() == List.class) act.SetMenu(List_sub.class);  
     		else act.SetMenu(Map.class);
     	}
     }
     
     public View getView(int position, View convertView, ViewGroup parent) {
          View view;

          if (convertView == null) {
               view = inflater.inflate(this.resource, parent, false);
               // Resizer is applied only to freshly inflated rows, not to recycled ones.
               new Resizer(act, (ViewGroup) view, act.mFont, act.mFontbold);
          } else {
               view = convertView;
          }

          return this.bindData(view, position);
     }

     public View bindData(View view, int position) {
          // Positions past the end of the data return the view unchanged.
          if (this.data.size() > position) {
               Item item = this.data.get(position);
               if (item != null) {
                    TextView tv = (TextView) view.findViewById(R.id.name);
                    tv.setText(item.name);
                    
                    tv = (TextView) view.findViewById(R.id.address);
                    tv.setText(item.address);
                    
                    tv = (TextView) view.findViewById(R.id.distance);
                    // distance is whole kilometres from SetDistances; -1 means no position was
                    // known.
                    if (item.distance < 0) tv.setText("-"); else tv.setText("" + item.distance);
                                        
                    view.setTag(item);
                    view.setOnClickListener(this);
                    
                    /* picture */
                    act.imgdl.loadDrawable(item.thumb, (ImageView)view.findViewById(R.id.image), act.drawable_noicon);
               }
          }
          
          return view;
     }
}
