/*
 * Builds a horizontal row of a fixed-width white label and a half-scale image button. The button
 * shows its icon only while it has focus.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;

public class SuggestionRowView extends LinearLayout {
    public Context context;
    public String key;
    public String label;
    public TextView labelView;
    public ImageButton actionButton;
    public ItemListener listener;

    public interface ItemListener {

    }

    /** Shows the button's icon only while it has focus. */
    public static class FocusChangeListener implements OnFocusChangeListener {
        /**
         * Holds the row so the listener can reach its action button.
         */
        public final SuggestionRowView row;
        public final Context context;

        public FocusChangeListener(SuggestionRowView row, Context context) {
            this.row = row;
            this.context = context;
        }

        @Override
        public void onFocusChange(android.view.View view, boolean hasFocus) {
            // Swapping in the transparent drawable hides the icon without removing the button,
            // which can still be focused.
            row.actionButton.setImageResource(hasFocus ? R.drawable.btn_delete : R.drawable.transparent);
        }
    }

    public SuggestionRowView(Context context, String key, String label) {
        super(context);
        // The row starts with no listener.
        this.listener = null;
        this.context = context;
        this.key = key;
        this.label = label;
        setOrientation(HORIZONTAL);

        //adding label view

        labelView = new TextView(context);
        labelView.setText(this.label);
        // Padding is in raw pixels: 72 on the left, 12 above and below, none on the right.
        labelView.setPadding(72, 12, 0, 12);
        labelView.setTextColor(Color.WHITE);
        // The single-argument setTextSize uses scaled pixels, so 18 follows the user's font scale.
        labelView.setTextSize(18.0f);
        labelView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        //adding action button
        actionButton = new ImageButton(context);
        actionButton.setBackgroundColor(Color.TRANSPARENT);
        // Starts transparent, matching the unfocused state, until focus arrives.
        actionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.transparent));
        actionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Scaling halves only the drawn size; layout still measures the button at full size.
        actionButton.setScaleX(0.5f);
        actionButton.setScaleY(0.5f);
        actionButton.setOnFocusChangeListener(new FocusChangeListener(this, context));

        // adding views

        LinearLayout.LayoutParams LayLabelView = new LayoutParams(600, LayoutParams.WRAP_CONTENT);
        LayLabelView.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        addView(labelView, LayLabelView);

        LinearLayout.LayoutParams LayActionButton = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The button is centred within its own slot next to the label.
        LayActionButton.gravity = Gravity.CENTER;
        addView(actionButton, LayActionButton);

    }
}
