/*
 * List adapter behind a ListDialog. ListDialog.addItem appends ListItem entries here, and getView
 * draws each entry as one TextView showing the item's title with its icon on the left. A row is
 * styled only when it is first created and is then reused, so each call to getView changes only
 * the row's text, icon and tag. getItemId reports the item's own id rather than its position.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class ItemAdapter extends BaseAdapter {

	final ListDialog owner;
	private Context context = null;
	private ArrayList items = new ArrayList();

	public ItemAdapter(ListDialog owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	/**
	 * Converts dp to pixels using the screen density; for example, 15 dp at density 1.5 gives
	 * 22.5, which the callers truncate to 22.
	 */
	private static float dipToPixels(Resources res, int dipValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, res.getDisplayMetrics());
	}

	public void addItem(ListItem it) {
		items.add(it);
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for any position outside 0 to getCount() - 1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		ListItem item = (ListItem) getItem(position);
		// Returns the id the caller assigned, widened from int to long; duplicate ids across items
		// are not checked.
		return item.id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = (ListItem) getItem(position);
		TextView tv;
		Resources res = owner.activity.getResources();
		
		// Layout, padding, text appearance and minimum height are applied only to new views; a
		// recycled convertView is cast straight to TextView.
		if (convertView == null) {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setPadding((int) dipToPixels(res, 15), 0, (int) dipToPixels(res, 15), 0);
			tv.setGravity(Gravity.CENTER_VERTICAL);

			Resources.Theme theme = context.getTheme();
			TypedValue typedValue = new TypedValue();
			// If the theme does not resolve textAppearanceLargeInverse, the TextView keeps its
			// default appearance.
			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, typedValue, true)) {
				tv.setTextAppearance(context, typedValue.resourceId);
			}

			// setMinHeight takes raw pixels, unlike the padding values, which are converted from
			// dp.
			tv.setMinHeight(65);
			tv.setCompoundDrawablePadding((int) dipToPixels(res, 14));
		} else {
			tv = (TextView) convertView;
		}

		// Tag, text and icon are set on every call because a recycled row still holds the previous
		// item's values.
		tv.setTag(item);
		tv.setText(item.title);
		tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

		return tv;
	}
}
