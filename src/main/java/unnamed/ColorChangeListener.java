package unnamed;

/** Told of each colour the advanced colour picker's sliders make (packed ARGB). */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
