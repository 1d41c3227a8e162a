/*
 * Replacement for a rating dialog library, which is not served here; it keeps the names that the
 * app calls. The user picks stars in the given colour: a rating below the threshold asks for
 * feedback and hands the typed text to the listener; one at or above it opens the app's store page.
 */
package c.a.a;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class g extends Dialog {

    g(final c_2 builder) {
        super(builder.context);
        final Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("Rate this app");
        layout.addView(title);
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        stars.setProgressTintList(ColorStateList.valueOf(context.getColor(builder.starColor)));
        final EditText feedback = new EditText(context);
        feedback.setHint("What can we do better?");
        final Button submit = new Button(context);
        submit.setText("Submit");
        feedback.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        layout.addView(stars, new LinearLayout.LayoutParams(-2, -2));
        layout.addView(feedback);
        layout.addView(submit);
        setContentView(layout);

        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating >= builder.threshold) {
                    dismiss();
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    feedback.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (builder.listener != null) {
                    builder.listener.a(feedback.getText().toString());
                }
                dismiss();
            }
        });
    }

    public static class c_2 {
        public interface a_2 {
            void a(String feedback);
        }

        final Context context;
        float threshold = 3f;
        int starColor = android.R.color.holo_orange_light;
        a_2 listener;

        public c_2(Context context) {
            this.context = context;
        }

        /** The rating below which feedback is asked for. */
        public c_2 a(float threshold) {
            this.threshold = threshold;
            return this;
        }

        /** The colour resource of the stars. */
        public c_2 a(int starColor) {
            this.starColor = starColor;
            return this;
        }

        public c_2 a(a_2 listener) {
            this.listener = listener;
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}
