// Stand-in for the colour picker library's OK listener (com.flask.colorpicker.a.a_2): handed the picked colour.
package com.flask.colorpicker.a;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
