package autoc.utoutp.hotoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The editor's background strip: a horizontally scrolling adapter view that reports a tap to its
 * OnItemClickListener with the tapped position.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
