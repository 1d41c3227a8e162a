/*
 * Shows one sticker per drawable resource id in a grid or list, loaded by Glide into each row's
 * image view. getItem returns the id and getItemId the position.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import autoc.utoutp.hotoeditor.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    ArrayList<Integer> stickerIds;
    Context context;
    /**
     * Overwritten on every bind, so it holds the image view of the row bound most recently.
     */
    ImageView imageView;
    private LayoutInflater inflater;

    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
        // The inflater is fetched once from the context and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.stickerIds.size();
    }

    @Override
    public Object getItem(int position) {
        return this.stickerIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root, the layout params on the root of sticker_item are not applied.
            convertView = this.inflater.inflate(R.layout.sticker_item, null);
        }
        this.imageView = convertView.findViewById(R.id.img_editing);
        // Glide treats an Integer as a drawable resource id.
        Glide.with(this.context).load(this.stickerIds.get(position)).into(this.imageView);
        System.gc();
        return convertView;
    }
}
