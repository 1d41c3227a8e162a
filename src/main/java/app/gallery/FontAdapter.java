/*
 * Fills a list with one row per font asset name, drawing each row's label in the font loaded from
 * that asset. Rows are recycled through a holder kept in the view's tag, so only the typeface is
 * reloaded on each bind. getItem returns null and getItemId returns 0 for every row.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import autoc.utoutp.hotoeditor.R;

public class FontAdapter extends BaseAdapter {
    private Context context;
    private final String[] fontNames;

    /**
     * Kept in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView label;
        Typeface typeface;
    }

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return this.fontNames.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FontAdapter.ViewHolder viewHolder;
        if (view == null) {
            // The context is cast to Activity, so the constructor must receive an Activity or this
            // throws ClassCastException on the first inflate.
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.listitem_fontstyle, viewGroup, false);
            viewHolder = new FontAdapter.ViewHolder();
            viewHolder.label = view.findViewById(R.id.img_grid_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (FontAdapter.ViewHolder) view.getTag();
        }
        // A new typeface is built from the asset on each bind, recycled rows included, so the
        // label always matches index i.
        viewHolder.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontNames[i]);
        viewHolder.label.setTypeface(viewHolder.typeface);
        return view;
    }
}
