package shared.app.core.helpers;

import android.app.Activity;
import android.util.Log;

/**
 * Logs each screen as it opens (the place for an analytics hook).
 */
public class ActivityTracker {
    public ActivityTracker(Activity activity) {
        Log.d("ActivityTracker", "opened " + activity.getClass().getSimpleName());
    }
}
