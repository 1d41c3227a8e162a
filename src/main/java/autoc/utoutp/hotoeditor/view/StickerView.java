/*
 * Subclass of CustomTextView whose listener hands back a StickerView instead of a CustomTextView;
 * setOperationListener wraps the given listener in a CustomTextView listener that forwards each of
 * the three callbacks.
 */
package autoc.utoutp.hotoeditor.view;

import android.content.Context;

/**
 * A sticker in the editor: a CustomTextView that shows a picture, with its own listener type.
 */
public class StickerView extends CustomTextView {

    public interface OperationListener {
        void onDeleteClicked();

        void onTouched(StickerView stickerView);

        void onTopIconClicked(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new CustomTextView.OperationListener() {
            @Override
            public void onDeleteClicked() {
                operationListener.onDeleteClicked();
            }

            @Override
            public void onTouched(CustomTextView view) {
                // The cast throws ClassCastException if the view passed back is not a StickerView.
                operationListener.onTouched((StickerView) view);
            }

            @Override
            public void onTopIconClicked(CustomTextView view) {
                operationListener.onTopIconClicked((StickerView) view);
            }
        });
    }
}
