/*
 * Runs a full-screen lock overlay from a started Service. On each start command, if the shared
 * lock-state flag is set, it rebuilds the window parameters and a two-page pager. Where the
 * platform requires it, it asks for the draw-over-apps permission, then attaches the view to the
 * WindowManager. Only after the view is attached are the screen size measured and the pages' child
 * views looked up and wired, so every lock setup depends on addOverlay having run first.
 * Preferences pick which of seven unlock methods is shown, and each setup compares the entered
 * pattern or four-digit PIN with a stored string. A match, or a swipe to the empty page when no
 * PIN is set, detaches the overlay and calls stopSelf.
 */
package quavatec.lock.screen.horse.serviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.a.b.r;

import java.util.ArrayList;

import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.activity.PermissionActivity;
import quavatec.lock.screen.horse.adapter.CustomViewPager;
import quavatec.lock.screen.horse.receiver.TimeDateReceiver;
import quavatec.lock.screen.horse.utils.Button9LockView;
import quavatec.lock.screen.horse.utils.Lock9View;
import quavatec.lock.screen.horse.utils.PhotoLock9View;
import quavatec.lock.screen.horse.utils.ShimmerFrameLayout;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.OverlaySettings;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.LockStateHolder;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;
import quavatec.lock.screen.horse.utils.DateTimeUpdater;
import quavatec.lock.screen.horse.utils.BitmapHelper;

/**
 * Implements View.OnClickListener so that several keys share one dispatcher keyed on view id: the
 * regular PIN digit keys, the photo PIN image keys, their delete and clear keys, and the two
 * forget links. The polygon and round keypads build their key views in code and attach their own
 * anonymous listeners instead.
 */
public class NewLockscreenViewService extends Service implements View.OnClickListener {

    /**
     * Number of digits every PIN variant collects. Each keypad stops appending once the text
     * reaches this length, and each row of progress dots has exactly this many views. Reaching the
     * length triggers the comparison with the stored code for that variant.
     */
    public static final int PIN_LENGTH = 4;

    /**
     * Clears the wrong-pattern message after a delay. It is shared by the three pattern setups, so
     * when more than one is enabled the last setup to run replaces both this runnable and
     * delayHandler. The pattern callbacks read these fields only when they fire, so they use
     * whatever the last setup stored.
     */
    Runnable wrongPatternReset;
    /**
     * Created on the thread that runs bindViews, which is the main thread. The wrong-pattern reset
     * is therefore posted back to the thread that owns the title views.
     */
    Handler delayHandler;

    TextView shapePatternTitle;
    TextView shapePatternForgetPwd;
    Lock9View shapePatternView;
    TextView buttonPatternForgetPwd;
    TextView buttonPatternTitle;
    Button9LockView buttonPatternView;
    TextView photoPatternForgetPwd;
    PhotoLock9View photoPatternView;
    TextView photoPatternTitle;

    /**
     * Hidden buffer for the regular PIN; bindViews sets it to GONE. The TextWatcher added in
     * setupRegularPin reacts to every change of its text, including changes this class makes
     * itself.
     */
    EditText pinInput;
    TableLayout pinPadTable;
    TextView pinDeleteButton;
    TextView forgetPasswordButton;
    ImageView pinDot1;
    ImageView pinDot2;
    ImageView pinDot3;
    ImageView pinDot4;

    /**
     * Hidden buffer for the photo PIN. It is filled by the image keys through onClick, and the
     * check after the switch there reads its length.
     */
    EditText photoPinInput;
    /**
     * Style indexes read in setupPhotoPin and passed to ThemeAssets.getPatternMask. They cut the
     * image shown on released keys and the image shown while a key is held.
     */
    int pressedPinPosition;
    int normalPinPosition;
    /**
     * Masked key images shared by all ten photo keys. Each key's touch listener swaps
     * pressedPinBitmap in on ACTION_DOWN and normalPinBitmap back on ACTION_UP. Both images must
     * be built before the first touch arrives.
     */
    Bitmap pressedPinBitmap;
    Bitmap normalPinBitmap;
    ImageView photoPinDot1;
    ImageView photoPinDot2;
    ImageView photoPinDot3;
    ImageView photoPinDot4;
    TextView clearButton;
    TextView photoPinForgetPwd;
    TableLayout photoPinPadTable;

    /**
     * Hidden buffer for the polygon keypad. Key views created in setupPolygonPin append to it, and
     * their listener checks it when it reaches four digits.
     */
    EditText polygonPinInput;
    TextView polygonPinDelete;
    TextView polygonForgetPwd;
    ImageView polygonPinDot1;
    ImageView polygonPinDot2;
    ImageView polygonPinDot3;
    ImageView polygonPinDot4;

    /**
     * Hidden buffer for the round keypad, filled and checked the same way by the key views built
     * in setupRoundPin.
     */
    EditText roundPinInput;
    TextView roundPinDelete;
    TextView roundForgetPwd;
    ImageView roundPinDot1;
    ImageView roundPinDot2;
    ImageView roundPinDot3;
    ImageView roundPinDot4;

    /**
     * Answer typed on the forget-password layout. setupConfirmButton compares it with the stored
     * answer.
     */
    EditText passwordInput;
    Button confirmButton;
    private TextView sevenButton;
    private TextView eightButton;
    private TextView nineButton;
    private TextView zeroButton;
    private ImageView oneButtonImg;
    private ImageView twoButtonImg;
    private ImageView threeButtonImg;
    private ImageView fourButtonImg;
    private ImageView fiveButtonImg;
    private ImageView sixButtonImg;
    private ImageView sevenButtonImg;
    private ImageView eightButtonImg;
    private ImageView nineButtonImg;
    private ImageView zeroButtonImg;

    /**
     * Display size in pixels, filled by measureScreen right after the overlay is attached. The
     * polygon and round keypads use fixed key sizes when the width is exactly 540, 720 or 1080.
     * For any other width they scale from the 720 tables.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Pager pages. Index 0 holds passcodePage when a PIN is set and nullPage otherwise, and index
     * 1 holds slideUnlockPage in both cases.
     */
    LockPagerAdapter pagerAdapter;
    RelativeLayout nullPage;
    RelativeLayout slideUnlockPage;
    RelativeLayout passcodePage;

    /**
     * Shows the wallpaper bitmap from wallpaperHelper. It is set once per rebuild, in setupPager.
     */
    ImageView backgroundImage;
    BitmapHelper wallpaperHelper;

    /**
     * Clock views on the slide page. applySlideSettings styles them, and both the minute-tick
     * receiver and DateTimeUpdater write into them.
     */
    TextView timeText;
    TextView dateText;

    /**
     * Read by loadPreferenceFlags before any page is added. pinEnabled decides what page 0 is and
     * whether selecting it unlocks. dateTimeEnabled turns on the clock styling and the minute
     * updates.
     */
    boolean pinEnabled;
    boolean slideLockEnabled;
    boolean dateTimeEnabled;
    boolean lockEnabled;

    /**
     * Slide-page views configured in applySlideSettings: the shimmer container, the lock name
     * text, the back-lock image and the framed photo mask.
     */
    ShimmerFrameLayout shimmerLayout;
    TextView lockNameText;
    ImageView lockBackImage;
    ImageView maskImage;

    /**
     * Which unlock method each setup method shows. Several may be true at once, and then the
     * layouts hidden by the later setup calls in bindViews decide what stays visible.
     */
    boolean regularPinEnabled;
    boolean shapePatternEnabled;
    boolean buttonPatternEnabled;
    boolean photoPatternEnabled;
    boolean photoPinEnabled;
    boolean roundPinEnabled;
    boolean polygonPinEnabled;

