/*
 * Downloads four category JSON files and a set of icon images into the activity's cache directory,
 * then builds the activity's category tree from the cached JSON. The constructor starts one
 * background thread per download and each thread bumps the shared loading_cnt when it ends. The
 * constructor blocks, polling that counter and reporting it to a status Handler, until it reaches
 * loading_max. It then parses the cached files in a fixed order and attaches icons to the first
 * three top-level items. Both downloaders skip the network transfer when the server's
 * Last-Modified value matches the one stored in preferences and the cached file still exists.
 */
package hu.brivefen.mybudapest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.evvator.vortex.ui.Resizer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {
		
	/**
	 * Owner of the cache directory, the preferences used for Last-Modified timestamps, the items
	 * list that receives top-level categories, and the interneterror Handler.
	 */
	private MainActivity act;
	
	/**
	 * Base URL for the JSON files; icolink below is the base for the icon images, and each file
	 * name is appended to one of them.
	 */
	static final String apilink="http://citydata.example/api/";
	static final String icolink="http://citydata.example/icons_droid/hdpi/";
	
	/**
	 * Written by worker threads under the Database.class lock and read without a lock by the
	 * constructor's polling loop, so volatile makes each increment visible to that loop.
	 */
	public static volatile int loading_cnt;
	// number of download threads started by the constructor
	public static int loading_max = 19;
	
	/**
	 * Asks the server for the resource's Last-Modified time in epoch milliseconds;
	 * HttpURLConnection reports 0 when the header is absent.
	 */
	public static long LastModified(String url) throws MalformedURLException, IOException {
        // This flag is static, so it turns off redirect following for every later
        // HttpURLConnection in the process, not just this one.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection con =(HttpURLConnection) new URL(url).openConnection();
        long date=con.getLastModified();
        con.disconnect();
        return date;
	}  
		
	/**
	 * Converts a four-digit "HHMM" string to minutes past midnight, e.g. "0930" gives 0*600 + 9*60
	 * + 3*10 + 0 = 570; it needs at least four characters, all digits.
	 */
	int TimeStringToMins(String in) {
		int n1 = in.charAt(0)-'0';
		int n2 = in.charAt(1)-'0';
		int n3 = in.charAt(2)-'0';
		int n4 = in.charAt(3)-'0';
		return n1*60*10+n2*60+n3*10+n4;
	}
	
	/**
	 * Resolves a name inside the cache directory and throws IOException when the canonical path
	 * falls outside it, so a name such as "../x" cannot reach other files.
	 */
	private File cacheFile(String file) throws IOException {
		File base = act.getCacheDir();
		File f = new File(base, file);
		if (!f.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid cache file name: " + file);
		}
		return f;
	}
	
	/**
	 * Reads back the single serialized String that HTTPGetFile wrote and parses it, which is why
	 * this uses ObjectInputStream rather than a plain reader.
	 */
	JSONObject GetFile(String file) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException, JSONException {
		File f = cacheFile(file);
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		try {
			return new JSONObject((String) in.readObject());
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes the raw image bytes that HTTPGetImage stored; BitmapFactory returns null instead of
	 * throwing when the bytes are not a decodable image.
	 */
	Bitmap GetImage(String file) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException, JSONException {
		File f = cacheFile(file);
		InputStream in = new FileInputStream(f);
		Bitmap bm = BitmapFactory.decodeStream(in);
		in.close();
		return bm;		
	}	
	
	/**
	 * Copies until end of stream through a 16 KiB buffer and returns the total byte count; neither
	 * stream is closed here.
	 */
	public static int copy(InputStream input, OutputStream output) throws IOException
	{
	    int count = 0;
	    int n;
	    byte[] buffer = new byte[16*1024];

	    while (-1 != (n = input.read(buffer))) {
	        output.write(buffer, 0, n);
	        count += n;
	    }
	    return count;
	}	
	
	/**
	 * Runs on the calling thread, both from HTTPGetImageThread and synchronously from
	 * AddSubCategory for per-category icons.
	 */
	void HTTPGetImage(String file) throws ClientProtocolException, IOException, JSONException {
        long prev=act.prefs.GetLong("lastmod_"+file);
        long curr=LastModified(icolink+file);
        // A cached copy is reused only when the timestamps match and the file is still on disk; a
        // deleted cache file forces a download even with an unchanged timestamp.
        if (curr==prev) {
        	File f = cacheFile(file);
        	if (f.exists()) {
        		Log.d("MYBUDAPEST", "Cache is valid: "+file);
        		return; // do not download if cache is valid
        	}
        }
        
        DefaultHttpClient defaultClient = new DefaultHttpClient();
        HttpGet httpGetRequest = new HttpGet(icolink+file);
        HttpResponse httpResponse = defaultClient.execute(httpGetRequest);
    	InputStream in = httpResponse.getEntity().getContent();
		File f = cacheFile(file);
		FileOutputStream fs = new FileOutputStream(f);
		try {
			copy(in,fs);
		} finally {
			fs.close();
			in.close();
		}
        // The new timestamp is stored only after the copy has finished, so a download that throws
        // leaves the old value and is retried next time.
        act.prefs.SetLong("lastmod_"+file,curr);
	}	
	
	/**
	 * Same caching rule as HTTPGetImage, but the body is validated as JSON before anything is
	 * written.
	 */
	void HTTPGetFile(String file) throws ClientProtocolException, IOException, JSONException {
        long prev=act.prefs.GetLong("lastmod_"+file);
        long curr=LastModified(apilink+file);
        if (curr==prev) {
        	File f = cacheFile(file);
        	if (f.exists()) {
        		Log.d("MYBUDAPEST", "Cache is valid: "+file);
        		return; // do not download if cache is valid
        	}
        }
		
        DefaultHttpClient defaultClient = new DefaultHttpClient();
        HttpGet httpGetRequest = new HttpGet(apilink+file);
        HttpResponse httpResponse = defaultClient.execute(httpGetRequest);
                
        // Only the first line of the response is read, so the JSON body must arrive on a single
        // line.
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
        String json = reader.readLine();
        reader.close();
		// Parsing before opening the cache file means a malformed response throws here and leaves
		// the previous cached file and timestamp untouched.
		JSONObject jsonObject = new JSONObject(json);
		File f = cacheFile(file);
		FileOutputStream fs = new FileOutputStream(f);
		// The JSON is stored as one serialized Java String, the format GetFile expects.
		ObjectOutput out = new ObjectOutputStream(fs);
        out.writeObject(jsonObject.toString());
        out.close();  
        act.prefs.SetLong("lastmod_"+file,curr);
	}
			
	/**
	 * Returns null both for a missing key and for an explicit JSON null, since isNull covers both
	 * cases.
	 */
	String getString(JSONObject o, String field) {
		if (!o.isNull(field)) {
			try {
				return o.getString(field);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Builds one category Item from a JSON object and recurses into its "subcategories"; when
	 * there are none, it reads its "places" as leaf Items instead, so "places" is ignored on any
	 * node that has subcategories.
	 */
	void AddSubCategory(JSONObject in, Item parent) throws JSONException {
		Item ci = new Item();
		ci.category = true;
		ci.id = getString(in,"id");
		ci.name = getString(in,"name");
		ci.parent = parent;
		// Only top-level names get their first letter capitalised, e.g. "restaurant" becomes
		// "Restaurant".
		if (parent==null) {
	        char[] a = ci.name.toCharArray();
	        a[0] = Character.toUpperCase(ci.name.charAt(0));
	        ci.name = new String( a );
		}
		
		if (parent!=null)
			Log.d("MYBUDAPEST", "Add category: "+parent.name+"/"+ci.name);
		else
		Log.d("MYBUDAPEST", "Add category: "+ci.name);
		 
		
		ci.thumb = getString(in,"img");
		Log.d("MYBUDAPEST TUMB", "MYBUDAPEST TUMB: "+ci.thumb);
		// Icons are fetched synchronously on this thread; a failed download is only logged, and
		// the matching GetImage then throws or yields null, leaving that icon unset.
		if (ci.thumb!=null) {
			try {
				HTTPGetImage("icon_details_"+ci.thumb);
				HTTPGetImage("icon_list_"+ci.thumb);
				HTTPGetImage("icon_map_"+ci.thumb);
				HTTPGetImage("icon_side_list_"+ci.thumb);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				ci.icon_details = GetImage("icon_details_"+ci.thumb);
				ci.icon_list = GetImage("icon_list_"+ci.thumb);
				ci.icon_map = GetImage("icon_map_"+ci.thumb);
				ci.icon_side = GetImage("icon_side_list_"+ci.thumb);
				
				if (ci.icon_map!=null) {
					// The marker size is 37.5 by 45 scaled by Resizer.fontzoom2, truncated to int;
					// e.g. a factor of 2 gives 75 by 90 pixels.
					int bw = (int) (37.5f * Resizer.fontzoom2);
					int bh = (int) (45f * Resizer.fontzoom2);
				    ci.marker = BitmapDescriptorFactory
				    		.fromBitmap(Bitmap.createScaledBitmap(ci.icon_map,bw,bh, true));		
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// A category without its own image reuses its parent's marker, which is set already
			// because parents are built before their children.
			if (parent!=null) ci.marker = parent.marker;
		}

		// The item is linked into its parent (or into act.items) before its children are
		// processed, so the tree is filled top-down.
		if (parent==null) {
			act.items.add(ci);
		} else {
			if (parent.subitems==null) { // list is not created, make
				parent.subitems = new ArrayList<Item>();
			}
			parent.subitems.add(ci); // add current subitem
		}
		
		JSONArray a = null;
		// The instanceof checks below double as null checks, because a stays null when the key is
		// missing or null.
		if (!in.isNull("subcategories")) a = in.getJSONArray("subcategories");
		if (a instanceof JSONArray) {
			for (int i=0; i<a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				if (o instanceof JSONObject) {
					AddSubCategory(o, ci);
				}
			}
		} else {
			// Reached only when there are no subcategories; a stays null when "places" is missing
			// too, and then the category gets no subitems list.
			if (!in.isNull("places")) a = in.getJSONArray("places");
			if (a instanceof JSONArray) {
				ci.subitems = new ArrayList<Item>();
				for (int i=0; i<a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					if (o instanceof JSONObject) {
						Item it = new Item();
						it.category=false;
						it.id=getString(o,"id");
						it.name=getString(o,"name");
						it.address=getString(o,"address");
						it.phone=getString(o,"phone");
						it.web=getString(o,"web");
						it.open="";
						it.other=getString(o,"other");
						it.parent=ci;
						try {
							// A missing or non-numeric coordinate makes parseDouble throw; the
							// place is still added, with lat and lon left at whatever values they
							// held before.
							it.lat=Double.parseDouble(getString(o,"lat"));
							it.lon=Double.parseDouble(getString(o,"lon"));
						} catch (Exception e) {
							Log.d("MYBUDAPEST", "Position error, id:"+it.id);
						}
						it.thumb=getString(o,"thumb");
						it.banner=getString(o,"banner");
						ci.subitems.add(it);
					}
				}
			}
		}
	}

	/**
	 * Loads one cached file and adds it as a top-level category; any read or parse failure is
	 * logged and adds nothing, which the constructor later sees as a short act.items list.
	 */
	void FillDatas(String file) {
		JSONObject a = null;
		try {
			a = GetFile(file);
		} catch (StreamCorruptedException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (a instanceof JSONObject) {
			try {
				AddSubCategory(a, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Downloads one JSON file on a new thread; the counter increment in finally runs on success,
	 * on a caught failure and on an unchecked exception alike.
	 */
	void HTTPGetFileThread(final String file) {
        // This pause runs on the caller's thread before the worker starts, so the constructor's
        // four file threads add about 200 ms of start-up delay.
        try {Thread.sleep(50);} catch (InterruptedException e1) {}
		Thread t = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    HTTPGetFile(file);
        		} catch (ClientProtocolException e) {
			              e.printStackTrace();
				} catch (IOException e) {
						e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// counted whatever happened, so the constructor's wait ends
					synchronized (Database.class) {
						// The increment is a read-modify-write, so it is done under the class lock
						// even though the field is volatile.
						Database.loading_cnt++;
					}
				}
            }
        });

        t.start();		
	}
	
	/**
	 * Image counterpart of HTTPGetFileThread, with a 10 ms pause before each start; the fifteen
	 * image threads add about 150 ms in total.
	 */
	void HTTPGetImageThread(final String file) {
        try {Thread.sleep(10);} catch (InterruptedException e1) {}
		Thread t = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    HTTPGetImage(file);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    synchronized (Database.class) {
                        Database.loading_cnt++;
                    }
                }
            }
        });

        t.start();		
	}
	
	/**
	 * Blocks its caller until all downloads end, then fills act.items; loading_max must equal the
	 * number of threads started here (4 files plus 15 images is 19), or the wait loop below never
	 * exits.
	 */
	Database(MainActivity iact, Handler statusbar) {
		this.act = iact;
		// Reset before any thread starts, so increments from the new threads are counted from
		// zero.
		loading_cnt=0;
		this.HTTPGetFileThread("restaurant.json");
		this.HTTPGetFileThread("accom.json");
		this.HTTPGetFileThread("program.json");
		this.HTTPGetFileThread("useful.json");
		
		this.HTTPGetImageThread("icon_details_bar.png");
		this.HTTPGetImageThread("icon_details_hotel.png");
		this.HTTPGetImageThread("icon_details_freetime.png");
		this.HTTPGetImageThread("icon_details_shopping.png");
		this.HTTPGetImageThread("icon_map_bar.png");
		this.HTTPGetImageThread("icon_map_hotel.png");
		this.HTTPGetImageThread("icon_map_freetime.png");
		this.HTTPGetImageThread("icon_map_shopping.png");
		this.HTTPGetImageThread("icon_side_list_bar.png");
		this.HTTPGetImageThread("icon_side_list_hotel.png");
		this.HTTPGetImageThread("icon_side_list_freetime.png");
		this.HTTPGetImageThread("icon_side_list_shopping.png");		
		this.HTTPGetImageThread("icon_list_bar.png");
		this.HTTPGetImageThread("icon_list_hotel.png");
		this.HTTPGetImageThread("icon_list_freetime.png");

		// wait until every download thread has finished
		while (loading_cnt!=loading_max) {
			// The Handler receives the current finished count as the message's what value, every
			// 200 ms until the wait ends.
			statusbar.sendEmptyMessage(loading_cnt);
			try {Thread.sleep(200);} catch (InterruptedException e1) {}
		}
		
        // The call order fixes the indices in act.items, 0 through 3, which the icon assignments
        // below rely on.
        this.FillDatas("restaurant.json");
        this.FillDatas("accom.json");
        this.FillDatas("program.json");
        this.FillDatas("useful.json");
		
		// This counts every entry in act.items, so it matches only when the list was empty
		// beforehand and all four files parsed.
		if (act.items.size()!=4) {
			act.interneterror.sendEmptyMessage(0);
		} else {
			try {
				 // Same marker size rule as in AddSubCategory; any failure below, such as a null
				 // map icon, is caught and stops the icons of the remaining categories.
				 int bw = (int) (37.5f * Resizer.fontzoom2);
				 int bh = (int) (45f * Resizer.fontzoom2);
				 Item i;
				 
				 i = act.items.get(0);
				 i.icon_details = GetImage("icon_details_bar.png");
				 i.icon_list = GetImage("icon_list_bar.png");
				 i.icon_map = GetImage("icon_map_bar.png");
				 i.icon_side = GetImage("icon_side_list_bar.png");
				 i.marker = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(i.icon_map,bw,bh, true));
		
				 i = act.items.get(1);
				 i.icon_details = GetImage("icon_details_hotel.png");
				 i.icon_list = GetImage("icon_list_hotel.png");
				 i.icon_map = GetImage("icon_map_hotel.png");
				 i.icon_side = GetImage("icon_side_list_hotel.png");
				 i.marker = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(i.icon_map,bw,bh, true));
		
				 i = act.items.get(2);
				 i.icon_details = GetImage("icon_details_freetime.png");
				 i.icon_list = GetImage("icon_list_freetime.png");
				 i.icon_map = GetImage("icon_map_freetime.png");
				 i.icon_side = GetImage("icon_side_list_freetime.png");
				 i.marker = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(i.icon_map,bw,bh, true));
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}		
	}
	
}
