/*
 * Backs a gallery of image file paths: each row shows its image through Glide and carries share,
 * set-as-wallpaper and delete buttons. Set-as and delete open confirmation dialogs through
 * WallpaperClickListener and DeleteClickListener, whose confirm listeners reach back into this
 * adapter's activity, images list, dialog field and setWallpaper. Deletion removes entries from
 * the shared list and calls notifyDataSetChanged, which rebinds the rows with new positions. Share
 * and the delete scan send file URIs, which the constructor's StrictMode VM policy allows.
 */
package app.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import shared.app.core.config.AppData;

import autoc.utoutp.hotoeditor.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    /**
     * Hosts the dialogs, toasts, intents and display metrics used here and by the listeners.
     */
    Activity activity;
    /**
     * Set when a row icon is tapped; DeleteConfirmListener cancels it when it is not null.
     */
    Dialog dialog;
    /**
     * This empty list is replaced by the constructor's list, which is held by reference, so
     * deletions also change the caller's list.
     */
    ArrayList<String> images = new ArrayList();
    ImageView shareButton;
    ImageView deleteButton;
	ImageView setAsButton;

    static class GalleryHolder{
        ImageView icon;
    }

    public GalleryAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Decodes the whole file in ARGB_8888, sets it as the system wallpaper and then suggests half
     * the display size; an IOException is printed and no toast is shown.
     */
    final void setWallpaper(String msg, String path) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.activity);
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wallpaperSizeY = dm.heightPixels;
        int wallpaperSizeX = dm.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(path, options));
            // On a 1080 by 2340 display this suggests 540 by 1170.
            wallpaperManager.suggestDesiredDimensions(wallpaperSizeX / 2, wallpaperSizeY / 2);
            Toast.makeText(this.activity, "Wallpaper Set", Toast.LENGTH_LONG).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the path.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_gallary, parent, false);
            holder = new GalleryHolder();
            holder.icon = convertView.findViewById(R.id.imgIcon);
            // This listener does not depend on position, so it is attached only when the row is
            // inflated; it builds a Dialog and stores it in dialog without showing it.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryAdapter.this.dialog = new Dialog(GalleryAdapter.this.activity, android.R.style.Theme_Translucent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (GalleryHolder) convertView.getTag();
        }
        // These fields always hold the buttons of the row bound most recently.
        this.deleteButton = convertView.findViewById(R.id.imgDelete);
        this.shareButton = convertView.findViewById(R.id.imgShare);
        this.setAsButton = convertView.findViewById(R.id.imgSetAs);

        // Listeners are attached on every bind, so a reused row acts on the position it shows now.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The share text is built from AppData's app and developer names.
                share.putExtra(Intent.EXTRA_TEXT, AppData.appName + " Create By : " + AppData.developerName);
                // The stream points at the file for the position bound now, read when the button
                // is pressed.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(GalleryAdapter.this.images.get(position))));
                GalleryAdapter.this.activity.startActivity(Intent.createChooser(share, "Share Image using"));
            }
        });
        this.setAsButton.setOnClickListener(new WallpaperClickListener(this, position));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        // The icon loads on every bind, recycled rows included, so it always follows position.
        Glide.with(this.activity).load(this.images.get(position)).into(holder.icon);
        System.gc();
        return convertView;
    }
}
