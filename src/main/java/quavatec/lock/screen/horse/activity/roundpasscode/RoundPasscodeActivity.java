/*
 * Collects a new four-digit passcode on a ring of ten tappable shape keys laid over optional user
 * photos, then hands it to RoundPasscodeActivity's confirm screen. onCreate reads the display size
 * and builds the two helpers, then calls initViews before setupKeypad, because setupKeypad adds
 * views to the layout that initViews finds. setupKeypad places ten photo views and fills them from
 * saved image URIs masked to the chosen shape. It then places ten key views above them, and each
 * key's click appends a digit to a hidden EditText. The text of that EditText is the only input
 * state: its length drives the dots, and at four digits the PIN is saved and the confirm screen
 * starts.
 */
package quavatec.lock.screen.horse.activity.roundpasscode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

public class RoundPasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Digits accepted before the PIN is saved and the confirm screen opens; updatePinDots has one
     * dot view per position up to this value, so the dot views must change with it.
     */
    public static final int PIN_LENGTH = 4;
    RelativeLayout pinLockLayout;
    /**
     * Raw pixel size of the display, read once in onCreate; only screenWidth is used to pick the
     * key layout.
     */
    int screenWidth, screenHeight;
    EditText pinInput;
    TextView clearButton, cancelButton;
    /**
     * photoViews and keypadButtons are parallel arrays of ten: index i holds the photo and the key
     * for digit i, given the same size and margins.
     */
    ImageView pinDot1, pinDot2, pinDot3, pinDot4, photoViews[] = new ImageView[10],
            keypadButtons[] = new ImageView[10];
    /**
     * Index of the chosen key shape, read in setupKeypad and passed to every ThemeAssets lookup so
     * the masks, frames and hover drawable all belong to one shape.
     */
    int shapePosition;
    ImageView backgroundImage;
    BitmapHelper backgroundProvider;
    ThemeAssets shapeProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_round_pass_code);

        // The pixel sizes must be known before setupKeypad runs, since it compares screenWidth
        // against 720, 1080 and 540.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Log.e("TAG", "Width :" + screenWidth + "Height :" + screenHeight);

        // Both helpers must exist before setupKeypad, which uses them for the background, the
        // photo masks and the key frames.
        backgroundProvider = new BitmapHelper(this);
        shapeProvider = new ThemeAssets(this);
        initViews();
        setupKeypad();

    }

    private void initViews() {
        pinLockLayout = (RelativeLayout) findViewById(R.id.rel_round_pin_lock);
        pinInput = (EditText) findViewById(R.id.edt_round_pin_code);
        // The EditText is hidden and only buffers the typed digits; the four dots are the sole
        // visible feedback.
        pinInput.setVisibility(View.GONE);
        clearButton = (TextView) findViewById(R.id.txt_Clear);
        cancelButton = (TextView) findViewById(R.id.txt_Cancel);
        pinDot1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinDot2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinDot3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinDot4 = (ImageView) findViewById(R.id.pin_code_round4);
        backgroundImage = (ImageView) findViewById(R.id.img_RoundPinLock_Background);
        // Clear and Cancel go to this activity's onClick; the digit keys get their own listeners
        // in setupKeypad.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Photo views are added to pinLockLayout before the keys, so RelativeLayout draws each key
     * above the photo in the same spot.
     */
    private void setupKeypad() {
        backgroundImage.setImageBitmap(backgroundProvider.getBackgroundBitmap());
        // Shape 0 is used when no shape has been chosen yet.
        shapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_roundpinlock_shape_position", 0);

        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = new ImageView(this);
            photoViews[i].setId(i);
            photoViews[i].setTag(i);
            // Size and position come from the table for a 720, 1080 or 540 px wide screen; any
            // other width takes the 720 px layout scaled to it.
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(135, 135);
                imageViewparams.setMargins(Constants.ROUND_LEFT_720[i], Constants.ROUND_TOP_720[i], 0, 0);
                photoViews[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(210, 210);
                imageViewparams.setMargins(Constants.ROUND_LEFT_1080[i], Constants.ROUND_TOP_1080[i], 0, 0);
                photoViews[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(75, 75);
                imageViewparams.setMargins(Constants.ROUND_LEFT_540[i], Constants.ROUND_TOP_540[i], 0, 0);
                photoViews[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                photoViews[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.ROUND_LEFT_720, Constants.ROUND_TOP_720, i));
            }
            pinLockLayout.addView(photoViews[i]);
        }
        // Saved photo URIs for the keys; an empty array leaves every photo view blank.
        String[] uriPathArray = loadStringArray("URI_PATH_ARRAY",
                getApplicationContext());
        if (uriPathArray.length > 0) {
            for (int i = 0; i < uriPathArray.length; i++) {

                // A null slot, which comes from a missing preference entry, clears that photo;
                // otherwise the image is loaded from its URI and cut to the shape's mask, so photo
                // i sits under key i.
                if (uriPathArray[i] == null) {
                    photoViews[i].setImageBitmap(null);
                } else {
                    Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(uriPathArray[i]));
                    Bitmap scaledPhoto = BitmapHelper.maskBitmap(
                            bitmap,
                            shapeProvider.getHeartMask(shapePosition));
                    photoViews[i].setImageBitmap(scaledPhoto);
                }
            }
        }
        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i] = new ImageView(this);
            // The shape's frame list supplies one face per digit, so it must hold at least ten
            // bitmaps; frames.get(i) is the face for digit i.
            ArrayList<Bitmap> frames = shapeProvider.getFrames(shapePosition);
            keypadButtons[i].setImageBitmap(frames.get(i));
            keypadButtons[i].setBackground(shapeProvider.getShapeHoverDrawable(shapePosition));
            // The id equals the digit, and the click switch below reads it; for example, the key
            // at index 7 appends "7".
            keypadButtons[i].setId(i);
            keypadButtons[i].setTag(i);
            keypadButtons[i].setClickable(true);
            if (screenWidth == 720) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(135, 135);
                imageViewparams.setMargins(Constants.ROUND_LEFT_720[i], Constants.ROUND_TOP_720[i], 0, 0);
                keypadButtons[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 1080) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(210, 210);
                imageViewparams.setMargins(Constants.ROUND_LEFT_1080[i], Constants.ROUND_TOP_1080[i], 0, 0);
                keypadButtons[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth == 540) {
                RelativeLayout.LayoutParams imageViewparams = new RelativeLayout.LayoutParams(75, 75);
                imageViewparams.setMargins(Constants.ROUND_LEFT_540[i], Constants.ROUND_TOP_540[i], 0, 0);
                keypadButtons[i].setLayoutParams(imageViewparams);
            }
            if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                keypadButtons[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.ROUND_LEFT_720, Constants.ROUND_TOP_720, i));
            }

            pinLockLayout.addView(keypadButtons[i]);

            keypadButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each case appends its digit only while fewer than PIN_LENGTH digits are
                    // held, so the text never grows past four; ids outside 0-9 add nothing.
                    switch (view.getId()) {
                        case 0:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("0");
                            break;
                        case 1:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("1");
                            break;
                        case 2:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("2");
                            break;
                        case 3:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("3");
                            break;
                        case 4:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("4");
                            break;
                        case 5:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("5");
                            break;
                        case 6:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("6");
                            break;
                        case 7:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("7");
                            break;
                        case 8:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("8");
                            break;
                        case 9:
                            if (pinInput.getText().length() < PIN_LENGTH)
                                pinInput.append("9");
                            break;
                        default:
                            break;
                    }
                    // Runs after every tap, even one that added nothing; because each tap adds at
                    // most one digit, the dots fill in order 1, 2, 3, 4.
                    updatePinDots(pinInput.getText().length());
                    // On the fourth digit the PIN is written to "prf_set_round_pin_code", the
                    // value the confirm screen compares against, and is also sent as the "Pin"
                    // extra. This screen then finishes, so leaving the confirm screen does not
                    // return here.
                    if (pinInput.getText().length() == PIN_LENGTH) {
                        PrefUtils.putString(getApplicationContext(), "prf_set_round_pin_code", pinInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), RoundPasscodeConfirmActivity.class);
                        intent.putExtra("Pin", pinInput.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Reads a string array stored as a count under key + "_size" and one entry under key + "_" +
     * i, all in the "preferencename" file. For example, a size of 3 reads URI_PATH_ARRAY_0 to
     * URI_PATH_ARRAY_2. A missing size gives an empty array, and a missing entry stays null.
     */
    public String[] loadStringArray(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    /**
     * Updates pin dots as user inputs the pin
     *
     * @param pinLen number of digits entered so far
     */
    public void updatePinDots(int pinLen) {
        // Only the dot for the current length is filled; earlier dots stay filled from earlier
        // calls, and a length of 0 or more than four changes nothing.
        if (pinLen == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLen == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLen == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLen == PIN_LENGTH) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Remove the pin dots when user click on clear
     */
    public void clearPin() {
        // Also empties the digit buffer, so the next tap starts again at dot 1.
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel discards the typed digits and closes the screen without saving anything.
            case R.id.txt_Cancel:
                pinInput.setText("");
                finish();
                break;
            case R.id.txt_Clear:
                clearPin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back also closes the screen without saving a partial PIN.
        super.onBackPressed();
        finish();
    }
}
