package uc.base.ui;

import android.graphics.drawable.Drawable;

/**
 * @Description: 对话框单项
 */

public final class ListItem {

	final ListDialog owner;
	public final CharSequence title;
	public final Drawable icon;
	public final int id;

	/**
	 * Fields are final; id is the value ItemSelectListener receives when the row is clicked.
	 */
	public ListItem(ListDialog dia, CharSequence text, Drawable drawable, int menId) {
		super();
		owner = dia;
		title = text;
		icon = drawable;
		id = menId;
	}
}
