/*
 * Lets the user choose a normal and a pressed key photo for the photo PIN, and a mask for each.
 * Tapping a preview opens the gallery with request 1002. The picked image goes to CropImage for a
 * square crop, whose answer arrives as 203. The cropped file's resolved path is then stored under
 * the key of the preview that was tapped, as recorded in pickingPressed. The mask rows store one
 * mask index per photo, showImages redraws both previews from the stored path and mask, and Done
 * moves on to PhotoPasscodeActivity only when both paths are set.
 */
package quavatec.lock.screen.horse.activity.photopasscode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import quavatec.lock.screen.horse.ImageCropper.CropImage;
import quavatec.lock.screen.horse.ImageCropper.CropImageView;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.FilePathResolver;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

/**
 * First step of the photo PIN: the photos on the keys (normal and pressed), each cropped from the
 * gallery and cut to a chosen pattern mask, as PatternLockImageSetActivity does for the pattern.
 */
public class PhotoPasscodeImageSetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keys of the stored photo paths. An empty string means no photo has been chosen yet, which
     * both showImage and Done check for.
     */
    static final String NORMAL_URI = "prf_selected_uri_normal_pin", PRESSED_URI = "prf_selected_uri_pressed_pin";
    /**
     * Keys of each photo's mask index; 0 is used when none is stored.
     */
    static final String NORMAL_SHAPE = "prf_sel_normal_pin_img_shape_position", PRESSED_SHAPE = "prf_sel_pressed_pin_img_shape_position";

    ImageView normalImage, pressedImage;
    /**
     * Set when a preview is tapped and read when the crop result comes back, so the result is
     * stored for that preview.
     */
    boolean pickingPressed;
    ThemeAssets shapeProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_passcode_image_set);
        shapeProvider = new ThemeAssets(this);
        normalImage = (ImageView) findViewById(R.id.img_Normal);
        pressedImage = (ImageView) findViewById(R.id.img_Pressed);
        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        addShapes((LinearLayout) findViewById(R.id.layout_NormalShapes), NORMAL_SHAPE);
        addShapes((LinearLayout) findViewById(R.id.layout_PressedShapes), PRESSED_SHAPE);
        showImages();
    }

    /** The ten pattern masks; a tap stores its index under shapeKey. */
    private void addShapes(LinearLayout list, final String shapeKey) {
        // Ten rows with indices 0 to 9, one for each mask from getPatternMask.
        for (int i = 0; i < 10; i++) {
            View row = getLayoutInflater().inflate(R.layout.raw_normal_shape, list, false);
            ImageView thumbnail = (ImageView) row.findViewById(R.id.shapeNormal_thumbnail);
            thumbnail.setImageBitmap(shapeProvider.getPatternMask(i));
            // Final copy of i, so that each listener keeps its own index.
            final int position = i;
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrefUtils.putInt(getApplicationContext(), shapeKey, position);
                    // Redraws both previews so that the new mask shows at once.
                    showImages();
                }
            });
            list.addView(row);
        }
    }

    private void showImages() {
        showImage(normalImage, NORMAL_URI, NORMAL_SHAPE);
        showImage(pressedImage, PRESSED_URI, PRESSED_SHAPE);
    }

    private void showImage(ImageView view, String uriKey, String shapeKey) {
        String path = PrefUtils.getString(getApplicationContext(), uriKey, "");
        // A preview with no stored path keeps the image the layout gave it.
        if (path.length() > 0) {
            // The stored path is parsed as an Uri and loaded, then cut to the chosen mask, which
            // defaults to index 0.
            view.setImageBitmap(BitmapHelper.maskBitmap(UriBitmapLoader.loadBitmap(Uri.parse(path)),
                    shapeProvider.getPatternMask(PrefUtils.getInt(getApplicationContext(), shapeKey, 0))));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_Normal:
            case R.id.img_Pressed:
                // Records which preview asked for the photo before leaving for the gallery.
                pickingPressed = view.getId() == R.id.img_Pressed;
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType("image/*");
                startActivityForResult(pick, 1002);
                break;
            case R.id.btn_done:
                // Only the two photos are checked, because each mask already has a default.
                if (PrefUtils.getString(getApplicationContext(), NORMAL_URI, "").length() > 0
                        && PrefUtils.getString(getApplicationContext(), PRESSED_URI, "").length() > 0) {
                    startActivity(new Intent(getApplicationContext(), PhotoPasscodeActivity.class));
                    finish();
                } else {
                    Toast.makeText(this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled pick or crop, matches no branch and leaves the
        // stored photos as they were.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The picked image goes straight to the crop screen. 13:13 is a 1:1 ratio and it is
            // fixed, so the window and the saved crop stay square.
            CropImage.activity(data.getData())
                    .setGuidelines(CropImageView.CropGuidelines.ON)
                    .setMultiTouchEnabled(false)
                    .setAspectRatio(13, 13)
                    .setFixAspectRatio(true)
                    .start(this);
        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            // The crop screen answers with a file Uri; its path goes through FilePathResolver
            // before it is stored.
            String path = FilePathResolver.resolve(getApplicationContext(), CropImage.getActivityResult(data).getUri().getPath());
            PrefUtils.putString(getApplicationContext(), pickingPressed ? PRESSED_URI : NORMAL_URI, path);
            showImages();
        } else if (requestCode == 203 && resultCode == 204) {
            Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
        }
    }
}
