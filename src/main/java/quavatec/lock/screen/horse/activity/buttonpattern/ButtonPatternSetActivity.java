/*
 * First step of setting a button-pattern lock: the user draws a pattern on Button9LockView, and if
 * it has at least four characters it is passed as STR_PATTERN to ButtonPatternLockConfirmActivity
 * and this screen closes. Back, cancel and the system back key all close the screen without saving
 * anything.
 */
package quavatec.lock.screen.horse.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.Button9LockView;
import quavatec.lock.screen.horse.utils.BitmapHelper;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView backgroundImage, backButton;
    Button9LockView patternView;
    TextView cancelButton;
    Activity activity;
    int screenWidth, screenHeight;
    BitmapHelper bitmapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_set);
        activity = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        bitmapHelper = new BitmapHelper(activity);

        bindViews();
        setupPatternView();
    }

    private void bindViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        cancelButton = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Button9LockView) findViewById(R.id.lock_9_view);
        cancelButton.setOnClickListener(ButtonPatternSetActivity.this);
        backButton.setOnClickListener(ButtonPatternSetActivity.this);
    }

    private void setupPatternView() {
        backgroundImage.setImageBitmap(bitmapHelper.getBackgroundBitmap());

        try {
            patternView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPattern(String pattern) {
                    // Length is counted on the string the view reports; a three-character pattern
                    // gets the toast and the view stays open for another try.
                    if (pattern.length() < 4){
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(getApplicationContext(),ButtonPatternLockConfirmActivity.class);
                        i.putExtra("STR_PATTERN", pattern);
                        startActivity(i);
                        // This screen closes after handing off, so the confirm screen's Reset
                        // starts a fresh instance of it.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Back arrow and cancel do the same thing, closing without passing any pattern on.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_ButtonCancelSetPattern:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
