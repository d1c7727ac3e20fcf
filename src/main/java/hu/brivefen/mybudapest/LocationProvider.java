/*
 * Wraps the system LocationManager to deliver position fixes. startUpdate warns when neither
 * network nor GPS is enabled, then registers this listener with each provider the device has. Each
 * fix goes to onLocationChanged, which stores lat and lon, sets located and sends empty message 0
 * to the callback Handler. finish unregisters and drops the manager. The remaining listener
 * callbacks and the dialog click handler are empty.
 */
package hu.brivefen.mybudapest;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class LocationProvider implements LocationListener, DialogInterface.OnClickListener
{
	private ProgressDialog dialog;
	private Context c;
	private LocationManager mlocManager;
	/**
	 * Guards against registering twice: once true, startUpdate only resets located.
	 */
	private boolean updating;
	public double lat, lon;
	/**
	 * False until the first fix after each startUpdate; the list screens then show -1 distances.
	 */
	boolean located;
	public Handler callback;

	public LocationProvider(Context c, Handler callback)
	{
		super();
		this.c = c;
		this.updating = false;
		this.located = false;
		this.callback = callback;
		Object service = c.getSystemService(Context.LOCATION_SERVICE);
		
		// A null service also fails instanceof; mlocManager then stays null and startUpdate does
		// nothing.
		if (service != null && service instanceof LocationManager)
			mlocManager = (LocationManager) service;
		else
			Log.e(getClass().getName(), "Getting Context.LOCATION_SERVICE failed!");
	}
	
	public void startUpdate()
	{
		// Old lat and lon stay in place; only the flag says they are stale.
		this.located = false;
		if (updating == false) {
			try {
				if (mlocManager != null) {
					
					String selectedProvider = null;
					
					// The first enabled provider is found only to decide on the warning below;
					// updates are requested from both regardless.
					String[] providers = new String[] { LocationManager.NETWORK_PROVIDER,
							LocationManager.GPS_PROVIDER };
					
					for (int i = 0; i < providers.length; i++) {
						String p = providers[i];
						if (mlocManager.isProviderEnabled(p)) {
							selectedProvider = p;
							break;
						}
					}
					// The toast is only a warning: registration still follows, so a provider
					// enabled later can still deliver fixes.
					if (selectedProvider == null) {
						Toast.makeText(c, "A helymeghatározás nincs engedélyezve!", Toast.LENGTH_LONG).show();
					}
					
					// finally request updates!
							
					// Updates come at most every 10000 ms and after 5000 m of movement. A provider
					// the device lacks is not requested. Any exception, such as a missing permission,
					// is caught below and leaves updating false, so a later call tries again.
					if (mlocManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
						mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5000, this);
					if (mlocManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
						mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5000, this);
					updating = true;
					
				}
			}
			
			catch (Exception e) {
				Log.e(getClass().getName(), "Requesting location updates failed with exception!", e);
				e.printStackTrace();
				Toast.makeText(c, "A helymeghatározás során hiba lépett fel!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/** Finish provider &amp; free resources */
	public void finish()
	{
		// With the manager nulled and updating still true, any later startUpdate only resets
		// located.
		if (mlocManager != null) {
			mlocManager.removeUpdates(this);
			mlocManager = null;
		}
	}

	public void onLocationChanged(Location location)
	{
		lat = location.getLatitude();
		lon = location.getLongitude();
		
		located = true;
		
		if (callback != null){ 
			// Message 0 carries no data; the handler has to read lat and lon from this object.
			callback.sendEmptyMessage(0);
		}
	}

	public void onProviderDisabled(String provider)
	{
	}

	public void onProviderEnabled(String provider)
	{
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}

	public void onClick(DialogInterface arg0, int arg1)
	{
		
	}
}
