/*
 * Lets the user pick the background image for the ten digit buttons of a PIN keypad from a
 * horizontal list of ten bitmaps, and previews the choice on the keypad. onCreate reads the
 * display size, creates BitmapHelper and ThemeAssets, binds views, then setupShapeList reads the
 * saved index from preferences, paints the background and digit buttons, and fills the adapter.
 * Tapping a thumbnail stores its adapter position under the same preference key and cross-fades
 * every digit button to that bitmap through animateBackgroundChange. The edit and back-shape
 * buttons swap the shape panel and the menu panel, and done opens PasscodeActivity and closes this
 * screen.
 */
package quavatec.lock.screen.horse.activity.shapepasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.PinLockTextFont;
import quavatec.lock.screen.horse.utils.PrefUtils;

public class PasscodeShapeSetActivity extends AppCompatActivity implements View.OnClickListener
{
    RecyclerView shapeRecyclerView;
    ShapeAdapter shapeAdapter;
    /**
     * Filled once with ThemeAssets shapes 0 to 9; the same list object is handed to ShapeAdapter,
     * so list index and getShape argument always match.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    ImageView backgroundImage, backShapeButton,editButton, backButton, doneButton;
    LinearLayout shapeLayout,menuLayout;

    /**
     * selectedShapePosition holds the saved shape index and is passed straight to
     * pinLockHelper.getShape when the keypad is first painted.
     */
    int screenWidth, screenHeight, selectedShapePosition;

    BitmapHelper backgroundHelper;
    ThemeAssets pinLockHelper;
    /**
     * Reassigned on every animateBackgroundChange call, so they always hold the most recently
     * loaded pair.
     */
    Animation fadeOutAnimation, fadeInAnimation;

