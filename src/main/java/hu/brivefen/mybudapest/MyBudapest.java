/*
 * Global slots shared between pages: the selected item and the selected category.
 */
package hu.brivefen.mybudapest;

public class MyBudapest {
	public static Item selected;
	public static Item catselected;
}
