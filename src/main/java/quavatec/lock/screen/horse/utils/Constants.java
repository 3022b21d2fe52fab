package quavatec.lock.screen.horse.utils;

import android.widget.RelativeLayout;

import quavatec.lock.screen.horse.R;

public class Constants {

    public static final String shareText = "Try Horse Lock Screen: "
            + "https://play.google.com/store/apps/details?id=quavatec.lock.screen.horse";

    /** Font asset paths: the date/time fonts, the label fonts and the lock screen's defaults. */
    public static final String[] fontNames = {"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf", "fonts/DejaVuSans-Bold.ttf"};

    /** Thumbnail i stands for ThemeAssets frame i: frame(i+1).png and framemask(i+1).png. */
    public static final Integer[] FRAME_THUMBNAILS = {R.drawable.frame_thumb1, R.drawable.frame_thumb2,
            R.drawable.frame_thumb3, R.drawable.frame_thumb4, R.drawable.frame_thumb5, R.drawable.frame_thumb6};

    // Round keys, indexed by digit: left/top margins of keys 1..9, 0 placed clockwise on a circle
    // from its top, for screens 540, 720 and 1080 px wide (keys 75, 135 and 200-210 px).
    public static final int[] ROUND_LEFT_540 = {133, 232, 332, 394, 394, 332, 232, 133, 71, 71};
    /**
     * Arrays pair up by index: key i sits at (LEFT[i], TOP[i]), and each array needs all ten
     * entries. In the 720 layout the furthest key ends at 564 + 135 = 699 px across and 570 + 135
     * = 705 px down.
     */
    public static final int[] ROUND_TOP_540 = {32, 0, 32, 117, 223, 308, 340, 308, 223, 117};
    public static final int[] ROUND_LEFT_720 = {125, 292, 460, 564, 564, 460, 293, 125, 21, 21};
    public static final int[] ROUND_TOP_720 = {54, 0, 54, 197, 373, 516, 570, 516, 373, 197};
    public static final int[] ROUND_LEFT_1080 = {182, 435, 688, 844, 844, 688, 435, 182, 26, 26};
    public static final int[] ROUND_TOP_1080 = {82, 0, 82, 297, 563, 778, 860, 778, 563, 297};

    // Polygon keys, indexed by digit: keys 1..9, 0 placed clockwise on a heart-shaped ring from
    // its left lobe, for the same screens (keys 75, 135 and 210 px).
    public static final int[] POLYGON_LEFT_540 = {52, 142, 232, 322, 412, 412, 322, 232, 142, 52};
    public static final int[] POLYGON_TOP_540 = {85, 0, 85, 0, 85, 170, 255, 340, 255, 170};
    public static final int[] POLYGON_LEFT_720 = {32, 162, 292, 422, 552, 552, 422, 292, 162, 32};
    public static final int[] POLYGON_TOP_720 = {145, 0, 145, 0, 145, 290, 435, 580, 435, 290};
    public static final int[] POLYGON_LEFT_1080 = {25, 230, 435, 640, 845, 845, 640, 435, 230, 25};
    public static final int[] POLYGON_TOP_1080 = {220, 0, 220, 0, 220, 440, 660, 880, 660, 440};

    /** Size and margins of key i on a screen width with no table above: the 720 px layout scaled to it. */
    public static RelativeLayout.LayoutParams scaledKeyParams(int screenWidth, int[] left720, int[] top720, int i) {
        // Values are multiplied before the integer division, which truncates. At 1080 px wide a
        // key is 135 * 1080 / 720 = 202 px, and a margin of 125 becomes 187. i must be from 0 to
        // 9.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(135 * screenWidth / 720, 135 * screenWidth / 720);
        params.setMargins(left720[i] * screenWidth / 720, top720[i] * screenWidth / 720, 0, 0);
        return params;
    }
}
