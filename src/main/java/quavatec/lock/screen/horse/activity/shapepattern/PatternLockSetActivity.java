/*
 * First step of pattern setup: the user draws a pattern on Lock9View, and patterns shorter than
 * four characters are rejected with a toast. An accepted pattern is passed to
 * PatternLockConfirmActivity in the "STR_PATTERN" extra and this screen closes; back and cancel
 * just close it.
 */
package quavatec.lock.screen.horse.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.Lock9View;

public class PatternLockSetActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "SetPatternLockActivity_";

	ImageView backgroundImage, backButton;
	TextView cancelPatternText;
	Lock9View lockView;

	BitmapHelper backgroundHelper;

	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pattern_lock_set);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		backgroundHelper = new BitmapHelper(this);

		bindViews();
		setupPatternCallback();
	}

	private void bindViews()
	{
		backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
		cancelPatternText = (TextView) findViewById(R.id.txt_CancelSetPattern);
		backButton = (ImageView) findViewById(R.id.btn_back);
		lockView = (Lock9View) findViewById(R.id.lock_9_view);

		cancelPatternText.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void setupPatternCallback()
	{
		// The background is painted before the callback is registered.
		backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

		try
		{
			lockView.setCallBack(new Lock9View.PatternCallback()
			{
				@Override
				public void onPatternComplete(String patternString)
				{
					// Length is checked on the string Lock9View delivers; for example, a
					// three-character pattern is rejected and the user may draw again, while four
					// characters pass.
					if (patternString.length() < 4)
					{
						Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Intent intent = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
						// The key must match the one PatternLockConfirmActivity reads with
						// getStringExtra.
						intent.putExtra("STR_PATTERN", patternString);
						startActivity(intent);
						// Finishing here means backing out of the confirm screen skips this one;
						// its reset link starts a new instance.
						finish();
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			// Cancel behaves like back: the screen closes and no pattern is kept.
			case R.id.txt_CancelSetPattern:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
