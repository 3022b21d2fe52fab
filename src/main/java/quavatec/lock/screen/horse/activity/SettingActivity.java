/*
 * Settings screen that maps each row to the setup screen it opens and keeps the lock switch, the
 * "prf_is_set_lock" preference and LockTriggerService in step. ROW_IDS and SCREENS are parallel
 * arrays matched by index. The switch listener writes the preference and starts or stops the
 * service.
 */
package quavatec.lock.screen.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.horse.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.horse.activity.photopasscode.PhotoPasscodeImageSetActivity;
import quavatec.lock.screen.horse.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.horse.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.horse.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.horse.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.horse.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.horse.serviceUtils.LockTriggerService;
import quavatec.lock.screen.horse.utils.PrefUtils;

/**
 * Settings hub: one row per setup screen, and the switch that turns the lock on and off
 * ("prf_is_set_lock", also set by the slide lock's Done).
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * In the same order as SCREENS: the row at index i opens SCREENS[i], so both arrays have to
     * change together.
     */
    static final int[] ROW_IDS = {R.id.txt_LockerStyle, R.id.txt_DateTime, R.id.txt_NameStyle,
            R.id.txt_ShapePin, R.id.txt_ButtonPin, R.id.txt_ShapePattern, R.id.txt_ButtonPattern,
            R.id.txt_PhotoPattern, R.id.txt_PhotoPin, R.id.txt_RoundPin, R.id.txt_PolygonPin};
    static final Class<?>[] SCREENS = {LockerStyleActivity.class, DateTimeSetActivity.class, NameStyleActivity.class,
            PasscodeShapeSetActivity.class, PassCodeButtonSetActivity.class, PatternLockSetActivity.class, ButtonPatternSetActivity.class,
            PatternLockImageSetActivity.class, PhotoPasscodeImageSetActivity.class, RoundPasscodeActivity.class, PolygonPasscodeActivity.class};

    SwitchCompat lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Every row uses this activity's onClick, which tells them apart by view id.
        for (int id : ROW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_Lock);
        lockSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The slide lock's Done may have turned the lock on meanwhile; the trigger follows the switch.
        lockSwitch.setChecked(PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_lock", false));
        // setChecked calls the listener only when the state actually changes, so this direct call
        // makes sure the service matches the stored value on every resume, even when the switch
        // was already in the right state.
        onCheckedChanged(lockSwitch, lockSwitch.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When called from onResume this writes back the value just read.
        PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_lock", isChecked);
        Intent trigger = new Intent(getApplicationContext(), LockTriggerService.class);
        if (isChecked) {
            startService(trigger);
        } else {
            stopService(trigger);
        }
    }

    @Override
    public void onClick(View v) {
        // Linear search of ROW_IDS; the index that matches selects the screen class to start.
        for (int i = 0; i < ROW_IDS.length; i++) {
            if (v.getId() == ROW_IDS[i]) {
                startActivity(new Intent(getApplicationContext(), SCREENS[i]));
            }
        }
    }
}
