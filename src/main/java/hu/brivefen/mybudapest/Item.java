/*
 * Plain data node for one place or category, forming a tree through subitems and parent; the list,
 * filter and info screens read and change its fields directly.
 */
package hu.brivefen.mybudapest;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.ArrayList;

public class Item {
  
  /* dynamic data */
  ArrayList<Item> subitems;
  
  /* static data */
  public String name, address, web, phone, open, other, thumb, id, type, banner;
  public double lat, lon;
  /**
   * category marks nodes whose subitems are listed; List_adapter sets subcat on categories shown
   * nested inside another row.
   */
  public boolean category, subcat;
  
  /* internal temp datas */
  int distance;
  public Bitmap icon_list, icon_map, icon_details, icon_side;
  public BitmapDescriptor marker;
  public boolean selected;
  public Item parent;
  /**
   * Toggled by the filter screen; true hides the item's checkmark.
   */
  public boolean off;

}
