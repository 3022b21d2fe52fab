/*
 * Binds a list of AdsGridItem entries to grid cells, each showing a network-loaded icon and the
 * app's name. getView reuses recycled cells through a ViewHolder stored in the view tag. Icons
 * load through the ImageLoader that AppController keeps for the whole process, so every adapter
 * shares one bitmap cache.
 */
package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import quavatec.lock.screen.horse.R;

public class AdsGridAdapter extends ArrayAdapter<AdsGridItem> {
    private int layoutResId;

    Context context;
    ArrayList<AdsGridItem> items = new ArrayList<>();

    /**
     * The list goes to ArrayAdapter and is also kept here, so getView reads from the same list the
     * adapter counts.
     */
    public AdsGridAdapter(Context context, int layoutResId, ArrayList<AdsGridItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The cast means the context must be an Activity. Any other Context throws
            // ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = (NetworkImageView) convertView.findViewById(R.id.appicon);
            holder.name = (TextView) convertView.findViewById(R.id.txt_grid_appname);

            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder, so the findViewById lookups run only
            // once per cell.
            holder = (ViewHolder) convertView.getTag();
        }

        AdsGridItem item = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // This runs on every bind, so a recycled cell's icon is swapped for the current item's
        // URL.
        holder.icon.setImageUrl(item.getIconUrl(), imageLoader);
        holder.name.setText(item.getAppName());

        return convertView;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView name;
    }
}
