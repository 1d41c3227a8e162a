/*
 * Shows one thumbnail per MoreAppItem in a RecyclerView, loaded by Glide from the item's image
 * URL. onCreateViewHolder inflates the row and the holder looks up its image view once.
 * onBindViewHolder only swaps in the image for the position, so a recycled holder shows the new
 * item's picture.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MoreAppItem;

import autoc.utoutp.hotoeditor.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppHolder> {
    private Context context;
    private List<MoreAppItem> models;

      /**
       * The image view is looked up once per created view, so binds skip findViewById.
       */
      public class MoreAppHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MoreAppHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.moreappimg);
        }
    }

    public MoreAppAdapter(Context context, List<MoreAppItem> models) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.models.size();
    }

    @Override
    public void onBindViewHolder(MoreAppHolder holder, int position) {
        MoreAppItem model = this.models.get(position);
        // Glide replaces any pending load into the same view, so a quickly recycled holder does
        // not show the earlier item's image.
        Glide.with(this.context).load(model.getImageUrl()).into(holder.thumbnail);
    }

    @Override
    public MoreAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and false leaves attaching the row to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_more_app_item, parent, false);
        return new MoreAppHolder(view);
    }
}
