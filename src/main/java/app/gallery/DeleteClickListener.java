/*
 * Asks the user to confirm deleting the gallery image at a position fixed when GalleryAdapter
 * bound the row. Yes passes this listener and the dialog to DeleteConfirmListener, which reads the
 * adapter and position back from it. No, or a tap outside, cancels without touching any file.
 */
package app.gallery;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import autoc.utoutp.hotoeditor.R;

class DeleteClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    final int position;

    DeleteClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final Dialog dialog = new Dialog(this.adapter.activity, android.R.style.Theme_Translucent);
        // Requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_confirmation);
        // A transparent window lets the layout draw its own box instead of the theme's frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside has the same effect as pressing no.
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.delete_yes).setOnClickListener(new DeleteConfirmListener(this, dialog));
        dialog.findViewById(R.id.delete_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
