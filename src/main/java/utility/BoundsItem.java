/*
 * Pairs a Rect given at construction with a Tile set afterwards through setItem; getItem returns
 * null until then.
 */
package utility;

import android.app.Activity;
import android.graphics.Rect;

public class BoundsItem {
	
	Tile item;
	Rect bounds;
	
	public BoundsItem(Activity activity, Rect rect){
		bounds = rect;
	}
	
	public Tile getItem() {
		return item;
	}
	
	public Rect getBounds() {
		return bounds;
	}
	
	public void setItem(Tile item) {
		this.item = item;
	}

}
