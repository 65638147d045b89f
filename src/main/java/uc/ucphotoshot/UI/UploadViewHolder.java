/*
 * Holder of one upload row's views, kept in public fields so an adapter can look each view up once
 * and reuse it; the empty constructor leaves all fields null.
 */
package uc.ucphotoshot.UI;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import uc.base.ui.UCProgressBar;

public final class UploadViewHolder {

	public UploadViewHolder() {
        super();
	}

    public ImageView thumbnail;
    public Button deleteButton;
    public TextView filePath;
    public Button retryButton;
    public ToggleButton pauseButton;
    public UCProgressBar progressBar;
    public TextView fileSize;
    public TextView uploadSpeed;
}
