package com.jalrinor.gui.material;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * A screen of a MaterialActivity: it gives the toolbar its title and subtitle, names itself for
 * analytics and sees keys before the activity.
 */
public class MaterialFragment extends Fragment {

    /**
     * Null or empty keeps the toolbar's title as it is.
     */
    protected String getTitle() {
        return null;
    }

    protected String getSubtitle() {
        return null;
    }

    /**
     * Null or empty sends no screen view.
     */
    public String getAnalyticsId() {
        return null;
    }

    /**
     * True when the fragment has handled the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
