/*
 * Keeps a long balance together with the title, value and icon views that show it, plus lists of
 * Tile and ItemList objects gathered for it. addBalance and subtractBalance change the number and
 * then go through setBalanceAndRefresh, which writes the compact text into the value view and,
 * when nogameView is 0, passes the new balance to GamePreferences.updateLeagueScore.
 * setBalanceSilently changes only the field, so the view shows the old amount until the next
 * refresh.
 */
package utility;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BalanceView {
	
	private String label;
	private long balance;
	private int type;
	private boolean visible;
	
	private TextView titleView;
	private TextView valueView;
	private ImageView iconView;
	
	private ArrayList<Tile> items;
	private ArrayList<ItemList> itemLists;
	
	public BalanceView(TextView tView, TextView vView, ImageView imageView){
		titleView = tView;
		valueView = vView;
		iconView = imageView;
		
		items = new ArrayList<Tile>();
		itemLists = new ArrayList<ItemList>();
	}
	
	public void addItem(Tile item){
		items.add(item);
	}
	
	public void addItemList(ItemList itemList){
		itemLists.add(itemList);
	}
	
	public void addBalance(long value, int nogameView){
		balance += value;
		setBalanceAndRefresh(balance, nogameView);
	}
	
	public void subtractBalance(long value, int nogameView){
		// A balance of zero or more is reduced by value and may drop below zero; a balance already
		// below zero is set to 0 instead. For example, 500 minus 800 gives -300, and the next call
		// gives 0 whatever value is.
		balance = (balance >= 0) ? (balance - value) : 0;
		setBalanceAndRefresh(balance, nogameView);
	}
	
	public long getBalance() {
		return balance;
	}
	
	public int getType() {
		return type;
	}
	
	public TextView getValueView() {
		return valueView;
	}
	
	public TextView getTitleView() {
		return titleView;
	}
	
	public ImageView getIconView() {
		return iconView;
	}
	
	public ArrayList<ItemList> getItemLists() {
		return itemLists;
	}
	
	public String getLabel() {
		return label;
	}
	
	
	public ArrayList<Tile> getItems() {
		return items;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void removeItem(Tile item){
		items.remove(item);
	}
	
	public void setBalanceAndRefresh(long balance, int nogameView) {
		this.balance = balance;
		// Passing false always takes the compact path, so 1,500 shows as "1.50K" and 999 as "999".
		valueView.setText(FormatUtils.formatNumber(false,this.balance));


		if (nogameView == 0) {
			GamePreferences.updateLeagueScore(this.balance);
		}
	}
	
	public void setBalanceSilently(long balance) {
		this.balance = balance;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public void setItemLists(ArrayList<ItemList> itemLists) {
		this.itemLists = itemLists;
	}
	
	public void setLabel(String label) {
		this.label = label;
		titleView.setText(label);
	}
	
}
