/*
 * Subclasses inherit an onSearchRequested that returns false and starts nothing.
 */
package uc.ucphotoshot.UI;

import android.app.Activity;

/**
 * An activity that the search key does not leave.
 */
public class NoSearchActivity extends Activity {

    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
