/*
 * First step of setting the photo pattern. It shows the saved background and the nine-dot
 * PhotoLock9View, and rejects any drawn pattern string shorter than 4 characters with a toast. A
 * longer one goes to PhotoPatternConfirmActivity as the "STR_PATTERN" extra, and this screen
 * finishes.
 */
package quavatec.lock.screen.horse.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag for the log line written when attaching the pattern callback throws.
     */
    private final static String TAG = "SetPatternLockActivity_";

    TextView cancelTextView;
    PhotoLock9View patternView;
    ImageView backgroundImage;
    BitmapHelper backgroundHelper;
    int screenWidth, screenHeight;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(this);
        initViews();
        setupPatternView();
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        cancelTextView = (TextView) findViewById(R.id.txt_PhotoCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        backButton.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        try {
            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternDrawn(String pattern) {
                    // Only the length of the string is checked: "123" is rejected and "1234" goes
                    // on to confirmation.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPatternConfirmActivity.class);
                        // The confirm screen reads this extra key as the pattern to match.
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Finishing here means the confirm screen's Reset starts a fresh copy of
                        // this screen rather than returning to an old one.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                // The back arrow behaves the same as the system back key.
                onBackPressed();
                break;
            case R.id.txt_PhotoCancelSetPattern:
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
