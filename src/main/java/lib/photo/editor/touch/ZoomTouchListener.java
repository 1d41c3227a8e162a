/*
 * Moves and scales the view it is attached to by changing its translation and scale, keeping the
 * last raw finger position between events.
 */
package lib.photo.editor.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view it is set on; two fingers pinch-scale it.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    /**
     * This is zero when no pinch is going on; it is set from the spacing of the first two fingers
     * when the second one lands.
     */
    private float startSpacing;
    private float startScale;

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpacing > 0) {
                        // The scale is relative to where the pinch began: starting at scale 1 with
                        // fingers 100 pixels apart, 150 apart gives 1.5.
                        float scale = startScale * spacing(event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    break;
                }
                // Raw coordinates, since the view moves under the finger.
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startSpacing = 0;
                // The finger that stays carries the drag on.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX less getX is the view's offset on screen, so adding the staying finger's
                // local x gives its raw x. Returning here skips the update below, which reads
                // pointer 0, possibly the finger lifting.
                lastX = event.getRawX() - event.getX() + event.getX(stay);
                lastY = event.getRawY() - event.getY() + event.getY(stay);
                return true;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
