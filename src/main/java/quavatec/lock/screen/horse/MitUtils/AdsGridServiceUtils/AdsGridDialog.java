package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import quavatec.lock.screen.horse.MitUtils.AdsHelper;
import quavatec.lock.screen.horse.R;

/**
 * The exit dialog: the ads grid, Exit (finishes the activity) and Cancel (closes the dialog).
 */
public class AdsGridDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    Activity activity;
    Dialog dialog;
    GridView adsGridView;

    public AdsGridDialog(Activity activity) {
        this.activity = activity;
        // The dialog is built once and reused by every show().
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_ads_grid);
        adsGridView = (GridView) dialog.findViewById(R.id.grid_ads);
        adsGridView.setOnItemClickListener(this);
        dialog.findViewById(R.id.btn_Cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_Exit).setOnClickListener(this);
    }

    public void show() {
        // The ads arrive after the dialog is built, so the grid takes the current list each time.
        adsGridView.setAdapter(new AdsGridAdapter(activity, R.layout.ads_griditem, AdsGridItem.getAds()));
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening an app's store page leaves the dialog open.
        AdsHelper.openApp(activity, ((AdsGridItem) parent.getItemAtPosition(position)).getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only Exit also finishes the activity.
        dialog.dismiss();
        if (v.getId() == R.id.btn_Exit) {
            activity.finish();
        }
    }
}
