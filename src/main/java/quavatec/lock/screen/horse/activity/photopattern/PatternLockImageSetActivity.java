/*
 * Lets the user choose two gallery photos, a "normal" one and a "pressed" one, crop each to a
 * square and preview it masked by a shape. Tapping a preview sets pickingNormal and opens the
 * gallery, which returns with request code 1002. The picked image then goes to startCrop, and the
 * cropped result arrives with code 203 in setSelectedImage. That step stores the file path, the
 * "N" or "P" flag and the masked preview. Two horizontal shape adapters share one list of ten
 * masks and re-mask the saved photo when a thumbnail is tapped. Done moves on to
 * PhotoPatternLockActivity only when both flags are set in PrefUtils.
 */
package quavatec.lock.screen.horse.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.horse.ImageCropper.CropImage;
import quavatec.lock.screen.horse.ImageCropper.CropImageView;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.FilePathResolver;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

@SuppressWarnings("ALL")
public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * onClick swaps menuLayout with one of the two shape layouts: an edit button hides the menu
     * and shows its shape list, and that list's back button reverses it.
     */
    LinearLayout menuLayout, normalShapeLayout, pressedShapeLayout;
    ImageView normalBackButton, normalImage, pressedImage, normalShapeEditButton, pressedShapeEditButton, pressedBackButton;
    ImageView doneButton;
    ImageView backButton;
    /**
     * The gallery and crop answers arrive later in onActivityResult, so this flag is set before
     * openGallery. It decides which slot setSelectedImage fills; any crop result while it is false
     * fills the pressed slot.
     */
    boolean pickingNormal = false;
    boolean pickingPressed = false;
    /**
     * Saved file path strings read back from preferences; they are "" when nothing has been saved
     * yet.
     */
    String normalUri, pressedUri;
    ThemeAssets shapeProvider;
    /**
     * Masks 0 to 9 from ThemeAssets, filled in initAdapters. Both adapters get this same list
     * object, not a copy.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    /**
     * Index of the chosen mask, read from preferences with default 0. It is used by
     * setSelectedImage and restoreSelectedImages when masking.
     */
    int normalShapePosition;
    int pressedShapePosition;
    RecyclerView normalShapeRecycler;
    Activity activity;
    /**
     * Latest decoded crop and its masked form for each slot, replaced on every new crop result.
     */
    Bitmap normalSourceBitmap;
    Bitmap pressedSourceBitmap;
    Bitmap normalPatternBitmap, pressedPatternBitmap;
    String normalPath, pressedPath;
    ImageView backgroundImage;
    RecyclerView pressedShapeRecycler;
    BitmapHelper imageHelper;
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the preview fills the screen like the lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);
        activity = this;
        imageHelper = new BitmapHelper(activity);
        shapeProvider = new ThemeAssets(activity);
        // initViews must run first, because initAdapters uses backgroundImage and both
        // RecyclerViews looked up there.
        initViews();

        initAdapters();
    }

    private void initViews() {
        normalImage = (ImageView) findViewById(R.id.img_Normal);
        pressedImage = (ImageView) findViewById(R.id.img_Pressed);
        doneButton = (ImageView) findViewById(R.id.btn_done);

        normalBackButton = (ImageView) findViewById(R.id.btn_back_Normal);
        pressedBackButton = (ImageView) findViewById(R.id.btn_back_Pressed);
        normalShapeRecycler = (RecyclerView) findViewById(R.id.shapeNormal_recyclerview);
        pressedShapeRecycler = (RecyclerView) findViewById(R.id.shapePressed_recyclerview);
        normalShapeLayout = (LinearLayout) findViewById(R.id.layout_NormalPatternShape);
        pressedShapeLayout = (LinearLayout) findViewById(R.id.layout_PressedPatternShape);
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);

        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);

        normalShapeEditButton = (ImageView) findViewById(R.id.btn_NormalShapeEdit);
        pressedShapeEditButton = (ImageView) findViewById(R.id.btn_PressedShapeEdit);

        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are written only by setSelectedImage. For example, if only the normal
                // photo was cropped, "N" is true and "P" false, so the toast shows and the screen
                // stays open.
                if (PrefUtils.getBoolean(getApplicationContext(), "N", false) &&
                        PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
                    Intent intent = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                    startActivity(intent);
                    // Finishing here keeps this screen out of the back stack once the user moves
                    // on to drawing the pattern.
                    finish();
                } else {
                    Toast.makeText(PatternLockImageSetActivity.this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }


            }
        });
        backButton.setOnClickListener(this);
        pressedBackButton.setOnClickListener(this);
        normalBackButton.setOnClickListener(this);
        normalShapeEditButton.setOnClickListener(this);
        pressedShapeEditButton.setOnClickListener(this);


    }

    private void initAdapters() {
        backgroundImage.setImageBitmap(imageHelper.getBackgroundBitmap());
        // The saved shape indices are restored before any masking so the previews reuse the last
        // chosen shapes. With nothing saved, both use mask 0.
        normalShapePosition = PrefUtils.getInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapePosition = PrefUtils.getInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);
        normalUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal", "");
        pressedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

        // Fills the list only when it is empty, so a second call does not add another ten masks.
        if (shapeBitmaps.isEmpty()) {
            for (int i = 0; i < 10; i++) {
                shapeBitmaps.add(shapeProvider.getPatternMask(i));
            }
        }

        if (shapeBitmaps != null) {
            normalShapeAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }

        // Previews are restored only when both photos were chosen. With just one saved, neither
        // preview is redrawn.
        if (PrefUtils.getBoolean(getApplicationContext(), "N", false) &&
                PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
            restoreSelectedImages();
        }

        // Each shape list scrolls sideways and gets its own layout manager, because a
        // LinearLayoutManager can serve only one RecyclerView.
        LinearLayoutManager normalImageLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(normalImageLinearLayoutManager);
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager pressedImageLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(pressedImageLinearLayoutManager);
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Decodes each saved path again and masks it with a fresh mask from getPatternMask at the
     * saved index, not with the shapeBitmaps entry. The preview then matches what the user last
     * chose.
     */
    private void restoreSelectedImages() {


        if (normalUri != null) {
            Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(normalUri));
            Bitmap normalBitmap = BitmapHelper.maskBitmap(bitmap, shapeProvider.getPatternMask(normalShapePosition));
            normalImage.setImageBitmap(normalBitmap);

        }
        if (pressedUri != null) {
            Bitmap bitmap = UriBitmapLoader.loadBitmap(Uri.parse(pressedUri));
            Bitmap pressedBitmap = BitmapHelper.maskBitmap(bitmap, shapeProvider.getPatternMask(pressedShapePosition));
            pressedImage.setImageBitmap(pressedBitmap);

        }

    }

    /**
     * ACTION_PICK on external image media opens a gallery picker. Its answer comes back in
     * onActivityResult under request code 1002. If no app can handle the intent,
     * startActivityForResult throws and the exception is only printed.
     */
    private void openGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Only a successful pick is cropped. A cancelled pick has a result code other than
        // RESULT_OK, so nothing happens and the picking flags stay as they were.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {

                // The picked content Uri goes straight to the cropper. A null intent here throws
                // inside the try, and the error is printed.
                startCrop(imageReturnedIntent.getData());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 203: result of the crop activity
        if (requestCode == 203) {
            // The crop result is parsed before the result code is checked. Its Uri is read only on
            // RESULT_OK.
            CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
            if (resultCode == RESULT_OK) {

                try {

                    Uri resultUri = result.getUri();


                    // Which slot receives the image was decided by the picking flags set in
                    // onClick before the gallery opened.
                    setSelectedImage(resultUri);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                // 204: crop activity reported an error
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();

            }
        }


    }

    /**
     * Turns the crop output Uri's path into a file path with FilePathResolver and stores that
     * string, not the Uri. Later readers rebuild a Uri from it with Uri.parse. The image is then
     * decoded, masked with the currently chosen shape index and shown.
     */
    private void setSelectedImage(Uri resultUri) {

        if (pickingNormal) {

            normalPath = FilePathResolver.resolve(getApplicationContext(), resultUri.getPath());
            PrefUtils.putString(getApplicationContext(), "prf_selected_uri_normal", normalPath);

            // "N" and "P" gate three things: the Done button, restoreSelectedImages and the shape
            // adapters' re-masking.
            PrefUtils.putBoolean(getApplicationContext(), "N", true);
            normalSourceBitmap = UriBitmapLoader.loadBitmap(Uri.parse(normalPath));
            Bitmap mask = shapeProvider.getPatternMask(normalShapePosition);
            normalPatternBitmap = BitmapHelper.maskBitmap(normalSourceBitmap, mask);
            normalImage.setImageBitmap(normalPatternBitmap);

        } else {

            pressedPath = FilePathResolver.resolve(getApplicationContext(), resultUri.getPath());
            PrefUtils.putString(getApplicationContext(), "prf_selected_uri_pressed", pressedPath);

            PrefUtils.putBoolean(getApplicationContext(), "P", true);

            pressedSourceBitmap = UriBitmapLoader.loadBitmap(Uri.parse(pressedPath));
            Bitmap mask = shapeProvider.getPatternMask(pressedShapePosition);
            pressedPatternBitmap = BitmapHelper.maskBitmap(pressedSourceBitmap, mask);
            pressedImage.setImageBitmap(pressedPatternBitmap);

        }


    }

    /**
     * An aspect ratio of 13:13 is 1:1, and setFixAspectRatio locks it, so every crop is square and
     * fits the square masks. start(this) launches the cropper, whose result returns to this
     * activity's onActivityResult.
     */
    private void startCrop(Uri imageUri) {


        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.CropGuidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.img_Normal:

                // Setting both flags clears the choice left from an earlier pick before the
                // gallery opens.
                pickingNormal = true;
                pickingPressed = false;
                openGallery();

                break;

            case R.id.img_Pressed:

                pickingPressed = true;
                pickingNormal = false;
                openGallery();

                break;

            case R.id.btn_back_Normal:

                // Closing a shape list brings the menu back, so one of the two is always visible
                // after any of these clicks.
                normalShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.btn_back_Pressed:

                pressedShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);


                break;


            case R.id.btn_NormalShapeEdit:

                normalShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);


                break;

            case R.id.btn_PressedShapeEdit:
                pressedShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /***
     * Shape Adapter
     */

    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {

        Context context;
        /**
         * Same list object as the activity's shapeBitmaps, so it holds the ten masks built in
         * initAdapters.
         */
        private ArrayList<Bitmap> shapeBitmaps;

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {
            // The listener is rebuilt on every bind, so it captures the current holder and the
            // position of that bind.
            holder.shapeImage.setImageBitmap(shapeBitmaps.get(position));
            holder.shapeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The field takes the bound position, while the mask and the saved index take
                    // holder.getAdapterPosition(). These two can differ if the list changes after binding.
                    normalShapePosition = position;
                    // The path is re-read from preferences so the latest photo saved by
                    // setSelectedImage is re-masked, even if it was cropped after this adapter was
                    // built.
                    normalUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal", "");

                    // normalShapePosition has already changed before this check. So even when the
                    // toast shows because no photo exists yet, the next crop is masked with the
                    // tapped shape, but the index is not saved.
                    if (PrefUtils.getBoolean(getApplicationContext(), "N", false)) {
                        if (normalUri != null) {
                            Bitmap normalBitmap = BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(normalUri)),
                                    shapeBitmaps.get(holder.getAdapterPosition()));
                            normalImage.setImageBitmap(normalBitmap);
                        }
                        // initAdapters reads this saved index back on the next launch of the
                        // screen.
                        PrefUtils.putInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }


                }
            });


        }

        @Override
        public int getItemCount() {
            // Ten items once initAdapters has filled the shared list.
            return shapeBitmaps.size();
        }

        public NormalShapeAdapter(Context con, ArrayList<Bitmap> bitmaps) {
            this.context = con;
            this.shapeBitmaps = bitmaps;
        }

        public class NormalShapeHolder extends RecyclerView.ViewHolder {
            public ImageView shapeImage;


            public NormalShapeHolder(View view) {
                super(view);

                shapeImage = (ImageView) view.findViewById(R.id.shapeNormal_thumbnail);

            }
        }

    }

    /***
     * Shape Adapter
     */

    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {

        Context context;
        /**
         * Shares the activity's shapeBitmaps list, the same object the normal adapter uses.
         */
        private ArrayList<Bitmap> shapeBitmaps;

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {
            // Same thumbnails as the normal list. Only the slot, the preview and the preference
            // keys differ.
            holder.shapeImage.setImageBitmap(shapeBitmaps.get(position));
            holder.shapeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The same split as in the normal adapter: the field takes the bound position,
                    // while the mask and the preference take holder.getAdapterPosition().
                    pressedShapePosition = position;
                    // Re-read from preferences so the newest pressed photo is the one re-masked.
                    pressedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

                    // As in the normal adapter, pressedShapePosition is already updated when this
                    // check fails and only the toast is shown.
                    if (PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
                        if (pressedUri != null) {
                            Bitmap pressedBitmap = BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(pressedUri)),
                                    shapeBitmaps.get(holder.getAdapterPosition()));
                            pressedImage.setImageBitmap(pressedBitmap);

                        }
                        // Persisted so initAdapters restores this pressed shape on the next visit.
                        PrefUtils.putInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }


                }
            });


        }

        @Override
        public int getItemCount() {
            return shapeBitmaps.size();
        }

        public PressedShapeAdapter(Context con, ArrayList<Bitmap> bitmaps) {
            this.context = con;
            this.shapeBitmaps = bitmaps;
        }

        public class PressedShapeHolder extends RecyclerView.ViewHolder {
            public ImageView shapeImage;


            public PressedShapeHolder(View view) {
                super(view);

                shapeImage = (ImageView) view.findViewById(R.id.shapePressed_thumbnail);

            }
        }

    }


}
