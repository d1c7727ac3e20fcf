/*
 * Shows details of MyBudapest.selected (name, address, comment text and banner image) and, on the
 * route button, opens a maps URL through an ACTION_VIEW intent. minsToString formats a minute
 * count as HH:MM.
 */
package hu.brivefen.mybudapest;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Info extends MenuItem implements View.OnClickListener {

	public Info(MainActivity inact, int res) {
		super(inact, res);
		
		base.findViewById(R.id.info_route).setOnClickListener(this);
	}

	/**
	 * Splits the value into hour tens, hour units, minute tens and minute units; e.g. 135 gives 2
	 * hours and 15 minutes, so "02:15".
	 */
	String minsToString(int m)
	{
	  int n1, n2, n3, n4;
	  n1 = (m / 60) / 10; n2 = (m / 60) % 10;
	  n3 = ((m % 60) / 10) % 10; n4 = (m % 60) % 10;
	
	  return "" + n1 + n2 + ":" + n3 + n4;
	}
	
	@Override
	void Show()
	{
	  super.Show();
	  Item o = MyBudapest.selected;
	  
	  TextView tv = (TextView)base.findViewById(R.id.info_shopname);
	  tv.setText(o.name);
	  
	  TextView tv1 = (TextView)base.findViewById(R.id.info_address);
	  tv1.setText(o.address);
	  
	  TextView tv2 = (TextView)base.findViewById(R.id.info_comment);
	  tv2.setText(o.other);
	  
	  // Loads the banner into the image view, with act.drawable_nobanner as the fallback.
	  act.imgdl.loadDrawable(o.banner, (ImageView)base.findViewById(R.id.shop_image), act.drawable_nobanner);
	}          
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.info_route: 
			String address = MyBudapest.selected.lat + "," + MyBudapest.selected.lon;
			String url;
              // A longitude of exactly 0 is taken as "no position": the URL then only queries the
              // destination; otherwise it asks for directions from the current lat,lon to the
              // place.
              if (act.loc.lon == 0)
              {
            	  url = "http://maps.google.com/maps?q="+address;
              } else {
            	  address = address.replace(" ", "%20");
            	  url = "http://maps.google.com/maps?daddr=" + address + "&saddr="+act.loc.lat+","+act.loc.lon;
              }
              Intent i = new Intent(Intent.ACTION_VIEW);
              i.setData(Uri.parse(url));
              act.startActivity(i);
		break;
		}
	}	
}
