/*
 * Builds a hue, saturation and value color picker as a vertical stack of three inflated slider
 * rows. The hsv array is the shared state: setColor fills it from an ARGB int and pushes it into
 * the sliders, while a user drag reads all three sliders back into it, recomputes the int color
 * and tells the listener. Both paths then rebuild every slider's gradient from the current HSV, so
 * each track previews the colors its own knob would give.
 */
package com.fenvoro.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenvoro.puffinTV.CloudApps.R;

import unnamed.ColorChangeListener;
import unnamed.ColorSliderView;

public class ColorPickerAdvanced extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public ColorChangeListener listener;
    public int color;
    /**
     * Holds hue in degrees and saturation and value as 0..1 fractions, the layout Color.HSVToColor
     * and colorToHSV use; it is all zeros, and color is 0, until setColor or a user drag.
     */
    public final float[] hsv = new float[3];
    public ColorSliderView hueSlider;
    public ColorSliderView saturationSlider;
    public ColorSliderView valueSlider;

    public ColorPickerAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSliders();
    }

    public ColorPickerAdvanced(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initSliders();
    }

    public final void initSliders() {
        this.setOrientation(LinearLayout.VERTICAL);

        // Rows are added in call order, which fixes their top-to-bottom order; the maxima give
        // whole-degree steps for hue and percent steps for the other two.
        this.hueSlider = this.createSlider(R.string.color_picker_hue, 360, this);
        this.saturationSlider = this.createSlider(R.string.color_picker_saturation, 100, this);
        this.valueSlider = this.createSlider(R.string.color_picker_value, 100, this);
        updateSliders();
    }

    public ColorSliderView createSlider(int title, int max, SeekBar.OnSeekBarChangeListener listener) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.color_picker_advanced_component, null);
        this.addView(view);

        return new ColorSliderView(view, title, max, listener);
    }

    public final void updateSliders() {
        // Fractions become percent steps clamped to 0..100; for example 0.456 rounds to 46.
        int saturation = Math.max(Math.min(Math.round(this.hsv[1] * 100), 100), 0);
        int value = Math.max(Math.min(Math.round(this.hsv[2] * 100), 100), 0);

        hueSlider.setProgress(this.hsv[0]);
        saturationSlider.setProgress(saturation);
        valueSlider.setProgress(value);

        updateHueGradient();
        updateSaturationGradient();
        updateValueGradient();
    }

    public final void updateHueGradient() {
        // Seven stops at 0, 60, ..., 360 degrees, so the track starts and ends on the same hue;
        // the current saturation and value are kept in every stop.
        final int colorCount = 7;
        float[] tmpHSV = new float[3];

        tmpHSV[1] = this.hsv[1];
        tmpHSV[2] = this.hsv[2];

        int[] colors = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            float hue = 60f * i;
            tmpHSV[0] = hue;
            colors[i] = Color.HSVToColor(tmpHSV);
        }

        hueSlider.setColors(colors);
    }

    public final void updateSaturationGradient() {
        float[] tmpHSV = new float[3];
        tmpHSV[0] = this.hsv[0];
        // Track runs from grey at saturation 0 to full saturation at the current hue and value.
        tmpHSV[1] = 0f;
        tmpHSV[2] = this.hsv[2];

        int[] colors = new int[2];
        colors[0] = Color.HSVToColor(tmpHSV);

        tmpHSV[1] = 1f;
        colors[1] = Color.HSVToColor(tmpHSV);

        saturationSlider.setColors(colors);
    }

    public final void updateValueGradient() {
        float[] tmpHSV = new float[3];
        tmpHSV[0] = this.hsv[0];
        tmpHSV[1] = this.hsv[1];
        // Track runs from black at value 0 to full brightness at the current hue and saturation.
        tmpHSV[2] = 0f;

        int[] colors = new int[2];
        colors[0] = Color.HSVToColor(tmpHSV);

        tmpHSV[2] = 1f;
        colors[1] = Color.HSVToColor(tmpHSV);

        valueSlider.setColors(colors);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes reported with fromUser false, such as programmatic progress updates, are
        // ignored, so they never rewrite hsv or fire the listener.
        if (fromUser) {
            // All three sliders are reread, not just the moved one; percent progress divides back
            // to a fraction, so 46 becomes 0.46.
            this.hsv[0] = (float) hueSlider.getProgress();
            this.hsv[1] = (float) saturationSlider.getProgress() / 100;
            this.hsv[2] = (float) valueSlider.getProgress() / 100;
            this.color = Color.HSVToColor(hsv);

            updateHueGradient();
            updateSaturationGradient();
            updateValueGradient();

            if (this.listener != null) {
                this.listener.onColorChanged(this.getColor());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
        // The listener is not called here; only user drags report a change.
        Color.colorToHSV(color, hsv);

        updateSliders();
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }
}
