/*
 * Holds two ARGB_8888 copies of a picture: a read-only original and an editable one drawn through
 * editCanvas. Touch events change the editable copy according to the mode. Manual erase paints
 * with a CLEAR paint, restore paints with a shader of the original, and auto erase flood-fills the
 * touched colour to transparent. Each touch-down pushes a full snapshot onto the undo list and
 * empties the redo list, and undo and redo move snapshots between the two lists. Until
 * setImageBitmap has run, touches are refused.
 */
package autoc.utoutp.hotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Edits a copy of a picture under the finger. Modes: 0 zoom (touches ignored), 1 manual erase,
 * 2 auto erase of the touched colour region, 4 restore of the original pixels, 5 overlay (shows
 * the original of the picture loaded last, faintly). The brush sits offset pixels above the
 * finger. Each stroke or auto erase is one undo step.
 */
public class DrawingView extends View {
    /**
     * The original of the picture loaded last; the overlay view, which gets no picture of its
     * own, shows it.
     */
    private static Bitmap original;

    private Bitmap edited;
    private Canvas editCanvas;
    private int mode;
    private boolean editing;
    private int offset;
    private int radius = 10;
    private int threshold;
    /**
     * Each entry is a full copy of the picture, so a 320 x 160 picture costs 204800 bytes per
     * step.
     */
    private final ArrayList<Bitmap> undoSteps = new ArrayList<>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<>();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private float brushX;
    private float brushY;
    private boolean touching;

    public DrawingView(Context context) {
        super(context);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // SRC with the original as shader replaces the pixels under the stroke with the original's
        // pixels at the same coordinates, alpha included, so erased spots come back.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3f);
        brushPaint.setColor(Color.RED);
        overlayPaint.setAlpha(90);
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // The editable copy must be mutable for a Canvas to draw into it; the history is cleared
        // because its snapshots belong to the previous picture.
        edited = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(edited);
        restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        undoSteps.clear();
        redoSteps.clear();
        invalidate();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap getFinalBitmap() {
        return edited;
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    /** Brings back the last picture of from, keeping the present one in to. */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(edited.copy(Bitmap.Config.ARGB_8888, false));
        // The picture is cleared before drawing because drawBitmap blends over what is there;
        // without this, pixels that are transparent in the snapshot but opaque now would stay
        // opaque.
        edited.eraseColor(Color.TRANSPARENT);
        editCanvas.drawBitmap(from.remove(from.size() - 1), 0f, 0f, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == 5) {
            if (original != null) {
                canvas.drawBitmap(original, 0f, 0f, overlayPaint);
            }
            return;
        }
        if (edited != null) {
            canvas.drawBitmap(edited, 0f, 0f, null);
        }
        if (editing && touching && mode != 2) {
            canvas.drawCircle(brushX, brushY, radius, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in other modes lets the touch go to the parent views, and since
        // ACTION_DOWN is refused, the rest of that gesture never arrives here.
        if (!editing || edited == null || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        float x = event.getX();
        // The brush works offset pixels above the finger: with offset 200, a touch at y 280 edits
        // y 80.
        float y = event.getY() - offset;
        Paint paint = mode == 1 ? erasePaint : restorePaint;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken only on touch-down, before any change, so a whole stroke
                // is one undo step; a new edit drops the redo history.
                undoSteps.add(edited.copy(Bitmap.Config.ARGB_8888, false));
                redoSteps.clear();
                touching = true;
                if (mode == 2) {
                    eraseRegion((int) x, (int) y);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    editCanvas.drawCircle(x, y, radius, paint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != 2) {
                    paint.setStyle(Paint.Style.STROKE);
                    // A width of 2 * radius with round caps makes each segment from the last brush
                    // point as wide as the touch-down dot, so the stroke has no gaps.
                    paint.setStrokeWidth(radius * 2f);
                    editCanvas.drawLine(brushX, brushY, x, y, paint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        brushX = x;
        brushY = y;
        invalidate();
        return true;
    }

    /**
     * Makes transparent the connected region of pixels whose every channel is within threshold
     * of the pixel at (x, y).
     */
    private void eraseRegion(int x, int y) {
        int width = edited.getWidth();
        int height = edited.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        edited.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        // Each pixel is marked seen before it is queued, so it is queued at most once and the
        // queue array, as long as the picture, cannot overflow.
        boolean[] seen = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = y * width + x;
        seen[y * width + x] = true;
        while (head < tail) {
            int index = queue[head++];
            pixels[index] = Color.TRANSPARENT;
            int px = index % width;
            // Left and right become -1 at the row's ends so the fill does not wrap onto the next
            // or previous row; up and down beyond the picture fall outside 0..length and are
            // skipped below.
            int[] neighbours = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1, index - width, index + width};
            for (int next : neighbours) {
                // Neighbours are compared with the colour first touched, not with each other, so
                // the region cannot drift along a gradient; pixels not yet seen still hold their
                // first colours.
                if (next >= 0 && next < pixels.length && !seen[next] && near(pixels[next], target)) {
                    seen[next] = true;
                    queue[tail++] = next;
                }
            }
        }
        edited.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean near(int color, int target) {
        // Shifts 0, 8, 16 and 24 take blue, green, red and alpha. With threshold 10, 0xFFF50505 is
        // near 0xFFFF0000 (differences 5, 5, 10 and 0), and threshold 0 needs an exact match.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((color >> shift) & 255) - ((target >> shift) & 255)) > threshold) {
                return false;
            }
        }
        return true;
    }
}
