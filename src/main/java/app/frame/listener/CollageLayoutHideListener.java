/*
 * On a long press, sets the given layout to GONE, which hides it and frees the space it took.
 */
package app.frame.listener;

import android.view.View;
import android.widget.LinearLayout;

import com.teltezo.Activity.UnlimitedCollageActivity;

public class CollageLayoutHideListener implements View.OnLongClickListener {

    /**
     * The layout to hide, taken from the constructor.
     */
    public final LinearLayout layout;

    public CollageLayoutHideListener(UnlimitedCollageActivity unlimitedCollageActivity, LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        this.layout.setVisibility(View.GONE);
        return false;
    }
}
