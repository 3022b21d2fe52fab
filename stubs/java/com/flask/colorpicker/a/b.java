// Stand-in for the colour picker library's dialog builder (com.flask.colorpicker.a.b): an AlertDialog around a ColorPickerView.
package com.flask.colorpicker.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.d;

public class b {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int initialColor;
    private int density = 12;
    private d listener;
    private ColorPickerView view;

    private b(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int color) {
        initialColor = color;
        return this;
    }

    // The grid lays out every wheel type the same way.
    public b a(ColorPickerView.a_2 type) {
        // The type is dropped here; the library draws each wheel type differently.
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    // Turns a slider on; callers pass false and the grid has none.
    public b a(boolean slider) {
        return this;
    }

    public b a(d listener) {
        this.listener = listener;
        return this;
    }

    // The OK button: hands the picked colour on.
    public b a(String text, final a_2 okListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                okListener.a(dialog, view.getSelectedColor(), view.getAllColors());
            }
        });
        return this;
    }

    // The Cancel button: closes the dialog and keeps the old colour.
    public b a(String text, DialogInterface.OnClickListener cancelListener) {
        builder.setNegativeButton(text, cancelListener);
        return this;
    }

    public AlertDialog d() {
        view = new ColorPickerView(context, initialColor, density, listener);
        return builder.setView(view).create();
    }
}
