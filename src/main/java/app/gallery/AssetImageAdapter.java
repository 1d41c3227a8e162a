/*
 * Shows one image per asset path in a list or grid, decoding each asset from the app's assets and
 * scaling it to 50 by 60 pixels. The path list and context come from the constructor and are read
 * on each getView call.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import autoc.utoutp.hotoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetImageAdapter extends BaseAdapter {
    /**
     * getView builds a new holder on each call and never stores it on the row, so it only names
     * the image view for that one bind.
     */
    public class ImageHolder {
        ImageView imageView;
    }
    ArrayList<String> assetPaths;
    Context context;

    public AssetImageAdapter(ArrayList<String> paths, Context context) {
        this.assetPaths = paths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssetImageAdapter.ImageHolder holder = new AssetImageAdapter.ImageHolder();
        // A row is inflated only when no recycled view is offered, so a reused row keeps its
        // layout and only its bitmap changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.bg_item, null);
        }
        holder.imageView = convertView.findViewById(R.id.cvTextureItem);
        // The stream closes whether decoding succeeds or not; if the asset cannot be opened, the
        // IOException is printed and the row keeps whatever image it showed before.
        try (InputStream in = this.context.getAssets().open(this.assetPaths.get(position))) {
            // Every image becomes exactly 50 by 60 whatever its aspect ratio, and false turns off
            // bilinear filtering during the scale.
            holder.imageView.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 50, 60, false));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
