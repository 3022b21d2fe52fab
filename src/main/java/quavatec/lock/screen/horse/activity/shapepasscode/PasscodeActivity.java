/*
 * First step of setting a four-digit passcode: a full-screen keypad styled with the stored shape
 * choice and background, whose digit taps go into a hidden text field. A text watcher on that
 * field fills one dot per digit. On the fourth digit it saves the entry under "prf_set_pin_code",
 * starts PasscodeConfirmActivity and closes this screen. onCreate must look up the views before
 * styling them, and the field is cleared before the watcher is attached, so the initial reset
 * never reaches it.
 */
package quavatec.lock.screen.horse.activity.shapepasscode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class PasscodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bounds input in onClick and triggers completion in the watcher; updatePinDots and the four
     * dot views cover only lengths 1 to 4, so this value must stay in step with them.
     */
    public static final int PIN_LENGTH = 4;
    TableLayout mEnterPinPad;
    /**
     * The hidden field is the only store of digits entered so far; it changes only through onClick
     * appends and clearPin resets.
     */
    EditText mPinCodeField;
    TextView mTxtClear;
    TextView mTxtCancel;
    ImageView mPinCodeRound1;
    ImageView mPinCodeRound2;
    ImageView mPinCodeRound3;
    ImageView mPinCodeRound4;
    ImageView mImgBackGround;
    int mScreenWidth;
    int mScreenHeight;
    BitmapHelper mBitmapProvider;
    ThemeAssets mThemeAssets;
    private TextView mPinCodeButtonOne;
    private TextView mPinCodeButtonTwo;
    private TextView mPinCodeButtonThree;
    private TextView mPinCodeButtonFour;
    private TextView mPinCodeButtonFive;
    private TextView mPinCodeButtonSix;
    private TextView mPinCodeButtonSeven;
    private TextView mPinCodeButtonEight;
    private TextView mPinCodeButtonNine;
    private TextView mPinCodeButtonZero;

    private static final String LOG_TAG = "PinLockFragment_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        mBitmapProvider = new BitmapHelper(this);
        mThemeAssets = new ThemeAssets(this);

        // findViews must run before applyStyle, because applyStyle dereferences the view fields it
        // assigns.
        findViews();
        applyStyle();
    }

    private void findViews() {
        mPinCodeField = (EditText) findViewById(R.id.edt_pass);
        // Hiding the field means it can change only through the keypad, so the text grows by
        // exactly one character per tap.
        mPinCodeField.setVisibility(View.GONE);
        mEnterPinPad = (TableLayout) findViewById(R.id.activity_login_pad_table_layout);

        mTxtClear = (TextView) findViewById(R.id.txt_Clear);
        mTxtCancel = (TextView) findViewById(R.id.txt_Cancel);

        mPinCodeButtonOne = (TextView) findViewById(R.id.one_button);
        mPinCodeButtonTwo = (TextView) findViewById(R.id.two_button);
        mPinCodeButtonThree = (TextView) findViewById(R.id.three_button);
        mPinCodeButtonFour = (TextView) findViewById(R.id.four_button);
        mPinCodeButtonFive = (TextView) findViewById(R.id.five_button);
        mPinCodeButtonSix = (TextView) findViewById(R.id.six_button);
        mPinCodeButtonSeven = (TextView) findViewById(R.id.seven_button);
        mPinCodeButtonEight = (TextView) findViewById(R.id.eight_button);
        mPinCodeButtonNine = (TextView) findViewById(R.id.nine_button);
        mPinCodeButtonZero = (TextView) findViewById(R.id.zero_button);

        mPinCodeRound1 = (ImageView) findViewById(R.id.pin_code_round1);
        mPinCodeRound2 = (ImageView) findViewById(R.id.pin_code_round2);
        mPinCodeRound3 = (ImageView) findViewById(R.id.pin_code_round3);
        mPinCodeRound4 = (ImageView) findViewById(R.id.pin_code_round4);

        mImgBackGround = (ImageView) findViewById(R.id.img_PinLockSet_Background);

        // One listener serves all twelve buttons, and onClick tells them apart by view id.
        mPinCodeButtonOne.setOnClickListener(this);
        mPinCodeButtonTwo.setOnClickListener(this);
        mPinCodeButtonThree.setOnClickListener(this);
        mPinCodeButtonFour.setOnClickListener(this);
        mPinCodeButtonFive.setOnClickListener(this);
        mPinCodeButtonSix.setOnClickListener(this);
        mPinCodeButtonSeven.setOnClickListener(this);
        mPinCodeButtonEight.setOnClickListener(this);
        mPinCodeButtonNine.setOnClickListener(this);
        mPinCodeButtonZero.setOnClickListener(this);
        mTxtClear.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);
    }

    private void applyStyle() {
        // Background bitmap comes from BitmapHelper; the dots and keypad are drawn over it.
        mImgBackGround.setImageBitmap(mBitmapProvider.getBackgroundBitmap());

        // Shape index saved by the shape picker, 0 when nothing is stored; getShapeDrawable is
        // called once per button rather than sharing one result between buttons.
        int selectedShape = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);
        mPinCodeButtonOne.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonTwo.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonThree.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonFour.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonFive.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonSix.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonSeven.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonEight.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonNine.setBackground(mThemeAssets.getShapeDrawable(selectedShape));
        mPinCodeButtonZero.setBackground(mThemeAssets.getShapeDrawable(selectedShape));

        // clearPin runs before addPinWatcher, so the setText("") here does not reach the watcher.
        clearPin();
        addPinWatcher();
    }

    @Override
    public void onClick(View v) {
        // Each digit case appends the button's own label text, so the stored passcode is whatever
        // characters the layout shows on the buttons.
        switch (v.getId()) {
            case R.id.one_button:
                // Capping the entry at PIN_LENGTH means the watcher's equality check is always
                // reached, so the handoff happens.
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonOne.getText());
                }

                break;
            case R.id.two_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonTwo.getText());
                }
                break;
            case R.id.three_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonThree.getText());
                }
                break;
            case R.id.four_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonFour.getText());
                }
                break;
            case R.id.five_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonFive.getText());
                }
                break;
            case R.id.six_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonSix.getText());
                }
                break;
            case R.id.seven_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonSeven.getText());
                }
                break;
            case R.id.eight_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonEight.getText());
                }
                break;
            case R.id.nine_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonNine.getText());
                }
                break;
            case R.id.zero_button:
                if (mPinCodeField.getText().length() < PIN_LENGTH) {
                    mPinCodeField.append(mPinCodeButtonZero.getText());
                }
                break;
            case R.id.txt_Cancel:
                // Cancel closes the screen without writing anything; the passcode key is written
                // only once four digits are in.
                finish();
                break;
            case R.id.txt_Clear:
                // Clear empties the dots and the field; the watcher then sees length 0 and does
                // nothing.
                clearPin();
                break;
        }
    }

    private void addPinWatcher() {
        mPinCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Called on each change with the new length; for example, after a third tap it
                    // fills dot 3, while dots 1 and 2 stay full from earlier calls.
                    updatePinDots(mPinCodeField.getText().length());

                    if (mPinCodeField.getText().length() == PIN_LENGTH) {
                        // Example: taps on 1, 2, 3, 4 store "1234" here; PasscodeConfirmActivity
                        // later reads this key to check the second entry.
                        PrefUtils.putString(getApplicationContext(), "prf_set_pin_code", mPinCodeField.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PasscodeConfirmActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so leaving the
                        // confirm screen does not return to a full keypad.
                        finish();
                    }
                }catch (Exception e){
                    // Any exception is logged and swallowed, leaving the field and dots as they
                    // were.
                    Log.e(LOG_TAG,  "" + e);
                }
            }
        });
    }

    /**
     * Fills only the dot matching the new length and never empties one. This works because input
     * grows one digit at a time and every shrink goes through clearPin, which empties all four
     * dots; length 0 or above 4 changes nothing.
     */
    public void updatePinDots(int pinLength) {
        if (pinLength == 1) {
            mPinCodeRound1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 2) {
            mPinCodeRound2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 3) {
            mPinCodeRound3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (pinLength == 4) {
            mPinCodeRound4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets all four dots before emptying the field; the setText fires the watcher with length 0
     * once it is attached.
     */
    public void clearPin() {
        mPinCodeRound1.setBackgroundResource(R.drawable.pin_code_round_empty);
        mPinCodeRound2.setBackgroundResource(R.drawable.pin_code_round_empty);
        mPinCodeRound3.setBackgroundResource(R.drawable.pin_code_round_empty);
        mPinCodeRound4.setBackgroundResource(R.drawable.pin_code_round_empty);

        mPinCodeField.setText("");

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the screen is finished, so no passcode is stored
        // when leaving this way.
        super.onBackPressed();
        finish();
    }
}
