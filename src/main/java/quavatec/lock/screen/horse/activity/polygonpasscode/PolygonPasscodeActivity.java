/*
 * Collects a four-digit PIN on a keypad of ten polygon keys built in code over a RelativeLayout,
 * then saves it and opens the confirm screen. The hidden EditText holds the digits typed so far,
 * and pinDots shows one filled dot for each digit. The key images come from ThemeAssets for the
 * shape index stored in preferences. Clear empties both the dots and the input; Cancel closes the
 * screen.
 */
package quavatec.lock.screen.horse.activity.polygonpasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;

/**
 * First step of the polygon PIN: four digits on the polygon keys, stored as
 * "prf_set_polygon_pin_code" and handed to PolygonPasscodeConfirmActivity as "CirclePin".
 */
public class PolygonPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLayout;
    EditText pinInput;
    /**
     * Dot k is filled once the PIN reaches k + 1 digits.
     */
    ImageView[] pinDots = new ImageView[PIN_LENGTH];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_polygon_passcode);

        pinLayout = (RelativeLayout) findViewById(R.id.rel_circle_pin);
        pinInput = (EditText) findViewById(R.id.edt_circle_pin_code);
        // The input is never shown; it only stores the digits.
        pinInput.setVisibility(View.GONE);
        pinDots[0] = (ImageView) findViewById(R.id.pin_code_round1);
        pinDots[1] = (ImageView) findViewById(R.id.pin_code_round2);
        pinDots[2] = (ImageView) findViewById(R.id.pin_code_round3);
        pinDots[3] = (ImageView) findViewById(R.id.pin_code_round4);
        findViewById(R.id.txt_Clear).setOnClickListener(this);
        findViewById(R.id.txt_Cancel).setOnClickListener(this);
        ((ImageView) findViewById(R.id.img_PolygonPinLock_Background)).setImageBitmap(new BitmapHelper(this).getBackgroundBitmap());
        setupKeypad();
    }

    private void setupKeypad() {
        ThemeAssets shapeProvider = new ThemeAssets(this);
        int shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_polygonpinlock_shape_position", 0);
        // At least ten frames are read, one per digit in digit order.
        ArrayList<Bitmap> frames = shapeProvider.getFrames(shapePosition);

        // Keys are placed from the 540, 720 or 1080 px table, or the 720 px one scaled to any
        // other width, as in the confirm screen.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // size is used only with the table margins, so a width of 540 takes 75 and any width with
        // no table never uses it.
        int size = screenWidth == 720 ? 135 : screenWidth == 1080 ? 210 : 75;
        // A null xMargins marks a width with no table and picks the scaled layout below; in that
        // case yMargins falls back to the 540 table but is not read.
        int[] xMargins = screenWidth == 720 ? Constants.POLYGON_LEFT_720 : screenWidth == 1080 ? Constants.POLYGON_LEFT_1080 : screenWidth == 540 ? Constants.POLYGON_LEFT_540 : null;
        int[] yMargins = screenWidth == 720 ? Constants.POLYGON_TOP_720 : screenWidth == 1080 ? Constants.POLYGON_TOP_1080 : Constants.POLYGON_TOP_540;

        // The key's id is its digit.
        for (int i = 0; i < 10; i++) {
            ImageView key = new ImageView(this);
            key.setImageBitmap(frames.get(i));
            key.setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
            // view.getId() in the key listener therefore returns the digit itself, from 0 to 9,
            // rather than a layout resource id.
            key.setId(i);
            key.setTag(i);
            key.setClickable(true);
            if (xMargins != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                // Absolute placement: key i is offset by its table margins from the layout's
                // top-left.
                params.setMargins(xMargins[i], yMargins[i], 0, 0);
                key.setLayoutParams(params);
            } else {
                // Layout params worked out from the 720 table for this screen width.
                key.setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.POLYGON_LEFT_720, Constants.POLYGON_TOP_720, i));
            }
            pinLayout.addView(key);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps after the fourth digit are ignored. The dot index is the new length
                    // minus one, so the first digit fills dot 0.
                    if (pinInput.getText().length() < PIN_LENGTH) {
                        pinInput.append(String.valueOf(view.getId()));
                        pinDots[pinInput.getText().length() - 1].setBackgroundResource(R.drawable.pin_code_round_full);
                    }
                    // Checked after the append, so the fourth tap saves and moves on in the same
                    // click; e.g. taps 3, 1, 4, 1 store "3141".
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        PrefUtils.putString(getApplicationContext(), "prf_set_polygon_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PolygonPasscodeConfirmActivity.class);
                        intent.putExtra("CirclePin", pinInput.getText().toString());
                        startActivity(intent);
                        // Finishing takes this screen off the back stack, so Back from the confirm
                        // screen does not return here.
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Cancel:
                finish();
                break;
            case R.id.txt_Clear:
                // Resets every dot and the input, so typing starts again from dot 0.
                for (ImageView dot : pinDots) {
                    dot.setBackgroundResource(R.drawable.pin_code_round_empty);
                }
                pinInput.setText("");
                break;
        }
    }
}
