/*
 * Carries out a confirmed delete: it removes the file from storage, drops its path from the
 * adapter's shared list, closes both dialogs, asks the media scanner to look at the path again and
 * refreshes the list.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class DeleteConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final DeleteClickListener listener;

    DeleteConfirmListener(DeleteClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The path is read before the list entry is removed, because removal shifts every later
        // entry down by one.
        File file = new File(this.listener.adapter.images.get(this.listener.position));
        if (file.exists()) {
            file.delete();
        }
        // The entry is removed whether or not the file existed or delete succeeded.
        this.listener.adapter.images.remove(this.listener.position);
        // the preview dialog only exists once an image icon has been tapped
        if (this.listener.adapter.dialog != null) {
            this.listener.adapter.dialog.cancel();
        }
        this.dialog.cancel();
        // The URI still names the deleted file, so the scanner looks at that path again.
        this.listener.adapter.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        this.listener.adapter.notifyDataSetChanged();
        // For example, deleting the only image leaves size 0 and shows this message.
        if (this.listener.adapter.images.size() == 0) {
            Toast.makeText(this.listener.adapter.activity, "No Image Found..", Toast.LENGTH_LONG).show();
        }
    }
}
