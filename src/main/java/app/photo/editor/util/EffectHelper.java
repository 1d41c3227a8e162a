/*
 * Builds Android ColorMatrix values of four kinds (saturation, per-channel scale, a channel swap
 * and a hand-written scale-plus-offset matrix) and sets one of them as an ImageView's colour
 * filter. Each public method builds a fresh matrix and passes it to apply, so effects never stack:
 * a second call replaces the first filter, and applyOriginal clears it. Only the drawing changes;
 * the view's bitmap is left as it is.
 */
package app.photo.editor.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the editor: each one sets its own colour-matrix filter on an ImageView, and
 * applyOriginal takes it off again.
 */
public class EffectHelper {

    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // Alpha is scaled by 1, so transparency is kept; each colour channel is multiplied and
        // clamped to 255, e.g. 200 scaled by 1.3 gives 255.
        matrix.setScale(red, green, blue, 1f);
        return matrix;
    }

    /** Gray first, then tinted by the given channel scales. */
    private static ColorMatrix toned(float red, float green, float blue) {
        ColorMatrix matrix = saturation(0f);
        // postConcat applies the scale after the gray step, so a pixel first becomes one gray
        // level g and then (g*red, g*green, g*blue); for toned(1.2, 0.35, 0.35), g = 100 gives
        // (120, 35, 35).
        matrix.postConcat(scale(red, green, blue));
        return matrix;
    }

    /** The same scale on every channel, plus an offset added to each. */
    private static ColorMatrix contrast(float scale, float offset) {
        // Rows are red, green, blue and alpha; each colour becomes scale * v + offset, clamped to
        // 0..255, so contrast(-1, 255) maps 200 to 55 and gives a negative.
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Each output channel takes the input channel at the given index (0 red, 1 green, 2 blue). */
    private static ColorMatrix channels(int red, int green, int blue) {
        // Row r of the 4 x 5 matrix starts at index 5 * r and the column picks the input channel,
        // so channels(2, 1, 0) sets indices 2, 6 and 10, swapping red and blue; index 18 copies
        // alpha to alpha, and without it every pixel would turn transparent.
        float[] values = new float[20];
        values[red] = 1;
        values[5 + green] = 1;
        values[10 + blue] = 1;
        values[18] = 1;
        return new ColorMatrix(values);
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0f));
    }

    public static void applyEffect2(ImageView view) {
        apply(view, toned(1.07f, 0.74f, 0.43f));
    }

    public static void applyEffect4(ImageView view) {
        apply(view, contrast(-1f, 255f));
    }

    public static void applyEffect5(ImageView view) {
        apply(view, saturation(2f));
    }

    public static void applyEffect6(ImageView view) {
        apply(view, scale(1.3f, 1.3f, 1.3f));
    }

    public static void applyEffect7(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 0.6f));
    }

    public static void applyEffect9(ImageView view) {
        apply(view, scale(1.2f, 1f, 0.75f));
    }

    public static void applyEffect11(ImageView view) {
        apply(view, scale(0.75f, 1f, 1.25f));
    }

    public static void applyEffect12(ImageView view) {
        apply(view, channels(2, 1, 0));
    }

    public static void applyEffect14(ImageView view) {
        apply(view, toned(1.2f, 0.35f, 0.35f));
    }

    public static void applyEffect15(ImageView view) {
        apply(view, scale(0.8f, 1.25f, 0.8f));
    }

    public static void applyEffect16(ImageView view) {
        apply(view, contrast(1.6f, -77f));
    }

    public static void applyEffect17(ImageView view) {
        apply(view, scale(1.15f, 0.8f, 1.25f));
    }

    public static void applyEffect18(ImageView view) {
        apply(view, saturation(0.4f));
    }

    public static void applyEffect19(ImageView view) {
        apply(view, contrast(0.8f, 50f));
    }

    public static void applyEffect20(ImageView view) {
        apply(view, channels(1, 0, 2));
    }

    public static void applyEffect21(ImageView view) {
        apply(view, toned(0.45f, 0.75f, 1.25f));
    }

    public static void applyEffect22(ImageView view) {
        apply(view, channels(1, 2, 0));
    }
}
