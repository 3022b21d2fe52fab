/*
 * Collects the first entry of a four-digit photo passcode on a keypad whose digit keys show photos
 * the user picked. onCreate builds the two image helpers, initViews wires every key to this
 * activity, and loadPinImages paints the keys and attaches the text watcher, in that order. Each
 * digit click appends to a hidden EditText, and the watcher reacts to every change by filling the
 * matching dot. At four digits the watcher saves the code to preferences and hands over to
 * PhotoPasscodeConfirmActivity. The hidden field is the only store of typed digits and is shared
 * by onClick, the watcher and clearPin.
 */
package quavatec.lock.screen.horse.activity.photopasscode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

/**
 * Serves as both click and touch listener for the ten digit keys: a touch swaps the key image
 * between the pressed and normal photos, and a click records the digit.
 */
public class PhotoPasscodeActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Log tag used only by the watcher's exception handler.
     */
    private static final String TAG = "PinLockFragment_";
    /**
     * Caps how many digits onClick accepts and is the length at which the watcher saves and moves
     * on; it also matches the four dot views, so changing it needs matching dots and updatePinDots
     * cases.
     */
    public static final int PIN_LENGTH = 4;

    /**
     * Hidden field holding the typed digits; its text drives both the dot display and the saved
     * code.
     */
    EditText passcodeEdit;
    TextView clearText, cancelText;
    private ImageView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, zeroButton;
    ImageView pinRound1, pinRound2, pinRound3, pinRound4;
    ImageView pinBackground;

    TableLayout padTableLayout;
    int screenWidth, screenHeight;
    /**
     * Masked key images: normalBitmap is shown at rest and restored on touch up, and pressedBitmap
     * is shown while a key is held.
     */
    Bitmap pressedBitmap, normalBitmap;
    /**
     * Shape indexes read from preferences that pick the mask applied to each photo.
     */
    int pressedPinShape, normalPinShape;
    BitmapHelper backgroundHelper;
    ThemeAssets shapeHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the keypad background fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pass_code);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Both helpers take this activity as context and must exist before loadPinImages, which
        // uses them.
        backgroundHelper = new BitmapHelper(this);
        shapeHelper = new ThemeAssets(this);

        // initViews must run before loadPinImages, which writes into the views it finds.
        initViews();

        loadPinImages();

    }

    private void initViews() {

        passcodeEdit = (EditText) findViewById(R.id.edt_PhotoPinPass);
        // The field is never shown; digits reach it only through the keypad, and the dots show
        // progress instead.
        passcodeEdit.setVisibility(View.GONE);
        padTableLayout = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        clearText = (TextView) findViewById(R.id.txt_Clear);
        cancelText = (TextView) findViewById(R.id.txt_Cancel);
        oneButton = (ImageView) findViewById(R.id.one_button);
        twoButton = (ImageView) findViewById(R.id.two_button);
        threeButton = (ImageView) findViewById(R.id.three_button);
        fourButton = (ImageView) findViewById(R.id.four_button);
        fiveButton = (ImageView) findViewById(R.id.five_button);
        sixButton = (ImageView) findViewById(R.id.six_button);
        sevenButton = (ImageView) findViewById(R.id.seven_button);
        eightButton = (ImageView) findViewById(R.id.eight_button);
        nineButton = (ImageView) findViewById(R.id.nine_button);
        zeroButton = (ImageView) findViewById(R.id.zero_button);

        pinRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        pinRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        pinRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        pinRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        pinBackground = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        // Each digit key gets both listeners, touch for the pressed look and click for the digit;
        // Clear and Cancel get clicks only, so their look never changes.
        oneButton.setOnClickListener(this);
        oneButton.setOnTouchListener(this);
        twoButton.setOnClickListener(this);
        twoButton.setOnTouchListener(this);
        threeButton.setOnClickListener(this);
        threeButton.setOnTouchListener(this);
        fourButton.setOnClickListener(this);
        fourButton.setOnTouchListener(this);
        fiveButton.setOnClickListener(this);
        fiveButton.setOnTouchListener(this);
        sixButton.setOnClickListener(this);
        sixButton.setOnTouchListener(this);
        sevenButton.setOnClickListener(this);
        sevenButton.setOnTouchListener(this);
        eightButton.setOnClickListener(this);
        eightButton.setOnTouchListener(this);
        nineButton.setOnClickListener(this);
        nineButton.setOnTouchListener(this);
        zeroButton.setOnClickListener(this);
        zeroButton.setOnTouchListener(this);
        clearText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

    }

    private void loadPinImages() {

        // The keypad background comes from BitmapHelper, separate from the key photos.
        pinBackground.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        // The shape index defaults to 0 when none is saved; the saved photo URI is then loaded and
        // cut to that shape's mask.
        normalPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", 0);
        normalBitmap = BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal_pin", ""))), shapeHelper.getPatternMask(normalPinShape));

        // All ten digit keys share this one normal bitmap.
        setPinImages(normalBitmap);

        // The pressed image is built after the keys are painted, because only onTouch uses it, on
        // ACTION_DOWN.
        pressedPinShape = PrefUtils.getInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", 0);
        pressedBitmap = BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed_pin", ""))), shapeHelper.getPatternMask(pressedPinShape));
        // Clearing runs before the watcher is attached, so this initial empty text does not reach
        // the watcher's save logic.
        clearPin();
        addPinTextWatcher();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.one_button:
                // The length guard stops input at four digits and ignores further taps; the append
                // fires the watcher, which updates the dots and handles completion.
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("1");
                }
                break;
            case R.id.two_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("2");
                }
                break;
            case R.id.three_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("3");
                }
                break;
            case R.id.four_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("4");
                }
                break;
            case R.id.five_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("5");
                }
                break;
            case R.id.six_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("6");
                }
                break;
            case R.id.seven_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("7");
                }
                break;
            case R.id.eight_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("8");
                }
                break;
            case R.id.nine_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("9");
                }
                break;
            case R.id.zero_button:
                if (passcodeEdit.getText().length() < PIN_LENGTH) {
                    passcodeEdit.append("0");
                }
                break;
            case R.id.txt_Cancel:
                // Cancel leaves without saving anything, because the code is stored only once four
                // digits are reached.
                finish();
                break;
            case R.id.txt_Clear:
                // Clear empties the dots and the field; the text change fires the watcher with
                // length 0, which updatePinDots ignores.
                clearPin();
                break;

            default:
                break;
        }
    }

    private void addPinTextWatcher() {
        passcodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs on every change, clears included; for example, after taps 5, 2 and 8
                    // the text is 528, its length is 3, and the third dot fills.
                    updatePinDots(passcodeEdit.getText().length());
                    // At exactly four digits the entry is stored under prf_set_photo_pin_code,
                    // where the confirm screen reads it back, and this screen is replaced by the
                    // confirm screen.
                    if (passcodeEdit.getText().length() == PIN_LENGTH) {
                        PrefUtils.putString(getApplicationContext(), "prf_set_photo_pin_code", passcodeEdit.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PhotoPasscodeConfirmActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    // Any failure in the update or the hand-off is only logged, and the keypad
                    // stays as it is.
                    Log.e(TAG, "" + e);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back discards any partial digits, since nothing is saved before four are entered.
        super.onBackPressed();
        finish();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The cast holds because only the ImageView digit keys register this listener.
        ImageView view = (ImageView) v;
        // Masking strips the pointer index, so multi-touch actions match their base codes.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the pressed photo, and releasing restores the normal one.
                view.setImageBitmap(pressedBitmap);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                view.setImageBitmap(normalBitmap);
                view.invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returns the activity's own touch result instead of consuming the event; when that result
        // is false the key still handles the touch itself, which is what lets onClick fire.
        return super.onTouchEvent(event);
    }

    /**
     * Applies one bitmap to all ten digit keys.
     */
    private void setPinImages(Bitmap bitmap) {
        oneButton.setImageBitmap(bitmap);
        twoButton.setImageBitmap(bitmap);
        threeButton.setImageBitmap(bitmap);
        fourButton.setImageBitmap(bitmap);
        fiveButton.setImageBitmap(bitmap);
        sixButton.setImageBitmap(bitmap);
        sevenButton.setImageBitmap(bitmap);
        eightButton.setImageBitmap(bitmap);
        nineButton.setImageBitmap(bitmap);
        zeroButton.setImageBitmap(bitmap);
    }

    /**
     * Fills only the dot for the given length and relies on earlier calls to have filled the lower
     * ones as digits arrived one at a time; lengths outside 1 to 4 change nothing.
     */
    public void updatePinDots(final int length) {

        if (length == 1) {
            pinRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 2) {
            pinRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 3) {
            pinRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (length == 4) {
            pinRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots to empty and empties the hidden field; setting the text also notifies
     * any attached watcher.
     */
    public void clearPin() {
        pinRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinRound4.setBackgroundResource(R.drawable.pin_code_round_empty);
        passcodeEdit.setText("");
    }

}
