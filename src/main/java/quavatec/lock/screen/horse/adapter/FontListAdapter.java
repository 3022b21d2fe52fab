/*
 * Lists font asset paths as simple_list_item_1 rows, each showing the file's name as text, drawn
 * in a typeface loaded from that same asset.
 */
package quavatec.lock.screen.horse.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of font asset paths, each showing the font's name written in that font. */
public class FontListAdapter extends ArrayAdapter<String> {

    public FontListAdapter(Context context, String[] fontPaths) {
        super(context, android.R.layout.simple_list_item_1, fontPaths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        String path = getItem(position);
        // Keeps the text after the last '/' and removes ".ttf", so "fonts/DejaVuSans.ttf" shows as
        // "DejaVuSans"; a path with no '/' gives index -1 + 1 = 0 and is kept whole.
        row.setText(path.substring(path.lastIndexOf('/') + 1).replace(".ttf", ""));
        row.setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
        return row;
    }
}
