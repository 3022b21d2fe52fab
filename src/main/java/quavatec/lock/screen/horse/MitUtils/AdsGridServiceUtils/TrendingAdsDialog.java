package quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import quavatec.lock.screen.horse.R;

/**
 * The hot apps dialog: the exit dialog's ads grid with a title and a Close button.
 */
public class TrendingAdsDialog extends AdsGridDialog {

    public TrendingAdsDialog(Activity activity) {
        // The base constructor builds the dialog, so its views exist to be relabelled here.
        super(activity);
        ((TextView) dialog.findViewById(R.id.txt_AdsTitle)).setText("Hot Apps");
        ((TextView) dialog.findViewById(R.id.btn_Cancel)).setText("Close");
        // With Exit hidden, the shared onClick can only dismiss.
        dialog.findViewById(R.id.btn_Exit).setVisibility(View.GONE);
    }
}
