/*
 * Hosts every app page as a view in one layout and switches between them itself. Each page is a
 * MenuItem kept in menus, and SetMenu picks one by its exact class, hides the shown one and
 * decides what goes on the back stack. Back, or the back key, pops that stack. onCreate registers
 * only the splash page, while postinit creates the map and the other pages and wires the buttons,
 * so it must run before those pages are opened.
 */
package hu.brivefen.mybudapest;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvator.vortex.ui.Resizer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity 
implements View.OnClickListener{

	public static final int SELECT_PICTURE = 1;
	public 
	LocationProvider loc;
	
	Context context;
	
	public Typeface mFont;
	public Typeface mFontbold;

	public Drawable drawable_noicon;
	public Drawable drawable_nobanner;

	public
	ArrayList<Item> items;
	
	boolean ismetromap=false;

	public String selectedImagePath;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();                    
				selectedImagePath = getPath(selectedImageUri);
			}
		}
	} 


	/**
	 * Reads the DATA column of the first row that the media provider returns for the URI;
	 * managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
		.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	public DrawableBackgroundDownloader imgdl;
	
	/* overriding KeyDown handles the back key */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with an empty stack ends the app outright; otherwise it returns to the previous
		// page, and the key counts as handled either way, so the default back handling never runs.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("STACKSIZE"+stack.size());
			if (stack.size()<=0){
			finish();
			System.exit(0);	
			}
			else
				Back();
			handled = true;
		}
		if (!handled)
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}


	public
	Map map;
	public
	Filters filters;
	ArrayList<MenuItem> menus;
	ArrayList<MenuItem> stack;

	MenuItem current;

	public
	Prefs prefs;

	public
	void Back(){
		// Hides the shown page, then pops the newest stack entry and shows it; an empty stack
		// changes nothing. Example: with stack [Map, List] and Info shown, Back shows List and
		// leaves [Map].
		if (stack.size()>0){
			if (current!=null){
				current.Hide();
			}
			current = stack.get(stack.size()-1);
			stack.remove(stack.size()-1);
			current.Show();
		}
	}


	public void OpenFacebook() {
		// The app link is tried first; when no installed activity accepts it, startActivity throws
		// and the same page opens as a web address instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://profile/000000000000000"));
			startActivity(intent);
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/ExamplePage")));
		}
	}

	static final int[] tabitems = {
		R.id.bt_map,
		R.id.bt_hospitality,
		R.id.bt_accomodation,
		R.id.bt_event,
		R.id.bt_other
	};

	public void TabbarReset(int selected) {
		// This reads current before SetMenu replaces it, so a tab click made from the map leaves
		// the locate button showing; Map.Hide, run inside SetMenu, then swaps the two buttons
		// back.
		if (current==null || current.getClass()==Map.class) {
			findViewById(R.id.bt_facebook).setVisibility(View.GONE);
			findViewById(R.id.bt_locate).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bt_facebook).setVisibility(View.VISIBLE);
			findViewById(R.id.bt_locate).setVisibility(View.GONE);
		}
		for (int i = 0; i < tabitems.length; i++) {
			Button b = (Button) findViewById(tabitems[i]);
			if (tabitems[i] == selected) {
				b.setTextColor(0xFAFFFFFF);
				b.setShadowLayer(1, 0, -1, 0xB0000000);
				b.setSelected(true);
			} else {
				b.setTextColor(0x6A000000);
				b.setShadowLayer(1, 0, 1, 0xB0FFFFFF);
				b.setSelected(false);
			}
		}
	}

	/**
	 * Depth-first search, in list order, for the first non-category item with a matching id; a
	 * null root or one without subitems starts from the top-level items. Categories are only
	 * searched through, never returned, and no match gives null.
	 */
	public Item searchId(Item root,String id) {
		if (root==null || root.subitems==null){
			for (int i=0;i<items.size();i++){
				Item it = items.get(i);
				if (it.category){
					it = searchId(it, id);
					if (it!=null)
						return it;
				}
				else
					if (it.id.contentEquals(id))
						return it;
			}
		}
		else
		for (int i=0;i<root.subitems.size();i++){
			Item it = root.subitems.get(i);
			if (it.category){
				it = searchId(it, id);
				if (it!=null)
					return it;
			}
			else
				if (it.id.contentEquals(id))
					return it;
		}
		return null;
	}

	public void SetMenu(Class item) {
		// The same page is not re-entered, except List, which has to show again when another
		// category tab is picked.
		if (current == null || current.getClass() != item || List.class == item) {
			for (int i = 0; i < menus.size(); i++) {
				if (item == menus.get(i).getClass()) {
					if (current != null) {
						// Filters opens over the shown page, so that page is not hidden and is
						// pushed below it on the stack.
						if (item != Filters.class)
							current.Hide();

						// Metromap, Kupon and List reset the stack to one entry: the current page
						// if it is the map, otherwise the old bottom entry. Example: picking a tab
						// on List_sub with stack [Map, List] leaves [Map], so Back returns to the
						// map.
						if (item == Metromap.class) {
							MenuItem tmp;
							if (current.getClass() == Map.class)
								tmp = current;
							else
								tmp = stack.get(0);
							stack.clear();
							stack.add(tmp);
						} else if (item == Kupon.class) {
							MenuItem tmp;
							if (current.getClass() == Map.class)
								tmp = current;
							else
								tmp = stack.get(0);
							stack.clear();
							stack.add(tmp);
						} else if (item == List.class) {
							MenuItem tmp;
							if (current.getClass() == Map.class)
								tmp = current;
							else
								tmp = stack.get(0);
							stack.clear();
							stack.add(tmp);
						}
						else if (item == Map.class) {
							stack.clear();

							if (current.getClass() == List_sub.class && MyBudapest.selected != null) {
								int ms = map.markers.size();

								for (int j = 0; j < ms; j++)
									if (map.markers.get(j).getSnippet().contentEquals(MyBudapest.selected.id)) {
										map.markers.get(j).showInfoWindow();
										LatLng l = map.markers.get(j).getPosition();
										map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(
												l, 17));
									}
							}

						} else
							stack.add(current);
					}
					current = menus.get(i);
					current.Show();
				}
			}
		}
		else System.out.println("ITTBERAGAD");
	}

	/**
	 * Handler given to LocationProvider in onCreate; it recentres the map only while locate mode
	 * is on, and it uses toggleLoc(false) so the mode itself is not flipped.
	 */
	Handler located = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("MYBUDAPEST","my pos: "+loc.lat+", "+loc.lon);

			if (map!=null && map.locating)
				map.toggleLoc(false);
		} 
	};

	Handler interneterror = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(context,"A programhoz internet szükséges!", Toast.LENGTH_SHORT).show();
			finish();
		} 
	};

	/**
	 * The map is kept in its own field because SetMenu and the handlers reach it directly; all
	 * seven buttons route to onClick.
	 */
	void postinit() {

		map=new Map(this,R.id.page_map);

		menus.add(map);
		menus.add(new Info(this,R.id.page_info));
		menus.add(new List(this,R.id.page_list));
		menus.add(new List_sub(this,R.id.page_list_sub));
		menus.add(filters=new Filters(this,R.id.page_filters));
		menus.add(new Metromap(this,R.id.page_metromap));
		menus.add(new Kupon(this,R.id.page_kupon));

		findViewById(R.id.bt_map).setOnClickListener(this);
		findViewById(R.id.bt_accomodation).setOnClickListener(this);
		findViewById(R.id.bt_event).setOnClickListener(this);
		findViewById(R.id.bt_hospitality).setOnClickListener(this);
		findViewById(R.id.bt_other).setOnClickListener(this);
		findViewById(R.id.bt_facebook).setOnClickListener(this);
		findViewById(R.id.bt_locate).setOnClickListener(this);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context=this;
		
		try{
			MapsInitializer.initialize(this);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this,"GoogleMap szükséges!", Toast.LENGTH_LONG).show();
		}

		imgdl=new DrawableBackgroundDownloader();
		drawable_noicon=getResources().getDrawable(R.drawable.empty_image_list);
		drawable_nobanner=getResources().getDrawable(R.drawable.empty_image_details);
		
		menus = new ArrayList<MenuItem>();
		stack = new ArrayList<MenuItem>();

		prefs = new Prefs(this);

		mFont = Typeface.createFromAsset(getAssets(),
				"regular.otf");
		mFontbold = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		items = new ArrayList<Item>();
		setContentView(R.layout.activity_main);

		new Resizer(this,(ViewGroup)findViewById(R.id.main_base),
				mFont,mFontbold);

		// Only the splash page exists here, and current is still null, so SetMenu below just shows
		// it without touching the stack.
		menus.add(new Splash(this,R.id.page_splash));	

		loc=new LocationProvider(this,located);
		loc.startUpdate();

		SetMenu(Splash.class);

		ImageView btn_gallery = (ImageView) findViewById(R.id.bt_gallery);
		btn_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, FullImageActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		loc.finish();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void MetroMap() {
		SetMenu(Metromap.class);
	}
	
	public void ViewKupon() {
		SetMenu(Kupon.class);
	}
	
	@Override
	public void onClick(View v) {
		// The four category tabs pick top-level items 0 to 3, so items must already hold at least
		// four categories in that order; the choice goes into MyBudapest.catselected before List
		// opens.
		switch (v.getId()) {
		case R.id.bt_map:
			SetMenu(Map.class);
			break;
		case R.id.bt_hospitality:
			TabbarReset(v.getId());
			MyBudapest.catselected = items.get(0);
			SetMenu(List.class);
			break;
		case R.id.bt_accomodation:
			TabbarReset(v.getId());
			MyBudapest.catselected = items.get(1);
			SetMenu(List.class);
			break;
		case R.id.bt_event:
			TabbarReset(v.getId());
			MyBudapest.catselected = items.get(2);
			SetMenu(List.class);
			break;
		case R.id.bt_other:
			TabbarReset(v.getId());
			MyBudapest.catselected = items.get(3);
			SetMenu(List.class);
			break;
		case R.id.bt_locate:
			map.toggleLoc(true);

			break;
		case R.id.bt_facebook:
			OpenFacebook();
			break;
			
		case R.id.bt_gallery:
			startActivity(new Intent(context, FullImageActivity.class));
			break;
		}
	}
}
