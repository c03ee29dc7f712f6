/*
 * Holds an ordered Tile list and a position that starts at 0 and changes only through setPosition;
 * adds keep argument order and duplicates, and setItems makes the caller's own list the one later
 * adds grow.
 */
package utility;

import java.util.ArrayList;
import java.util.Collections;

public class ItemList {
	
	private ArrayList<Tile> items = new ArrayList<Tile>();
	private int position = 0;
	
	public final void addAllLists(ArrayList<Tile> ...itemLists){
		for(int i=0; i<itemLists.length; i++){
			items.addAll(itemLists[i]);
		}
	}
	
	public void addItems(Tile...itemArray){
		Collections.addAll(items, itemArray);
	}
		
	public ArrayList<Tile> getItems() {
		return items;
	}
	
	public int getPosition() {
		return position;
	}
	public void setItems(ArrayList<Tile> items) {
		this.items = items;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
