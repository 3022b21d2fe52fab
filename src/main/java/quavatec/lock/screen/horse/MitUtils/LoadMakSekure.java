/*
 * Exposes two native methods from the MakSekure library, which the static block loads when the
 * class is first initialized.
 */
package quavatec.lock.screen.horse.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context context;

    static {
        System.loadLibrary("MakSekure");
    }

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    public native String QuavatecAdsService();

    public native String xsdjzfrop();
}