    /**
     * Set to the service itself in onCreate. The preference reads elsewhere go through
     * getApplicationContext instead.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    private View overlayView = null;
    /**
     * Cached window manager. It is cleared before each rebuild and after each removal, and
     * setupWindowParams fetches it again when null.
     */
    private WindowManager windowManager;
    /**
     * Window parameters rebuilt by setupWindowParams on every start command. addOverlay attaches
     * nothing while this is null.
     */
    private WindowManager.LayoutParams overlayParams;
    /**
     * Pager inside the overlay. The pattern callbacks switch its paging on and off while a pattern
     * is being entered.
     */
    private CustomViewPager viewPager;
    /**
     * Theme asset source. It supplies masks, frames and key drawables for the photo mask, the
     * photo keys and the polygon and round keypads.
     */
    private ThemeAssets styleHelper;
    /**
     * Current minute-tick receiver. receiverRegistered records whether one has been registered, so
     * it can be unregistered before a new one is registered and again in onDestroy.
     */
    private TimeDateReceiver timeReceiver;
    private boolean receiverRegistered;
    private TextView oneButton;
    private TextView twoButton;
    private TextView threeButton;
    private TextView fourButton;
    private TextView fiveButton;
    private TextView sixButton;
    /**
     * True when OverlaySettings asks for the TYPE_SYSTEM_ERROR window type. On Lollipop and later,
     * FLAG_TRANSLUCENT_STATUS is chosen only when this and flagEnabled are both true.
     */
    private boolean useOverlayType = false;
    private boolean flagEnabled = false;

    private int startId = 0;

    /**
     * Recreated on every start command. Its handleMessage only hands each message to Handler's
     * default handling.
     */
    private MessageHandler messageHandler = null;

    /**
     * Unlock layouts on the passcode page, looked up in bindViews. The regular PIN setup is the
     * only one that leaves mainLayout visible, and its forget link hides mainLayout. Each method's
     * forget link swaps its own layout for forgetPasswordLayout.
     */
    private RelativeLayout mainLayout = null;
    private RelativeLayout shapePatternLayout = null;
    private RelativeLayout buttonPatternLayout = null;
    private RelativeLayout photoPatternLayout = null;
    private RelativeLayout photoPinLayout = null;
    private RelativeLayout roundPinLayout = null;
    private RelativeLayout polygonPinLayout = null;
    private RelativeLayout forgetPasswordLayout = null;

    /**
     * One photo background and one key view per digit, created in setupPolygonPin. The array
     * index, the view id and the digit a key enters are the same number.
     */
    ImageView[] polygonPinBackgrounds = new ImageView[10];
    ImageView[] polygonPinButtons = new ImageView[10];

    /**
     * Round-keypad counterparts of the polygon arrays, filled in setupRoundPin with the same rule
     * that index, view id and digit match.
     */
    ImageView[] roundPinBackgrounds = new ImageView[10];
    ImageView[] roundPinButtons = new ImageView[10];

    /**
     * Returns null, so the service can only be started, not bound. All overlay work begins in
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Runs once per service instance, before any start command. The lock state and the theme
        // and wallpaper helpers created here outlive every overlay rebuild.
        super.onCreate();
        context = this;
        // Must come before the first isLockRunning call in onStartCommand, which reads the ISLOCK
        // flag through LockStateHolder.
        LockStateHolder.init(context);
        styleHelper = new ThemeAssets(this);
        wallpaperHelper = new BitmapHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startIdValue) {
        messageHandler = new MessageHandler();

        if (isLockRunning()) {
            if (windowManager != null) {
                if (overlayView != null) {
                    // removeView is called on a view that is not attached only if an earlier
                    // permission request never led to addOverlay. In that case the window manager
                    // rejects it.
                    windowManager.removeView(overlayView);
                }
                windowManager = null;
                overlayParams = null;
                // Clearing inflater and overlayView is what makes setupPager inflate new pages.
                // Without it, the null checks there would keep the old view and skip rebuilding
                // the pager and its listener.
                inflater = null;
                overlayView = null;
            }
            // Params and window manager must exist before checkOverlayPermission. addOverlay
            // quietly skips attaching when either is null.
            setupWindowParams();

            setupPager();
            checkOverlayPermission();
        }

        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // until something calls startService again.
        return START_NOT_STICKY;
    }

    private void setupWindowParams() {
        // Chooses between two full-screen translucent window types. One is TYPE_SYSTEM_ERROR. The
        // other is TYPE_PHONE with flags that show the window over the keyguard and dismiss it.
        useOverlayType = OverlaySettings.getInstance(context).useSystemErrorType();
        if (useOverlayType) {
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            overlayParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT);
        }

        // The flags field is assigned here, not OR-ed, so this block replaces the flags given to
        // the constructor. Example: on API 21 with useOverlayType false, the window ends up with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS alone. Before Lollipop it ends up with
        // FLAG_TRANSLUCENT_STATUS alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (useOverlayType && flagEnabled) {
                overlayParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                overlayParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Fetched lazily. onStartCommand and removeOverlay both null it, so a later build gets a
        // fresh reference from the service context.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void setupPager() {
        // The inflater is taken from the base context. All views below are inflated with a null
        // parent, so the root layout attributes of each page are not applied at inflation time.
        if (inflater == null) {
            inflater = (LayoutInflater)
                    getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The whole pager is built only when no overlay view exists. On a rebuild, onStartCommand
        // has already cleared overlayView so that this branch runs again.
        if (overlayView == null) {
            overlayView = inflater.inflate(R.layout.fragment_parentlockview, null);

            viewPager = (CustomViewPager) overlayView.findViewById(R.id.pager);
            pagerAdapter = new LockPagerAdapter();
            slideUnlockPage = (RelativeLayout) inflater.inflate(R.layout.fragment_slideunlockscreen, null);
            passcodePage = (RelativeLayout) inflater.inflate(R.layout.fragment_passcodescreen, null);
            nullPage = (RelativeLayout) inflater.inflate(R.layout.fragment_nullview, null);

            backgroundImage = (ImageView) overlayView.findViewById(R.id.imgview_main_background);

            // Must run before the pages are added, because pinEnabled chooses what goes at index
            // 0.
            loadPreferenceFlags();

            if (lockEnabled) {
                backgroundImage.setImageBitmap(wallpaperHelper.getBackgroundBitmap());
            } else {
                backgroundImage.setImageBitmap(wallpaperHelper.getBackgroundBitmap());
            }

            // With a PIN, swiping from the slide page to index 0 reveals the passcode page.
            // Without one, index 0 is an empty page, and selecting it unlocks through the listener
            // below.
            if (pinEnabled) {
                pagerAdapter.addPage(passcodePage, 0);
                pagerAdapter.addPage(slideUnlockPage, 1);
            } else {
                pagerAdapter.addPage(nullPage, 0);
                pagerAdapter.addPage(slideUnlockPage, 1);
            }

            viewPager.setAdapter(pagerAdapter);
            // Opens on the slide page at index 1, so the clock and name show first and the user
            // swipes toward index 0.
            viewPager.setCurrentItem(1);
            // The true argument asks ViewPager to draw pages in reverse order while the
            // transformer is applied.
            viewPager.setPageTransformer(true, new r());
            pagerAdapter.notifyDataSetChanged();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the no-PIN case unlocks on page selection. With a PIN, page 0 is the
                    // passcode page, and unlocking goes through the chosen method's own check.
                    if (!pinEnabled && viewPager.getCurrentItem() == 0) {
                        removeOverlay();
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void loadPreferenceFlags() {
        // Every flag defaults to false, so with no saved settings the pager gets the empty page 0
        // and none of the seven lock setups does anything. The values are read once per rebuild,
        // so a preference changed while the overlay is showing takes effect on the next start
        // command.
        pinEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_pin", false);

        lockEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_is_set_lock", false);

        slideLockEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_is_set_slide_lock", false);

        dateTimeEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_is_set_datetime", false);

        regularPinEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_regular_pin_lock", false);

        shapePatternEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_shape_pattern_lock", false);

        buttonPatternEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_button_pattern_lock", false);

        photoPatternEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_photo_pattern_lock", false);

        photoPinEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_pin_lock_photo", false);

        roundPinEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_round_shape_pin_lock", false);

        polygonPinEnabled = PrefUtils.getBoolean(
                getApplicationContext(), "prf_set_polygon_shape_pin_lock", false);

    }

    private boolean isLockRunning() {
        // Reads the ISLOCK flag kept by LockStateHolder. onStartCommand rebuilds the overlay only
        // while this returns true.
        return LockStateHolder.getBoolean("ISLOCK");
    }

    private void checkOverlayPermission() {
        // From API 23 on, drawing over other apps needs a runtime grant. Earlier releases grant it
        // at install time, so the overlay is added at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(context, PermissionActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because a Service has no activity task of its
                // own to start the permission screen in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Adds the overlay once the permission result arrives
                OverlaySettings.getInstance(context).permissionResult()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean value) {
                                        // The emitted Boolean is not examined, so addOverlay runs
                                        // for any value emitted. observeOn moves the call to the
                                        // main thread, which inflated the views and creates the
                                        // handlers used by the lock setups.
                                        addOverlay();
                                    }
                                });
            } else {
                addOverlay();
            }
        } else {
            addOverlay();
        }
    }

    private void addOverlay() {
        // Attaches only when the window manager, the view and the params all exist; otherwise it
        // returns without measuring or binding anything. After addView it calls measureScreen,
        // which leads to bindViews and every lock setup, so those run once for each successful
        // attach.
        if (windowManager != null) {
            if (overlayView != null) {
                if (overlayParams != null) {
                    // The listener returns false and consumes nothing, so touches still reach the
                    // pager and the lock views inside it.
                    overlayView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return false;
                        }
                    });
                    windowManager.addView(overlayView, overlayParams);
                    measureScreen();
                }
            }
        }
    }

    /**
     * Detaches the overlay, clears windowManager and overlayView, and calls stopSelf. It returns
     * true only when an attached view was removed. A second call, such as the one from onDestroy
     * after a correct PIN, finds windowManager null and returns false without touching the window.
     */
    private boolean removeOverlay() {
        boolean isRemoved = false;
        if (windowManager != null) {
            if (overlayView != null && isOverlayAttached()) {
                windowManager.removeView(overlayView);
                overlayView = null;
                windowManager = null;
                stopSelf(startId);
                isRemoved = true;
            }
        }
        return isRemoved;
    }

