/*
 * Saves the text the user typed under prf_set_forget_password exactly as entered, including empty
 * text, then opens SettingActivity.
 */
package quavatec.lock.screen.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class ForgetPwdRecoveryActivity extends AppCompatActivity {
	
	EditText passwordInput;
	Button recoverButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forget_pwd_recovery);
		
		passwordInput = (EditText)findViewById(R.id.edt_password);
		recoverButton = (Button)findViewById(R.id.btn_recover);
		
		// finish() after starting SettingActivity keeps this screen off the back stack behind it.
		recoverButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				PrefUtils.putString(getApplicationContext(), "prf_set_forget_password", passwordInput.getText().toString());
				Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
