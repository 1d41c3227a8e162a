package autoc.utoutp.hotoeditor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dispatches a one-finger gesture to a view, as a user's finger would: down at the first point,
 * a move through each of the others, up at the last.
 */
public final class Touches {
    private Touches() {
    }

    public static void drag(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        send(view, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(view, down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(view, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void send(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
