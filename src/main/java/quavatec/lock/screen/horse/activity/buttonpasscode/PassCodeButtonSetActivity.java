/*
 * Lets the user pick one of 21 button backgrounds for the ten digit keys of the PIN lock and
 * previews the choice on the keys as it is made. onCreate reads the saved style index from
 * PrefUtils, paints every key with it through applyButtonBackgrounds, then fills a horizontal
 * RecyclerView with thumbnails through ShapeAdapter. Tapping a thumbnail fades each key out, swaps
 * its background and text colour, fades it back in, and saves the tapped index under the same
 * preference key, so the next onCreate starts from it. The edit and back-shape buttons switch
 * between the menu layout and the shape picker.
 */
package quavatec.lock.screen.horse.activity.buttonpasscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class PassCodeButtonSetActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The ten digit keys are held as TextView but are cast to PinLockTextFont when a thumbnail is
     * tapped, so the layout must inflate that class for each of them.
     */
    private TextView oneButton, twoButton, threeButton,
            fourButton, fiveButton, sixButton,
            sevenButton, eightButton, nineButton, zeroButton;

    ImageView backShapeButton, backgroundImage, backButton;
    LinearLayout menuLayout, shapeLayout;
    ImageView editButton, doneButton;

    ShapeAdapter shapeAdapter;
    RecyclerView shapeList;
    int screenWidth, screenHeight;
    BitmapHelper bitmapHelper;
    Animation fadeOutAnimation, fadeInAnimation;
    Activity activity;
    /**
     * Thumbnails in adapter order; a thumbnail's list position is also the style index that is
     * saved in preferences and passed to getButtonDrawable.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    /**
     * Style index read once in onCreate, defaulting to 0 when nothing has been saved; a tap saves
     * the new index to preferences but does not update this field.
     */
    int buttonPosition;
    ThemeAssets shapeProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pass_code_button_set);
        activity = this;
        // initViews must run before applyButtonBackgrounds and setupShapeList, because both
        // dereference the view fields it fills.
        initViews();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        bitmapHelper = new BitmapHelper(activity);
        shapeProvider = new ThemeAssets(activity);

        // The same key is written by the thumbnail click handler, which is how a choice made here
        // survives to the next start.
        buttonPosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_pinlock_button_position", 0);

        applyButtonBackgrounds();
        setupShapeList();
    }

    private void initViews() {
        shapeList = (RecyclerView) findViewById(R.id.shape_recyclerview);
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
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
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

        // Horizontal and not reversed, so thumbnail 0 sits at the left.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(PassCodeButtonSetActivity.this, LinearLayoutManager.HORIZONTAL, false);
        shapeList.setLayoutManager(horizontalLayoutManagaer);
        shapeList.setItemAnimator(new DefaultItemAnimator());
    }

    private void applyButtonBackgrounds() {
        // getButtonDrawable is asked once for each key with the same index.
        oneButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        twoButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        threeButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        fourButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        fiveButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        sixButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        sevenButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        eightButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        nineButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));
        zeroButton.setBackground(shapeProvider.getButtonDrawable(buttonPosition));

        // Text colour follows the same index, so a saved style 6 starts with black digits.
        applyTextColor(buttonPosition);
    }

    private void setupShapeList() {
        backgroundImage.setImageBitmap(bitmapHelper.getBackgroundBitmap());

        // The emptiness check keeps a second call from appending another set of 21 bitmaps.
        if (shapeBitmaps.isEmpty()) {
            // getButton is asked for indexes 0 through 20, so this bound sets how many styles the
            // picker offers.
            for (int i = 0; i < 21; i++) {
                shapeBitmaps.add(shapeProvider.getButton(i));
            }
        }

        if (shapeBitmaps != null) {
            // The adapter keeps a reference to this list rather than its own copy.
            shapeAdapter = new ShapeAdapter(PassCodeButtonSetActivity.this, shapeBitmaps);
            shapeList.setAdapter(shapeAdapter);
        }
    }

    /**
     * Swaps one key's look in two phases: the background and text colour change only in the
     * fade-out's end callback, while the key is invisible, and then the fade-in starts. The colour
     * rule matches applyTextColor: index 6 gives black text, any other index white.
     */
    public void changeButtonShape(final PinLockTextFont button, final Drawable d, final int index) {
        // Both animations are loaded again on every call and stored in the activity fields.
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button.setBackground(d);
                if (index == 6) {
                    button.setTextColor(Color.BLACK);
                } else {
                    button.setTextColor(Color.WHITE);
                }
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                button.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the fade-out is started here; everything else runs from its end callback.
        button.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_shape:
                // Leaving the picker this way keeps whatever style was last tapped, since each tap
                // already saved it.
                shapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_PinLockShapeEdit:
                shapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PinLockShapeDone:
                // Done saves nothing itself; it opens PassCodeButtonActivity and closes this
                // screen.
                startActivity(new Intent(getApplicationContext(), PassCodeButtonActivity.class));
                finish();
                break;
        }
    }


    /**
     * An inner class, so its click handler can reach the enclosing activity's key fields,
     * changeButtonShape and application context.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        Context context;
        private ArrayList<Bitmap> shapes;

        public ShapeAdapter(Context context, ArrayList<Bitmap> shapes) {
            this.context = context;
            this.shapes = shapes;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, int position) {
            bindShape(holder, position);
        }

        /**
         * attachToRoot is false because RecyclerView adds the item view itself.
         */
        public ShapeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_shape_list_view, parent, false);
            return new ShapeViewHolder(itemView);
        }


        public void bindShape(final ShapeViewHolder holder, int position) {
            // The position is taken from holder.getAdapterPosition() rather than the position argument, and the
            // click handler reads it again when tapped, so a recycled holder uses its current
            // position.
            BitmapDrawable d = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));
            holder.thumbnail.setBackground(d);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One BitmapDrawable is built from the tapped thumbnail and the same instance
                    // is handed to all ten keys.
                    BitmapDrawable d = new BitmapDrawable(getResources(), shapes.get(holder.getAdapterPosition()));

                    changeButtonShape((PinLockTextFont) oneButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) twoButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) threeButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) fourButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) fiveButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) sixButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) sevenButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) eightButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) nineButton, d, holder.getAdapterPosition());
                    changeButtonShape((PinLockTextFont) zeroButton, d, holder.getAdapterPosition());

                    // The saved value is the adapter position; tapping the seventh thumbnail
                    // stores 6, which gives black digits on the next start.
                    PrefUtils.putInt(getApplicationContext(), "prf_selected_pinlock_button_position", holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the shared list's size, which is 21 once setupShapeList has filled it.
            return shapes.size();
        }

        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            /**
             * The bitmap is set as this view's background, so it is stretched to the view's
             * bounds.
             */
            public ImageView thumbnail;

            public ShapeViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shape_thumbnail);
            }
        }
    }

    // Button style 6 has a light background, so it gets dark digits
    private void applyTextColor(int index) {
        // For example, a saved index of 6 turns every digit black, while 0 or 20 turns them white.
        if (index == 6) {
            setBlackText();
        } else {
            setWhiteText();
        }
    }

    /**
     * Used only for the starting colours; during a tap each key's colour is set one by one in
     * changeButtonShape.
     */
    private void setBlackText() {
        oneButton.setTextColor(Color.BLACK);
        twoButton.setTextColor(Color.BLACK);
        threeButton.setTextColor(Color.BLACK);
        fourButton.setTextColor(Color.BLACK);
        fiveButton.setTextColor(Color.BLACK);
        sixButton.setTextColor(Color.BLACK);
        sevenButton.setTextColor(Color.BLACK);
        eightButton.setTextColor(Color.BLACK);
        nineButton.setTextColor(Color.BLACK);
        zeroButton.setTextColor(Color.BLACK);
    }

    private void setWhiteText() {
        oneButton.setTextColor(Color.WHITE);
        twoButton.setTextColor(Color.WHITE);
        threeButton.setTextColor(Color.WHITE);
        fourButton.setTextColor(Color.WHITE);
        fiveButton.setTextColor(Color.WHITE);
        sixButton.setTextColor(Color.WHITE);
        sevenButton.setTextColor(Color.WHITE);
        eightButton.setTextColor(Color.WHITE);
        nineButton.setTextColor(Color.WHITE);
        zeroButton.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
