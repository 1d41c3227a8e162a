package lib.photo.editor.image;

import android.graphics.Bitmap;

public class BitmapScaler {
    /**
     * Scales the bitmap to fit inside width x height, keeping its ratio: 400x200 into 300x300
     * gives 300x150.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
