package app.gallery;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import autoc.utoutp.hotoeditor.R;

/**
 * Asks for confirmation before the image at the captured position is deleted.
 */
class DeleteClickListener implements View.OnClickListener {
    final GalleryAdapter adapter;
    final int position;

    DeleteClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        final Dialog dialog = new Dialog(this.adapter.activity, android.R.style.Theme_Translucent);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.delete_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);
        // Passes this listener and the dialog on, so the confirm step can reach the adapter and
        // close the dialog.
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
