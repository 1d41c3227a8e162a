/*
 * Asks the user to confirm setting the gallery image at a captured position as the wallpaper. Yes
 * passes this listener and the dialog to WallpaperConfirmListener, and no cancels. The buttons are
 * found by the delete_yes and delete_no ids, so setwall_confirmation must declare views with those
 * ids.
 */
package app.gallery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import autoc.utoutp.hotoeditor.R;

class WallpaperClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    final int position;

    WallpaperClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The translucent theme lets the screen behind stay visible around the dialog.
        final Dialog dialog = new Dialog(this.adapter.activity, android.R.style.Theme_Translucent);
        // Requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.setwall_confirmation);
        // Only the layout's own content shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside cancels, the same as no.
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.delete_yes).setOnClickListener(new WallpaperConfirmListener(this, dialog));
        dialog.findViewById(R.id.delete_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
