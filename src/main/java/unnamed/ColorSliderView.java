/*
 * Wraps one colour slider found under a root view: a label, a seek bar and a strip that shows a
 * left-to-right gradient. setColors repaints the strip from a private copy of the colours.
 * Progress is exposed as a float but is stored in the seek bar as an int.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;

public class ColorSliderView {
    public final TextView textView;
    public final SeekBar seekBar;
    public final View gradientView;

    public int[] colors;
    public GradientDrawable gradientDrawable;

    public ColorSliderView(View root, int text, int max, SeekBar.OnSeekBarChangeListener listener) {
        gradientView = root.findViewById(R.id.gradient);
        textView = root.findViewById(R.id.text);
        textView.setText(text);
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);

        seekBar = (SeekBar) root.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setMax(max);
        Context appContext = root.getContext();
        // The thumb is offset by half the handle drawable's width, e.g. a 40 px handle gives an
        // offset of 20.
        int thumbOffset = appContext.getResources().getDrawable(R.drawable.color_picker_advanced_select_handle).getIntrinsicWidth() / 2;
        seekBar.setThumbOffset(thumbOffset);
    }

    public void setColors(int[] colors) {
        // The array is cloned, so later edits to the caller's array do not change the stored
        // colours.
        this.colors = colors.clone();
        gradientDrawable.setColors(this.colors);
        gradientView.setBackground(gradientDrawable);
    }

    public void setProgress(float progress) {
        // The cast drops the fraction, so 12.9 becomes 12.
        seekBar.setProgress((int) progress);
    }

    public float getProgress() {
        return seekBar.getProgress();
    }

}
