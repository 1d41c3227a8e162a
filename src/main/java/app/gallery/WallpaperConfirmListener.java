/*
 * Applies a confirmed wallpaper by passing the image path at the captured position to
 * setWallpaper, which decodes and sets the image before this dialog is cancelled.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;

class WallpaperConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final WallpaperClickListener listener;

    WallpaperConfirmListener(WallpaperClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.listener.adapter.setWallpaper("Diversity", this.listener.adapter.images.get(this.listener.position));
        this.dialog.cancel();
    }
}
