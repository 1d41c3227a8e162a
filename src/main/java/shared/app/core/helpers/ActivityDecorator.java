/*
 * Sets FLAG_FULLSCREEN on the given activity's window when constructed; the object keeps nothing
 * afterwards.
 */
package shared.app.core.helpers;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Makes the activity's window full screen.
 */
public class ActivityDecorator {
    public ActivityDecorator(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
