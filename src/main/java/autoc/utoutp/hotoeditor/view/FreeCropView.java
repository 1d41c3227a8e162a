package autoc.utoutp.hotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Shows the picture at the view's top-left, so view pixels are picture pixels, and lets the user
 * trace an outline on it. A drag traces a new outline, closed back to its first point when the
 * finger lifts; a tap after that chooses whether the inside (tap inside) or the outside is kept.
 */
public class FreeCropView extends View {
    /**
     * The traced outline, in picture pixels. A new view starts it empty.
     */
    public static ArrayList<Point> points = new ArrayList<>();
    private static boolean cropInside = true;

    private final Bitmap bitmap;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracing;

    public FreeCropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        points.clear();
        cropInside = true;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A white line on a black one shows on any picture.
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(6f);
        outerPaint.setColor(Color.BLACK);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(3f);
        innerPaint.setColor(Color.WHITE);
    }

    /**
     * True when the inside of the outline is to be kept; true for each new outline.
     */
    public static boolean isCropInside() {
        return cropInside;
    }

    private static Path outline() {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Path path = outline();
        canvas.drawPath(path, outerPaint);
        canvas.drawPath(path, innerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                tracing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracing && Math.hypot(x - downX, y - downY) > touchSlop) {
                    // The finger moves: this is a drag, and it starts a new outline.
                    tracing = true;
                    points.clear();
                    cropInside = true;
                    points.add(new Point((int) downX, (int) downY));
                }
                if (tracing) {
                    points.add(new Point((int) x, (int) y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracing) {
                    points.add(new Point((int) x, (int) y));
                    points.add(new Point(points.get(0)));
                } else if (!points.isEmpty()) {
                    // A tap: inside the outline keeps the inside, outside keeps the outside.
                    RectF bounds = new RectF();
                    Path path = outline();
                    path.computeBounds(bounds, true);
                    Region region = new Region();
                    region.setPath(path, new Region((int) bounds.left, (int) bounds.top,
                            (int) bounds.right + 1, (int) bounds.bottom + 1));
                    cropInside = region.contains((int) x, (int) y);
                }
                break;
        }
        invalidate();
        return true;
    }
}
