// Stand-in for the colour picker library's ColorPickerView (com.flask.colorpicker): a grid of swatches, one picked.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {

    // The wheel types; the grid lays out every type the same way.
    public enum a_2 {
        FLOWER
    }

    private final Integer[] colors;
    private final GradientDrawable[] swatches;
    private int selectedColor;

    // density swatches: evenly spaced hues, and white last. The initial colour stays picked until
    // a swatch is tapped.
    public ColorPickerView(Context context, int initialColor, int density, final d listener) {
        super(context);
        setColumnCount(4);
        selectedColor = initialColor;
        colors = new Integer[density];
        swatches = new GradientDrawable[density];
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // Offers a grid of fixed swatches, evenly spaced hues with white last, unlike the
        // library's view, which draws a colour wheel.
        for (int i = 0; i < density; i++) {
            final int color = i == density - 1 ? Color.WHITE
                    : Color.HSVToColor(new float[]{360f * i / Math.max(1, density - 1), 1f, 1f});
            colors[i] = color;
            swatches[i] = new GradientDrawable();
            swatches[i].setColor(color);
            View swatch = new View(context);
            swatch.setBackground(swatches[i]);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 6, size / 6, size / 6, size / 6);
            addView(swatch, params);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    markSelected();
                    if (listener != null) {
                        listener.a(color);
                    }
                }
            });
        }
        markSelected();
    }

    private void markSelected() {
        int stroke = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < swatches.length; i++) {
            swatches[i].setStroke(stroke, colors[i] == selectedColor ? Color.BLACK : Color.LTGRAY);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
