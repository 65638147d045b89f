/*
 * Immutable entry for a ListDialog: the title and icon to display, plus the id handed to
 * ItemSelectListener when the entry is picked.
 */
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

	public ListItem(ListDialog owner, CharSequence title, Drawable icon, int id) {
		this.owner = owner;
		this.title = title;
		this.icon = icon;
		this.id = id;
	}
}
