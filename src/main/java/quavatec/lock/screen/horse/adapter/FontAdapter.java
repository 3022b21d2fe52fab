package quavatec.lock.screen.horse.adapter;

import android.content.Context;

/** The label font list: the same rows as FontListAdapter. */
public class FontAdapter extends FontListAdapter {

    public FontAdapter(Context context, String[] fontPaths) {
        super(context, fontPaths);
    }
}
