/*
 * Plain holder for a list row's title text view and thumbnail image view.
 */
package uc.ucphotoshot.UI;

import android.widget.ImageView;
import android.widget.TextView;

public final class ThumbHolder {
	public TextView title;
	public ImageView thumbnail;
}
