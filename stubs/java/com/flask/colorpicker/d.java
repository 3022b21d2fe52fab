// Stand-in for the colour picker library's selection listener (com.flask.colorpicker.d): told of each swatch tapped.
package com.flask.colorpicker;

public interface d {
    void a(int selectedColor);
}