    Activity activity;
private TextView nineButton;
private TextView zeroButton;
private TextView oneButton;
private TextView twoButton;
private TextView threeButton;
private TextView fourButton;
private TextView fiveButton;
private TextView sixButton;
private TextView sevenButton;
private TextView eightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_shape_set);

        activity = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        backgroundHelper = new BitmapHelper(activity);
        pinLockHelper = new ThemeAssets(activity);


        // initViews must run before setupShapeList, which paints backgroundImage and the digit
        // buttons and attaches the adapter to shapeRecyclerView.
        initViews();

        setupShapeList();
    }

    private void initViews()
    {
        shapeRecyclerView = (RecyclerView) findViewById(R.id.shape_recyclerview);

        oneButton = (TextView) findViewById(R.id.one_button);
        twoButton = (TextView) findViewById(R.id.two_button);
        threeButton = (TextView) findViewById(R.id.three_button);
        fourButton = (TextView) findViewById(R.id.four_button);
        fiveButton = (TextView) findViewById(R.id.five_button);
        sixButton = (TextView) findViewById(R.id.six_button);
        sevenButton = (TextView) findViewById(R.id.seven_button);
        eightButton = (TextView) findViewById(R.id.eight_button);
        nineButton = (TextView) findViewById(R.id.nine_button);
        zeroButton = (TextView) findViewById(R.id.zero_button);
        backShapeButton = (ImageView)findViewById(R.id.btn_back_shape);

        backgroundImage = (ImageView) findViewById(R.id.img_PinLock_Background);
        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_PinLockShape);
        editButton = (ImageView) findViewById(R.id.btn_PinLockShapeEdit);
        doneButton = (ImageView) findViewById(R.id.btn_PinLockShapeDone);


        backButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

    }

    /**
     * One BitmapDrawable is built and shared by all ten buttons, so every digit shows the same
     * shape.
     */
    private void setNumberBackgrounds()
    {
        BitmapDrawable d = new BitmapDrawable(getResources(), pinLockHelper.getShape(selectedShapePosition));
        oneButton.setBackground(d);
        twoButton.setBackground(d);
        threeButton.setBackground(d);
        fourButton.setBackground(d);
        fiveButton.setBackground(d);
        sixButton.setBackground(d);
        sevenButton.setBackground(d);
        eightButton.setBackground(d);
        nineButton.setBackground(d);
        zeroButton.setBackground(d);
    }

    private void setupShapeList()
    {
        // Falls back to shape 0 when nothing is saved yet; bindShape's click handler writes this
        // same key.
        selectedShapePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_shape_position", 0);

        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        setNumberBackgrounds();

        // The isEmpty check keeps a repeated call from appending a second set of ten bitmaps.
        if (shapeBitmaps.isEmpty())
        {
            for (int position = 0; position < 10; position++) {
                Bitmap bitmap = pinLockHelper.getShape(position);
                shapeBitmaps.add(bitmap);
            }
        }

        if (shapeBitmaps != null)
        {
            // Horizontal, non-reversed layout, so thumbnail 0 sits at the left edge.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            shapeRecyclerView.setLayoutManager(linearLayoutManager);
            shapeRecyclerView.setItemAnimator(new DefaultItemAnimator());

            shapeAdapter = new ShapeAdapter(this, shapeBitmaps);
            shapeRecyclerView.setAdapter(shapeAdapter);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are told apart by view id; ids with no case are ignored.
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            // Back-shape hides the shape list and returns to the menu panel; edit does the
            // opposite.
            case R.id.btn_back_shape:
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PinLockShapeDone:
                // Done opens PasscodeActivity; the shape index was already saved when the
                // thumbnail was tapped.
                Intent intent = new Intent(getApplicationContext(), PasscodeActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fades the button out, swaps its background only when the fade-out ends so the change happens
     * while it is invisible, then fades it back in. The end listener reads the fadeInAnimation
     * field at that moment, so after the ten back-to-back calls in bindShape, each button starts
     * the fade-in instance loaded by the last call.
     */
    public void animateBackgroundChange(final PinLockTextFont numberButton, final Drawable drawable) {
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                numberButton.setBackground(drawable);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                numberButton.startAnimation(fadeInAnimation);
            }
        });
        numberButton.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity for the default back behaviour.
        super.onBackPressed();
        finish();
    }

    /**
     * Adapter over the shared bitmap list; each row is a single thumbnail whose tap selects that
     * shape and previews it on the keypad.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {
        Context context;
        private ArrayList<Bitmap> shapeBitmaps;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createShapeHolder is the only place holders are made and it
            // always returns a ShapeViewHolder.
            ShapeViewHolder shapeViewHolder = (ShapeViewHolder) holder;
            bindShape(shapeViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShapeHolder(parent, viewType);
        }

        public ShapeViewHolder createShapeHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(itemView);
        }

        /**
         * The bitmap is chosen by holder.getAdapterPosition(), not by the position argument, and the click handler
         * reads holder.getAdapterPosition() again when tapped.
         */
        public void bindShape(final ShapeViewHolder holder, int position) {
            BitmapDrawable d = new BitmapDrawable(getResources(), shapeBitmaps.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(d);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read again at tap time, so the stored index is the row's
                    // current place; for example, tapping the fourth thumbnail stores 3, and the
                    // next setupShapeList calls getShape(3).
                    PrefUtils.putInt(getApplicationContext(), "prf_selected_pinlock_shape_position", holder.getAdapterPosition());

                    // A single drawable is shared by all ten buttons, matching
                    // setNumberBackgrounds.
                    BitmapDrawable d = new BitmapDrawable(getResources(), shapeBitmaps.get(holder.getAdapterPosition()));
                    // The casts need the layout's digit views to be PinLockTextFont instances, or
                    // the tap throws ClassCastException.
                    animateBackgroundChange((PinLockTextFont) oneButton, d);
                    animateBackgroundChange((PinLockTextFont) twoButton, d);
                    animateBackgroundChange((PinLockTextFont) threeButton, d);
                    animateBackgroundChange((PinLockTextFont) fourButton, d);
                    animateBackgroundChange((PinLockTextFont) fiveButton, d);
                    animateBackgroundChange((PinLockTextFont) sixButton, d);
                    animateBackgroundChange((PinLockTextFont) sevenButton, d);
                    animateBackgroundChange((PinLockTextFont) eightButton, d);
                    animateBackgroundChange((PinLockTextFont) nineButton, d);
                    animateBackgroundChange((PinLockTextFont) zeroButton, d);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten rows after setupShapeList fills the list.
            return shapeBitmaps.size();
        }

        public ShapeAdapter(Context ctx, ArrayList<Bitmap> shapeBitmaps) {
            context = ctx;
            this.shapeBitmaps = shapeBitmaps;
        }


        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                // The row layout must contain a view with id shape_thumbnail, otherwise thumbnail
                // is null and binding fails.
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);

            }
        }
    }
}