    /**
     * isAttachedToWindow exists from API 19, and the annotation tells lint that this method
     * targets that level. The check keeps removeView from being called on a view that was never
     * added, for example while the permission result is still pending.
     */
    @TargetApi(19)
    private boolean isOverlayAttached() {
        return overlayView.isAttachedToWindow();
    }

    /**
     * Records the display size before binding, because the polygon and round keypads pick their
     * key sizes from screenWidth. Example: a display 1080 pixels wide gets 210-pixel polygon keys
     * and 200-pixel round keys.
     */
    private void measureScreen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bindViews();
    }

    /**
     * Looks up every child view of the two content pages, then runs the slide settings and each
     * lock setup. Every field is assigned regardless of the flags, so the shared onClick and the
     * confirm button can reach views of any method. Only the setups whose flags are set attach
     * listeners.
     */
    private void bindViews() {
        if (slideUnlockPage != null) {
            timeText = (TextView) slideUnlockPage.findViewById(R.id.txtview_time);
            dateText = (TextView) slideUnlockPage.findViewById(R.id.txtview_date);
            maskImage = (ImageView) slideUnlockPage.findViewById(R.id.imageview_service_mask);
            shimmerLayout = (ShimmerFrameLayout) slideUnlockPage.findViewById(R.id.shimmerFrameLayout);
            lockNameText = (TextView) slideUnlockPage.findViewById(R.id.txt_Shimmer);
            lockBackImage = (ImageView) slideUnlockPage.findViewById(R.id.img_back_lock);

            // Runs right after the slide-page views are found, because applySlideSettings writes
            // into each of them.
            applySlideSettings();
        }

        if (passcodePage != null) {
            mainLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_main_layout);
            shapePatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PatternLock);
            buttonPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_ButtonPatternLock);
            photoPatternLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_PhotoPatternLock);

            photoPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_photoPinLock);
            roundPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_round_Pinlayout);
            polygonPinLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_polygon_Pinlayout);
            forgetPasswordLayout = (RelativeLayout) passcodePage.findViewById(R.id.rel_forgetpwd);

            shapePatternTitle = (TextView) passcodePage.findViewById(R.id.txtViewShapeWPattern);
            shapePatternForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_shapepatt_forget_pwd);
            shapePatternView = (Lock9View) passcodePage.findViewById(R.id.lock_9_view);

            buttonPatternTitle = (TextView) passcodePage.findViewById(R.id.txtViewButtonWPattern);
            buttonPatternForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_buttonpatt_forget_pwd);
            buttonPatternView = (Button9LockView) passcodePage.findViewById(R.id.buttonlock_9_view);

            photoPatternTitle = (TextView) passcodePage.findViewById(R.id.txtViewPhotoWPattern);
            photoPatternForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_photopatt_forget_pwd);
            photoPatternView = (PhotoLock9View) passcodePage.findViewById(R.id.Photolock_9_view);


            pinInput = (EditText) passcodePage.findViewById(R.id.edt_pass);
            // The EditText only buffers the typed digits. The four dot views show progress
            // instead.
            pinInput.setVisibility(View.GONE);
            pinPadTable = (TableLayout) passcodePage.findViewById(R.id.activity_login_pad_table_layout);
            pinDeleteButton = (TextView) passcodePage.findViewById(R.id.login_access_code_delete);
            forgetPasswordButton = (TextView) passcodePage.findViewById(R.id.forget_password);
            pinDot1 = (ImageView) passcodePage.findViewById(R.id.pin_code_round1);
            pinDot2 = (ImageView) passcodePage.findViewById(R.id.pin_code_round2);
            pinDot3 = (ImageView) passcodePage.findViewById(R.id.pin_code_round3);
            pinDot4 = (ImageView) passcodePage.findViewById(R.id.pin_code_round4);

            oneButton = (TextView) passcodePage.findViewById(R.id.one_button);
            twoButton = (TextView) passcodePage.findViewById(R.id.two_button);
            threeButton = (TextView) passcodePage.findViewById(R.id.three_button);
            fourButton = (TextView) passcodePage.findViewById(R.id.four_button);
            fiveButton = (TextView) passcodePage.findViewById(R.id.five_button);
            sixButton = (TextView) passcodePage.findViewById(R.id.six_button);
            sevenButton = (TextView) passcodePage.findViewById(R.id.seven_button);
            eightButton = (TextView) passcodePage.findViewById(R.id.eight_button);
            nineButton = (TextView) passcodePage.findViewById(R.id.nine_button);
            zeroButton = (TextView) passcodePage.findViewById(R.id.zero_button);

            photoPinInput = (EditText) passcodePage.findViewById(R.id.edt_PhotoPinPass);
            // The photo keypad's table is the view shakePhotoPinPad animates on a wrong PIN.
            photoPinPadTable = (TableLayout) passcodePage.findViewById(R.id.login_pad_table_layout);
            clearButton = (TextView) passcodePage.findViewById(R.id.txt_Clear);
            photoPinForgetPwd = (TextView) passcodePage.findViewById(R.id.txt_photopin_forget_pwd);
            oneButtonImg = (ImageView) passcodePage.findViewById(R.id.one_button_img);
            twoButtonImg = (ImageView) passcodePage.findViewById(R.id.two_button_img);
            threeButtonImg = (ImageView) passcodePage.findViewById(R.id.three_button_img);
            fourButtonImg = (ImageView) passcodePage.findViewById(R.id.four_button_img);
            fiveButtonImg = (ImageView) passcodePage.findViewById(R.id.five_button_img);
            sixButtonImg = (ImageView) passcodePage.findViewById(R.id.six_button_img);
            sevenButtonImg = (ImageView) passcodePage.findViewById(R.id.seven_button_img);
            eightButtonImg = (ImageView) passcodePage.findViewById(R.id.eight_button_img);
            nineButtonImg = (ImageView) passcodePage.findViewById(R.id.nine_button_img);
            zeroButtonImg = (ImageView) passcodePage.findViewById(R.id.zero_button_img);

            photoPinDot1 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round1);
            photoPinDot2 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round2);
            photoPinDot3 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round3);
            photoPinDot4 = (ImageView) passcodePage.findViewById(R.id.photo_pin_code_round4);

            polygonPinInput = (EditText) passcodePage.findViewById(R.id.edt_polygon_shape_pin_lock);
            polygonPinDelete = (TextView) passcodePage.findViewById(R.id.polygon_pin_code_delete);
            polygonForgetPwd = (TextView) passcodePage.findViewById(R.id.polygon_forget_pwd);

            polygonPinDot1 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round1);
            polygonPinDot2 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round2);
            polygonPinDot3 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round3);
            polygonPinDot4 = (ImageView) passcodePage.findViewById(R.id.polygon_pin_code_round4);

            roundPinInput = (EditText) passcodePage.findViewById(R.id.edt_round_shape_pin_lock);
            roundPinDelete = (TextView) passcodePage.findViewById(R.id.round_pin_code_delete);
            roundForgetPwd = (TextView) passcodePage.findViewById(R.id.round_forget_pwd);
            roundPinDot1 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round1);
            roundPinDot2 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round2);
            roundPinDot3 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round3);
            roundPinDot4 = (ImageView) passcodePage.findViewById(R.id.round_pin_code_round4);

            passwordInput = (EditText) passcodePage.findViewById(R.id.edt_password);
            confirmButton = (Button) passcodePage.findViewById(R.id.btn_confirm);

            // Order matters when several flags are set, because each setup hides the other layouts
            // it knows about. Example: with shape pattern and regular PIN both enabled,
            // setupShapePattern hides mainLayout and then setupRegularPin hides the shape pattern
            // layout, so neither stays visible.
            setupShapePattern();
            setupButtonPattern();
            setupPhotoPattern();
            setupRegularPin();
            setupPhotoPin();
            setupPolygonPin();
            setupRoundPin();
            // Runs whatever the flags are, so the forget-password answer check is wired for every
            // unlock method.
            setupConfirmButton();
        }
    }

    private void setupConfirmButton() {
        // The stored answer is read once, when the views are bound. An answer changed later is
        // used only after the next rebuild. The comparison ignores case, so a saved "Blue" also
        // accepts "blue".
        final String forgetPassword = PrefUtils.getString(
                getApplicationContext(), "prf_set_forget_password", "");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forgetPassword.equalsIgnoreCase(
                        passwordInput.getText().toString())) {
                    removeOverlay();
                }
            }
        });
    }

    private void applySlideSettings() {
        // Clock styling and minute updates apply only when date and time are enabled. A stored
        // colour of 0 counts as not set, so the layout's own text colours stay.
        if (dateTimeEnabled) {
            if (PrefUtils.getInt(
                    getApplicationContext(), "prf_set_color_code", 0) != 0) {
                int colorCode = PrefUtils.getInt(
                        getApplicationContext(), "prf_set_color_code", 0);
                dateText.setTextColor(colorCode);
                timeText.setTextColor(colorCode);
            }
            if (PrefUtils.getString(
                    getApplicationContext(), "prf_set_date_font_name", "").length() != 0) {
                // Typeface.createFromAsset treats the stored value as a path inside the app's
                // assets folder.
                Typeface tfTitle = Typeface.createFromAsset(
                        getApplicationContext().getAssets(),
                        PrefUtils.getString(getApplicationContext(),
                                "prf_set_date_font_name", ""));
                dateText.setTypeface(tfTitle);
                timeText.setTypeface(tfTitle);
            } else {
                // Reached when the stored font name is empty. The default Constants.fontNames[0]
                // is returned only when the key is missing altogether.
                Typeface tfTitle = Typeface.createFromAsset(
                        getApplicationContext().getAssets(),
                        PrefUtils.getString(getApplicationContext(),
                                "prf_set_date_font_name", Constants.fontNames[0]));
                dateText.setTypeface(tfTitle);
                timeText.setTypeface(tfTitle);
            }
            // ACTION_TIME_TICK, sent once a minute, is delivered only to receivers registered at
            // run time, which is why it is registered here and not in the manifest.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            // A rebuild runs this again, so the receiver from the previous build is unregistered
            // first. Otherwise the old receiver would keep writing to detached text views and its
            // reference would be lost.
            if (receiverRegistered) {
                unregisterReceiver(timeReceiver);
            }
            timeReceiver = new TimeDateReceiver(timeText, dateText);
            registerReceiver(timeReceiver, intentFilter);
            receiverRegistered = true;

            // Fills the clock immediately, because the first tick can be almost a minute away.
            new DateTimeUpdater(timeText, dateText).update();

        }
        // The shimmer name is replaced only when a non-empty name was saved; otherwise the
        // layout's text stays.
        if (PrefUtils.getString(
                getApplicationContext(), "prf_set_dis_lock_name", "").length() != 0) {
            String shimmerName = PrefUtils.getString(
                    getApplicationContext(), "prf_set_dis_lock_name", "");
            lockNameText.setText(shimmerName);

        }
        // The name colour also tints the back-lock image through a colour filter, so both show in
        // the same colour. A stored 0 leaves both untouched.
        if (PrefUtils.getInt(
                getApplicationContext(), "prf_set_name_color", 0) != 0) {
            int shimmerColor = PrefUtils.getInt(
                    getApplicationContext(), "prf_set_name_color", 0);
            lockNameText.setTextColor(shimmerColor);
            lockBackImage.setColorFilter(shimmerColor);

        }
        // Same font rule as the clock: a non-empty stored name is loaded from assets, and the
        // default applies only when the key is missing.
        if (PrefUtils.getString(
                getApplicationContext(), "prf_set_name_font_style", "").length() != 0) {
            Typeface tfTitle = Typeface.createFromAsset(
                    getApplicationContext().getAssets(),
                    PrefUtils.getString(getApplicationContext(),
                            "prf_set_name_font_style", ""));
            lockNameText.setTypeface(tfTitle);

        } else {
            Typeface tfTitle = Typeface.createFromAsset(
                    getApplicationContext().getAssets(),
                    PrefUtils.getString(getApplicationContext(),
                            "prf_set_name_font_style", Constants.fontNames[0]));
            lockNameText.setTypeface(tfTitle);
        }

        // Shimmer starts whether or not a name, colour or font was configured.
        shimmerLayout.startShimmer();

        // Hides the photo mask when slideLockEnabled is set. The code below may still give the
        // mask a bitmap, but it does not make the view visible again.
        if (slideLockEnabled) {
            maskImage.setVisibility(View.GONE);
        }

        String selectedUri = PrefUtils.getString(
                getApplicationContext(), "prf_selected_uri", "");
        int framePosition = PrefUtils.getInt(
                getApplicationContext(), "prf_selected_frame_position", 0);
        // An empty stored URI means no photo was chosen, and the mask is hidden. Otherwise the
        // photo is clipped by the frame mask for framePosition and combined with that frame, both
        // taken from ThemeAssets.
        if (selectedUri.length() == 0) {
            maskImage.setVisibility(View.GONE);
        } else {
            Bitmap photo = UriBitmapLoader.loadBitmap(Uri.parse(selectedUri));
            Bitmap finalBitmap = BitmapHelper.maskWithFrame(
                    photo,
                    styleHelper.getFrameMask(framePosition),
                    styleHelper.getFrame(framePosition));
            maskImage.setImageBitmap(finalBitmap);
        }
    }

    @Override
    public void onDestroy() {
        // removeOverlay returns false and changes nothing if an unlock already detached the view.
        // The receiver is unregistered only when one was registered in applySlideSettings.
        super.onDestroy();
        removeOverlay();

        if (receiverRegistered) {
            unregisterReceiver(timeReceiver);
        }

    }

    private void setupButtonPattern() {
        // When the button pattern is chosen, hides the other unlock layouts and marks a pattern
        // lock as active in the static PrefUtils flag. The stored button pattern is read once here
        // and compared, ignoring case, with each pattern the view reports.
        if (buttonPatternEnabled) {

            mainLayout.setVisibility(View.GONE);
            shapePatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            PrefUtils.patternLockActive = true;

            final String buttonPatternStyle = PrefUtils.getString(getApplicationContext(), "prf_button_pattern_style", "");

            // Handler() binds to the calling thread's looper. bindViews runs on the main thread,
            // so the delayed reset runs there too.
            delayHandler = new Handler();
            wrongPatternReset = new Runnable() {
                @Override
                public void run() {
                    buttonPatternTitle.setText("");
                }
            };

            // A click on the pattern view turns paging off, which stops the pager from swiping
            // while the pattern is in use. A wrong pattern turns paging back on.
            buttonPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setPagingEnabled(false);
                }
            });

            buttonPatternView.setCallBack(new Button9LockView.PatternCallback() {
                @Override
                public void onPattern(String pattern) {
                    // A match detaches the overlay at once. There is no attempt counter, so any
                    // number of wrong patterns only repeats the message.
                    if (buttonPatternStyle.equalsIgnoreCase(pattern)) {
                        removeOverlay();
                    } else {
                        viewPager.setPagingEnabled(true);
                        buttonPatternTitle.setText("Wrong Pattern");
                        // Removing the pending reset before posting restarts the two-second timer.
                        // Example: two wrong attempts one second apart keep the message up until
                        // two seconds after the second.
                        delayHandler.removeCallbacks(wrongPatternReset);
                        delayHandler.postDelayed(wrongPatternReset, 2000);

                    }
                }
            });

            // The forget link hides only this layout and shows forgetPasswordLayout, where the
            // typed answer is checked by the confirm button.
            buttonPatternForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonPatternLayout.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupShapePattern() {
        // Same flow as the button pattern, but for the Lock9View grid. The stored string comes
        // from prf_shape_pattern_style, and the wrong-pattern text goes to the shape pattern
        // title.
        if (shapePatternEnabled) {

            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // The static PrefUtils flag is set but not cleared anywhere in this class, so it stays
            // true after any pattern method has been set up.
            PrefUtils.patternLockActive = true;


            final String shapePatternStyle = PrefUtils.getString(getApplicationContext(), "prf_shape_pattern_style", "");

            // Creates a new handler and runnable, replacing any set by setupButtonPattern earlier
            // in bindViews. From then on both pattern callbacks post and cancel this pair.
            delayHandler = new Handler();
            wrongPatternReset = new Runnable() {
                @Override
                public void run() {
                    shapePatternTitle.setText("");
                }
            };

            shapePatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setPagingEnabled(false);
                }
            });

            shapePatternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // Lock9View reports the finished pattern as a string through
                    // onPatternComplete. It is matched, ignoring case, against the saved shape
                    // pattern.
                    if (shapePatternStyle.equalsIgnoreCase(pattern)) {
                        removeOverlay();
                    } else {
                        viewPager.setPagingEnabled(true);
                        shapePatternTitle.setText("Wrong Pattern");
                        delayHandler.removeCallbacks(wrongPatternReset);
                        delayHandler.postDelayed(wrongPatternReset, 2000);

                    }
                }
            });

            shapePatternForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shapePatternLayout.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setupPhotoPattern() {
        // Same flow again for the PhotoLock9View. The stored string comes from
        // prf_photo_pattern_style, and mismatches are reported on the photo pattern title.
        if (photoPatternEnabled) {

            mainLayout.setVisibility(View.GONE);
            shapePatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            PrefUtils.patternLockActive = true;

            final String photoPatternStyle = PrefUtils.getString(getApplicationContext(), "prf_photo_pattern_style", "");

            // Runs after the other two pattern setups in bindViews, so when several pattern
            // methods are enabled, this is the handler and runnable all of them end up using.
            delayHandler = new Handler();
            wrongPatternReset = new Runnable() {
                @Override
                public void run() {
                    photoPatternTitle.setText("");
                }
            };

            photoPatternView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setPagingEnabled(false);
                }
            });

            photoPatternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternDrawn(String pattern) {
                    // PhotoLock9View reports through onPatternDrawn. A match detaches the overlay;
                    // a mismatch restores paging and restarts the two-second message reset.
                    if (photoPatternStyle.equalsIgnoreCase(pattern)) {
                        removeOverlay();
                    } else {
                        viewPager.setPagingEnabled(true);
                        photoPatternTitle.setText("Wrong Pattern");
                        delayHandler.removeCallbacks(wrongPatternReset);
                        delayHandler.postDelayed(wrongPatternReset, 2000);

                    }
                }
            });

            photoPatternForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoPatternLayout.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    private void setupRegularPin() {
        // Wires the ten text keys and the delete and forget keys to the shared onClick, styles the
        // key backgrounds from preferences, and checks the PIN in a TextWatcher whenever the
        // hidden text changes. mainLayout is left visible because it holds this pad.
        if (regularPinEnabled) {

            shapePatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            photoPinLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            oneButton.setOnClickListener(this);
            twoButton.setOnClickListener(this);
            threeButton.setOnClickListener(this);
            fourButton.setOnClickListener(this);
            fiveButton.setOnClickListener(this);
            sixButton.setOnClickListener(this);
            sevenButton.setOnClickListener(this);
            eightButton.setOnClickListener(this);
            nineButton.setOnClickListener(this);
            zeroButton.setOnClickListener(this);

            pinDeleteButton.setOnClickListener(this);

            forgetPasswordButton.setOnClickListener(this);

            // Key style flags are read here, not in loadPreferenceFlags, so they affect only this
            // pad.
            final Boolean pinShape = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_shape_pin_lock", false);
            final Boolean pinButton = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_button_pin_lock", false);

            // If the shape and button style flags are both set, the button backgrounds are applied
            // second and replace the shape ones.
            if (pinShape) {
                int pos = PrefUtils.getInt(
                        getApplicationContext(),
                        "prf_selected_pinlock_shape_position", 0);
                oneButton.setBackground(styleHelper.getShapeDrawable(pos));
                twoButton.setBackground(styleHelper.getShapeDrawable(pos));
                threeButton.setBackground(styleHelper.getShapeDrawable(pos));
                fourButton.setBackground(styleHelper.getShapeDrawable(pos));
                fiveButton.setBackground(styleHelper.getShapeDrawable(pos));
                sixButton.setBackground(styleHelper.getShapeDrawable(pos));
                sevenButton.setBackground(styleHelper.getShapeDrawable(pos));
                eightButton.setBackground(styleHelper.getShapeDrawable(pos));
                nineButton.setBackground(styleHelper.getShapeDrawable(pos));
                zeroButton.setBackground(styleHelper.getShapeDrawable(pos));

            }
            if (pinButton) {
                int pos = PrefUtils.getInt(
                        getApplicationContext(),
                        "prf_selected_pinlock_button_position", 0);
                oneButton.setBackground(styleHelper.getButtonDrawable(pos));
                twoButton.setBackground(styleHelper.getButtonDrawable(pos));
                threeButton.setBackground(styleHelper.getButtonDrawable(pos));
                fourButton.setBackground(styleHelper.getButtonDrawable(pos));
                fiveButton.setBackground(styleHelper.getButtonDrawable(pos));
                sixButton.setBackground(styleHelper.getButtonDrawable(pos));
                sevenButton.setBackground(styleHelper.getButtonDrawable(pos));
                eightButton.setBackground(styleHelper.getButtonDrawable(pos));
                nineButton.setBackground(styleHelper.getButtonDrawable(pos));
                zeroButton.setBackground(styleHelper.getButtonDrawable(pos));

                // Style position 6 switches all digit labels to black; other positions keep the
                // layout's colours.
                resetColorsOnSix(
                        PrefUtils.getInt(
                                getApplicationContext(),
                                "prf_selected_pinlock_button_position", 0));
            }

            pinInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher runs for every change, including those this code makes. Example:
                    // keys 1, 9, 8, 4 light dots one to four in turn, and at the fourth key the
                    // text "1984" is compared, ignoring case, with prf_set_pin_code. A match
                    // detaches the overlay.
                    try {
                        updatePinDots(pinInput.getText().length());
                        if (pinInput.getText().length() == PIN_LENGTH) {
                            String pinCode = PrefUtils.getString(
                                    getApplicationContext(),
                                    "prf_set_pin_code", "");
                            if (pinCode.equalsIgnoreCase(pinInput.getText().toString())) {
                                removeOverlay();

                            } else {
                                //Let the person try again.
                                clearPinDots();
                                // clearPinDots has already emptied the text, and this second
                                // setText fires the watcher once more with length 0. That lights
                                // no dot and skips the check.
                                pinInput.setText("");
                                shakePinPad();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during the check is printed and swallowed, so the keypad
                        // keeps accepting input.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setupPhotoPin() {
        // Builds the photo keypad. Both key images are cut from user-chosen photos with
        // ThemeAssets pattern masks, every key shows the released image, and each key shows the
        // pressed image while held. Digit entry and the PIN check happen in the shared onClick.
        if (photoPinEnabled) {

            buttonPatternLayout.setVisibility(View.GONE);
            shapePatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            photoPinInput.setVisibility(View.GONE);

            // Mask indexes for the released and pressed images, each defaulting to the first style
            // when nothing was saved.
            normalPinPosition = PrefUtils.getInt(
                    getApplicationContext(),
                    "prf_sel_normal_pin_img_shape_position", 0);

            pressedPinPosition = PrefUtils.getInt(
                    getApplicationContext(),
                    "prf_sel_pressed_pin_img_shape_position", 0);

            Bitmap bgMaskNormal = styleHelper.getPatternMask(normalPinPosition);
            Bitmap bgMaskPressed = styleHelper.getPatternMask(pressedPinPosition);

            // The released image is placed on all ten keys right away. The pressed image appears
            // only through the touch listeners below.
            normalPinBitmap = BitmapHelper.maskBitmap(
                    UriBitmapLoader.loadBitmap(Uri.parse(
                            PrefUtils.getString(
                                    getApplicationContext(),
                                    "prf_selected_uri_normal_pin", ""))
                    ), bgMaskNormal);

            applyPinButtonImages(normalPinBitmap);

            pressedPinBitmap = BitmapHelper.maskBitmap(
                    UriBitmapLoader.loadBitmap(Uri.parse(
                            PrefUtils.getString(
                                    getApplicationContext(),
                                    "prf_selected_uri_pressed_pin", ""))
                    ), bgMaskPressed);

            oneButtonImg.setOnClickListener(this);
            // Returning false leaves the event unconsumed, so the view still performs its click
            // and onClick appends the digit. ACTION_MASK strips the pointer-index bits before the
            // action is compared.
            oneButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });
            twoButtonImg.setOnClickListener(this);
            // Same press feedback as the 1 key. Each key has its own listener instance, but all of
            // them read the two shared bitmap fields, so replacing those fields changes what every
            // key shows.
            twoButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            // The 3 key repeats the same pattern: pressed image on touch down, released image on
            // touch up, click left to onClick.
            threeButtonImg.setOnClickListener(this);
            threeButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            fourButtonImg.setOnClickListener(this);
            fourButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            fiveButtonImg.setOnClickListener(this);
            fiveButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            sixButtonImg.setOnClickListener(this);
            sixButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            // The 7, 8, 9 and 0 keys follow the same pattern. Which digit is entered depends on
            // the view id matched in onClick, not on the listener.
            sevenButtonImg.setOnClickListener(this);
            sevenButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            eightButtonImg.setOnClickListener(this);
            eightButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            nineButtonImg.setOnClickListener(this);
            nineButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });

            zeroButtonImg.setOnClickListener(this);
            zeroButtonImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ImageView imageView = (ImageView) view;
                    final int action = motionEvent.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            imageView.setImageBitmap(pressedPinBitmap);
                            imageView.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            imageView.setImageBitmap(normalPinBitmap);
                            imageView.invalidate();

                            break;
                    }
                    return false;
                }
            });
            // Clear and forget are routed through onClick by view id, like the digit keys.
            clearButton.setOnClickListener(this);

            photoPinForgetPwd.setOnClickListener(this);


        }
    }

    private void setupPolygonPin() {
        // Builds the polygon keypad in code. Ten photo backgrounds and ten framed key views are
        // placed at absolute offsets from the Constants tables, and each key appends its digit to
        // the hidden text and checks the code at four digits. Backgrounds are added before keys,
        // so in the RelativeLayout each key is drawn above its photo.
        if (polygonPinEnabled) {

            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);
            shapePatternLayout.setVisibility(View.GONE);
            roundPinLayout.setVisibility(View.GONE);

            // Selects the mask, frame list and hover drawable shared by every background and key
            // on this pad.
            int shapePosition = PrefUtils.getInt(
                    getApplicationContext(),
                    "prf_selected_polygonpinlock_shape_position", 0);

            polygonPinInput.setVisibility(View.GONE);

            // The margin tables are indexed by digit, so index i places both the background and
            // the key for digit i at the same spot.
            for (int i = 0; i < polygonPinBackgrounds.length; i++) {
                polygonPinBackgrounds[i] = new ImageView(this);
                polygonPinBackgrounds[i].setId(i);
                polygonPinBackgrounds[i].setTag(i);

                // Sizes and offsets are fixed for widths of 540, 720 and 1080 pixels. Example: at
                // width 720 each view is 135 by 135 pixels, with left and top margins
                // POLYGON_LEFT_720[i] and POLYGON_TOP_720[i].
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(
                            Constants.POLYGON_LEFT_720[i],
                            Constants.POLYGON_TOP_720[i], 0, 0);
                    polygonPinBackgrounds[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(
                            Constants.POLYGON_LEFT_1080[i],
                            Constants.POLYGON_TOP_1080[i], 0, 0);
                    polygonPinBackgrounds[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(
                            Constants.POLYGON_LEFT_540[i],
                            Constants.POLYGON_TOP_540[i], 0, 0);
                    polygonPinBackgrounds[i].setLayoutParams(layoutParams);
                }
                // Any other width uses Constants.scaledKeyParams with the actual width and the 720
                // tables.
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    polygonPinBackgrounds[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.POLYGON_LEFT_720, Constants.POLYGON_TOP_720, i));
                }

                polygonPinLayout.addView(polygonPinBackgrounds[i]);
            }

            // Saved photos come from the POLYGON_URI_PATH_ARRAY list. Entry i fills background i,
            // and an empty list leaves every background blank.
            String uris[] = loadUriArray("POLYGON_URI_PATH_ARRAY", getApplicationContext());
            if (uris.length > 0) {
                for (int i = 0; i < uris.length; i++) {
                    // A null entry means no photo for that slot. setImageResource(0) clears any
                    // image the view had.
                    if (uris[i] == null) {
                        polygonPinBackgrounds[i].setImageResource
                                (0);
                    } else {
                        Bitmap photo = UriBitmapLoader.loadBitmap(Uri.parse(uris[i]));
                        Bitmap finalBitmap = BitmapHelper.maskBitmap(
                                photo,
                                styleHelper.getHeartMask(shapePosition)
                        );
                        polygonPinBackgrounds[i].setImageBitmap(finalBitmap);
                    }
                }
            }

            // frames.get(i) needs the frame list for shapePosition to hold at least ten bitmaps.
            // The list is fetched again on every pass of the loop.
            for (int i = 0; i < polygonPinButtons.length; i++) {
                polygonPinButtons[i] = new ImageView(this);
                ArrayList<Bitmap> frames =
                        styleHelper.getFrames(shapePosition);
                polygonPinButtons[i].setImageBitmap(frames.get(i));
                polygonPinButtons[i].setBackground(styleHelper.getShapeHoverDrawable(shapePosition));
                polygonPinButtons[i].setId(i);
                polygonPinButtons[i].setTag(i);
                // Makes the bare ImageView accept touches so the click listener set below receives
                // them.
                polygonPinButtons[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(
                            Constants.POLYGON_LEFT_720[i],
                            Constants.POLYGON_TOP_720[i], 0, 0);
                    polygonPinButtons[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(
                            Constants.POLYGON_LEFT_1080[i],
                            Constants.POLYGON_TOP_1080[i], 0, 0);
                    polygonPinButtons[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(
                            Constants.POLYGON_LEFT_540[i],
                            Constants.POLYGON_TOP_540[i], 0, 0);
                    polygonPinButtons[i].setLayoutParams(layoutParams);
                }
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    polygonPinButtons[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.POLYGON_LEFT_720, Constants.POLYGON_TOP_720, i));
                }

                polygonPinLayout.addView(polygonPinButtons[i]);
                // The digit comes from the view id, which the loop set to i. Example: keys with
                // ids 5, 0, 5, 0 build "5050" and light the four dots. The fourth press compares
                // it, ignoring case, with prf_set_polygon_pin_code.
                polygonPinButtons[i].setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                switch (v.getId()) {
                                                                    case 0:
                                                                        // The length guard stops the text at four digits, so
                                                                        // extra presses append nothing.
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("0");
                                                                        }
                                                                        break;
                                                                    case 1:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("1");
                                                                        }
                                                                        break;
                                                                    case 2:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("2");
                                                                        }
                                                                        break;
                                                                    case 3:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("3");
                                                                        }
                                                                        break;
                                                                    case 4:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("4");
                                                                        }
                                                                        break;
                                                                    case 5:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("5");
                                                                        }

                                                                        break;
                                                                    case 6:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("6");
                                                                        }

                                                                        break;
                                                                    case 7:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("7");
                                                                        }

                                                                        break;
                                                                    case 8:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("8");
                                                                        }

                                                                        break;
                                                                    case 9:
                                                                        if (polygonPinInput.getText().length() < PIN_LENGTH) {
                                                                            polygonPinInput.append("9");
                                                                        }
                                                                        break;
                                                                }
                                                                updatePolygonDots(polygonPinInput.getText().length());
                                                                if (polygonPinInput.getText().length() == PIN_LENGTH) {
                                                                    String pinCode = PrefUtils.getString(
                                                                            getApplicationContext(),
                                                                            "prf_set_polygon_pin_code", "");
                                                                    if (pinCode.equalsIgnoreCase(polygonPinInput.getText().toString())) {
                                                                        removeOverlay();
                                                                    } else {
                                                                        //Let the person try again.
                                                                        shakePolygonPad();
                                                                        // Clearing empties both the dots and the hidden
                                                                        // text, so the next press starts again at dot one.
                                                                        clearPolygonDots();
                                                                        polygonPinInput.setText("");
                                                                    }
                                                                }
                                                            }
                                                        }
                );
            }
            // Starts the dots and the hidden text empty before any key is pressed.
            clearPolygonDots();
            // Delete clears all entered digits, not just the last one.
            polygonPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearPolygonDots();
                }
            });

            // Leaving through the forget link hides the whole polygon layout, keys included, and
            // shows the forget-password layout.
            polygonForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    polygonPinLayout.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    private void setupRoundPin() {
        // Builds the round keypad the same way as the polygon one. It uses the ROUND offset
        // tables, the URI_PATH_ARRAY photo list, its own shape preference and its own stored code,
        // and backgrounds are again added under the keys.
        if (roundPinEnabled) {

            photoPinLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            polygonPinLayout.setVisibility(View.GONE);
            shapePatternLayout.setVisibility(View.GONE);
            buttonPatternLayout.setVisibility(View.GONE);
            photoPatternLayout.setVisibility(View.GONE);

            int shapePosition = PrefUtils.getInt(
                    getApplicationContext(),
                    "prf_selected_roundpinlock_shape_position", 0);

            roundPinInput.setVisibility(View.GONE);

            // Index i fixes position, view id and digit together, as on the polygon pad.
            for (int i = 0; i < roundPinBackgrounds.length; i++) {
                roundPinBackgrounds[i] = new ImageView(this);
                roundPinBackgrounds[i].setId(i);
                roundPinBackgrounds[i].setTag(i);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(
                            Constants.ROUND_LEFT_720[i],
                            Constants.ROUND_TOP_720[i], 0, 0);
                    roundPinBackgrounds[i].setLayoutParams(layoutParams);
                }
                // At width 1080 the round keys are 200 pixels square, against 210 on the polygon
                // pad. The 540 and 720 sizes match the polygon pad.
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(
                            Constants.ROUND_LEFT_1080[i],
                            Constants.ROUND_TOP_1080[i], 0, 0);
                    roundPinBackgrounds[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(
                            Constants.ROUND_LEFT_540[i],
                            Constants.ROUND_TOP_540[i], 0, 0);
                    roundPinBackgrounds[i].setLayoutParams(layoutParams);
                }
                // Other widths scale from the 720 round tables through Constants.scaledKeyParams.
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    roundPinBackgrounds[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.ROUND_LEFT_720, Constants.ROUND_TOP_720, i));
                }

                roundPinLayout.addView(roundPinBackgrounds[i]);
            }

            // Reads the URI_PATH_ARRAY list saved for the round pad; an empty list leaves every
            // background blank.
            String uris[] = loadUriArray("URI_PATH_ARRAY", getApplicationContext());
            if (uris.length > 0) {
                for (int i = 0; i < uris.length; i++) {
                    // A missing photo clears the background by setting a null bitmap.
                    if (uris[i] == null) {
                        roundPinBackgrounds[i].setImageBitmap(null);
                    } else {
                        Bitmap photo = UriBitmapLoader.loadBitmap(Uri.parse(uris[i]));
                        Bitmap finalBitmap = BitmapHelper.maskBitmap(
                                photo,
                                styleHelper.getHeartMask(shapePosition)
                        );
                        roundPinBackgrounds[i].setImageBitmap(finalBitmap);
                    }
                }
            }

            // As on the polygon pad, the frame list must hold at least ten bitmaps for
            // frames.get(i).
            for (int i = 0; i < roundPinButtons.length; i++) {
                roundPinButtons[i] = new ImageView(this);
                ArrayList<Bitmap> frames =
                        styleHelper.getFrames(shapePosition);
                roundPinButtons[i].setImageBitmap(frames.get(i));
                roundPinButtons[i].setBackground(styleHelper.getShapeHoverDrawable(shapePosition));
                roundPinButtons[i].setId(i);
                roundPinButtons[i].setTag(i);

                roundPinButtons[i].setClickable(true);
                if (screenWidth == 720) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(135, 135);
                    layoutParams.setMargins(
                            Constants.ROUND_LEFT_720[i],
                            Constants.ROUND_TOP_720[i], 0, 0);
                    roundPinButtons[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 1080) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(200, 200);
                    layoutParams.setMargins(
                            Constants.ROUND_LEFT_1080[i],
                            Constants.ROUND_TOP_1080[i], 0, 0);
                    roundPinButtons[i].setLayoutParams(layoutParams);
                }
                if (screenWidth == 540) {
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(75, 75);
                    layoutParams.setMargins(
                            Constants.ROUND_LEFT_540[i],
                            Constants.ROUND_TOP_540[i], 0, 0);
                    roundPinButtons[i].setLayoutParams(layoutParams);
                }
                if (screenWidth != 720 && screenWidth != 1080 && screenWidth != 540) {
                    roundPinButtons[i].setLayoutParams(Constants.scaledKeyParams(screenWidth, Constants.ROUND_LEFT_720, Constants.ROUND_TOP_720, i));
                }

                roundPinLayout.addView(roundPinButtons[i]);
                // Example: keys with ids 2, 4, 6, 8 build "2468". The fourth press compares it,
                // ignoring case, with prf_set_round_pin_code, detaching the overlay on a match or
                // shaking and clearing on a mismatch.
                roundPinButtons[i].setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              switch (v.getId()) {
                                                                  case 0:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("0");
                                                                      }
                                                                      break;
                                                                  case 1:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("1");
                                                                      }
                                                                      break;
                                                                  case 2:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("2");
                                                                      }
                                                                      break;
                                                                  case 3:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("3");
                                                                      }
                                                                      break;
                                                                  case 4:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("4");
                                                                      }
                                                                      break;
                                                                  case 5:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("5");
                                                                      }

                                                                      break;
                                                                  case 6:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("6");
                                                                      }

                                                                      break;
                                                                  case 7:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("7");
                                                                      }

                                                                      break;
                                                                  case 8:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("8");
                                                                      }

                                                                      break;
                                                                  case 9:
                                                                      if (roundPinInput.getText().length() < PIN_LENGTH) {
                                                                          roundPinInput.append("9");
                                                                      }
                                                                      break;
                                                              }
                                                              updateRoundDots(roundPinInput.getText().length());
                                                              if (roundPinInput.getText().length() == PIN_LENGTH) {
                                                                  String pinCode = PrefUtils.getString(
                                                                          getApplicationContext(),
                                                                          "prf_set_round_pin_code", "");
                                                                  if (pinCode.equalsIgnoreCase(roundPinInput.getText().toString())) {
                                                                      removeOverlay();
                                                                  } else {
                                                                      //Let the person try again.
                                                                      shakeRoundPad();
                                                                      // Resets the dots and the hidden text so the next
                                                                      // attempt starts from dot one.
                                                                      clearRoundDots();
                                                                      roundPinInput.setText("");
                                                                  }
                                                              }
                                                          }
                                                      }
                );
            }
            // Starts the dots and the hidden text empty before any key is pressed.
            clearRoundDots();
            // Delete clears all entered digits, not just the last one.
            roundPinDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearRoundDots();
                }
            });

            // Leaving through the forget link hides the round layout and shows the forget-password
            // layout.
            roundForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roundPinLayout.setVisibility(View.GONE);
                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    // Regular keys append their own label text, so the digit entered is whatever
                    // the button shows. The TextWatcher in setupRegularPin then does the checking.
                    pinInput.append(oneButton.getText());
                }
                break;
            case R.id.two_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(twoButton.getText());
                }
                break;
            case R.id.three_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(threeButton.getText());
                }
                break;
            case R.id.four_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fourButton.getText());
                }
                break;
            case R.id.five_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(fiveButton.getText());
                }
                break;
            case R.id.six_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sixButton.getText());
                }
                break;
            case R.id.seven_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(sevenButton.getText());
                }
                break;
            case R.id.eight_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(eightButton.getText());
                }
                break;
            case R.id.nine_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(nineButton.getText());
                }
                break;
            case R.id.zero_button:
                if (pinInput.getText().length() < PIN_LENGTH) {
                    pinInput.append(zeroButton.getText());
                }
                break;
            // Clear resets the photo PIN dots and the photo PIN text.
            case R.id.txt_Clear:
                clearPhotoPinDots();
                break;
            case R.id.login_access_code_delete:
                // Clears the whole entered PIN
                clearPinDots();
                break;
            // mainLayout holds the regular pad, so this swaps it for the forget-password layout.
            case R.id.forget_password:
                mainLayout.setVisibility(View.GONE);
                forgetPasswordLayout.setVisibility(View.VISIBLE);
                break;
            // Photo keys append a fixed digit tied to their view id, because the keys show
            // pictures instead of labels.
            case R.id.one_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("1");
                }

                break;
            case R.id.two_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("2");
                }
                break;
            case R.id.three_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("3");
                }
                break;
            case R.id.four_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("4");
                }
                break;
            case R.id.five_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("5");
                }
                break;
            case R.id.six_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("6");
                }
                break;
            case R.id.seven_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("7");
                }
                break;
            case R.id.eight_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("8");
                }
                break;
            case R.id.nine_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("9");
                }
                break;
            case R.id.zero_button_img:
                if (photoPinInput.getText().length() < PIN_LENGTH) {
                    photoPinInput.append("0");
                }
                break;

            // The photo PIN forget link swaps the photo keypad layout for the forget-password
            // layout.
            case R.id.txt_photopin_forget_pwd:
                photoPinLayout.setVisibility(View.GONE);
                forgetPasswordLayout.setVisibility(View.VISIBLE);
                break;

        }
        // Example: photo keys 3, 1, 4, 1 bring the length from 1 to 4 over four clicks. At the
        // fourth click the text is compared, ignoring case, with prf_set_photo_pin_code. On a
        // mismatch the dots and text are cleared before the pad shakes.
        try {
            updatePhotoPinDots(photoPinInput.getText().length());
            if (photoPinInput.getText().length() == PIN_LENGTH) {
                String pinCode = PrefUtils.getString(
                        getApplicationContext(),
                        "prf_set_photo_pin_code", "");
                if (pinCode.equalsIgnoreCase(photoPinInput.getText().toString())) {
                    removeOverlay();
                } else {
                    //Let the person try again.
                    clearPhotoPinDots();
                    photoPinInput.setText("");
                    shakePhotoPinPad();
                }
            }
        } catch (Exception ev) {
            // Failures are logged with the ContentValues tag, and the click is otherwise ignored.
            Log.e(ContentValues.TAG, "" + ev);
        }

    }

    /**
     * Only style position 6 needs dark labels. Any other position leaves the label colours from
     * the layout.
     */
    private void resetColorsOnSix(int position) {
        if (position == 6) {
            resetNumberColors();
        }
    }

    /**
     * Sets all ten regular digit labels to black.
     */
    private void resetNumberColors() {
        oneButton.setTextColor
                (Color.BLACK);
        twoButton.setTextColor
                (Color.BLACK);
        threeButton.setTextColor
                (Color.BLACK);
        fourButton.setTextColor
                (Color.BLACK);
        fiveButton.setTextColor
                (Color.BLACK);
        sixButton.setTextColor
                (Color.BLACK);
        sevenButton.setTextColor
                (Color.BLACK);
        eightButton.setTextColor
                (Color.BLACK);
        nineButton.setTextColor
                (Color.BLACK);
        zeroButton.setTextColor
                (Color.BLACK);
    }

    /**
     * Empties all four dots and the hidden text. Because pinInput has a TextWatcher, the setText
     * here runs the PIN watcher again with length 0.
     */
    private void clearPinDots() {
        pinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        pinInput.setText("");
    }

    /**
     * Fills only the dot matching the new length and never empties one, so starting over relies on
     * clearPinDots. Lengths outside 1 to 4, such as 0 after a clear, change nothing.
     */
    public void updatePinDots(int len) {
        if (len == 1) {
            pinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 2) {
            pinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 3) {
            pinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 4) {
            pinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Plays the shake animation on the regular keypad table only; the dots are not part of it.
     */
    public void shakePinPad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        pinPadTable.startAnimation(shake);
    }

    /**
     * Puts the same bitmap on all ten photo keys, so they look identical until one is pressed.
     */
    private void applyPinButtonImages(Bitmap finalBitmap) {
        oneButtonImg.setImageBitmap(finalBitmap);
        twoButtonImg.setImageBitmap(finalBitmap);
        threeButtonImg.setImageBitmap(finalBitmap);
        fourButtonImg.setImageBitmap(finalBitmap);
        fiveButtonImg.setImageBitmap(finalBitmap);
        sixButtonImg.setImageBitmap(finalBitmap);
        sevenButtonImg.setImageBitmap(finalBitmap);
        eightButtonImg.setImageBitmap(finalBitmap);
        nineButtonImg.setImageBitmap(finalBitmap);
        zeroButtonImg.setImageBitmap(finalBitmap);
    }

    /**
     * The photo check runs in onClick rather than in a text watcher, so clearing the text here
     * does not trigger a check.
     */
    private void clearPhotoPinDots() {
        photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        photoPinInput.setText("");
    }

    /**
     * Fills the photo dot for the current length. Example: a length of 3 fills the third dot,
     * while the first two stay as earlier clicks left them.
     */
    private void updatePhotoPinDots(int len) {
        if (len == 1) {
            photoPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 2) {
            photoPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 3) {
            photoPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 4) {
            photoPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the photo keypad table after a wrong photo PIN.
     */
    public void shakePhotoPinPad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        photoPinPadTable.startAnimation(shake);
    }

    /**
     * Fills the polygon dot for the current length; a length of 0 changes nothing.
     */
    private void updatePolygonDots(int len) {
        if (len == 1) {
            polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 2) {
            polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 3) {
            polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 4) {
            polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole polygon layout, dots and keys together, because the key views were added
     * directly to it.
     */
    public void shakePolygonPad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        polygonPinLayout.startAnimation(shake);
    }

    /**
     * Resets the four polygon dots and the hidden polygon text together, so dots and text always
     * start over at the same time.
     */
    private void clearPolygonDots() {
        polygonPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        polygonPinInput.setText("");
    }
    /**
     * Reads a list stored as a count under "<name>_size" plus one entry per index under
     * "<name>_<i>". Mode 0 is MODE_PRIVATE. Example: a size of 3 for URI_PATH_ARRAY reads
     * URI_PATH_ARRAY_0 to URI_PATH_ARRAY_2. A missing entry becomes null, and a missing size gives
     * an empty array, which the callers skip.
     */
    public  String[] loadUriArray(String arrayName, Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("preferencename", 0);
        int size = sp.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = sp.getString(arrayName + "_" + i, null);
        return array;
    }

    /**
     * Fills the round dot for the current length; lengths outside 1 to 4 change nothing.
     */
    public void updateRoundDots(int len) {
        if (len == 1) {
            roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 2) {
            roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 3) {
            roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (len == 4) {
            roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Shakes the whole round layout, keys included, after a wrong round PIN.
     */
    public void shakeRoundPad() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        roundPinLayout.startAnimation(shake);
    }

    /**
     * Resets the four round dots and the hidden round text, so the next key press fills the first
     * dot again.
     */
    public void clearRoundDots() {
        roundPinDot1.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot2.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot3.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinDot4.setBackgroundResource(R.drawable.pin_code_round_empty);
        roundPinInput.setText("");
    }

    /**
     * Handler subclass that adds no behaviour. handleMessage passes every message to the base
     * class.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
