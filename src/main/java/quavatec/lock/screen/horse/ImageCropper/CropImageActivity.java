package quavatec.lock.screen.horse.ImageCropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import quavatec.lock.screen.horse.R;

/**
 * The crop screen that CropImage.activity(uri).start(activity) opens: shows the image in a
 * CropImageView; Crop saves the window's part as a JPEG in the app's files dir and answers
 * RESULT_OK with its file Uri under CropImage.EXTRA_RESULT. An image that can't be read or saved
 * answers 204.
 */
public class CropImageActivity extends AppCompatActivity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image is decoded before any layout is set up, so an unreadable Uri ends at once with
        // 204.
        Bitmap bitmap = loadBitmap(getIntent().getData());
        if (bitmap == null) {
            setResult(204);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // A missing guidelines extra gives null, and no grid is drawn. A missing ratio defaults to
        // 1:1, not fixed.
        cropImageView.setGuidelines((CropImageView.CropGuidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false));
        // The view has no size yet in onCreate, so these setters skip the window. It is first
        // computed in onSizeChanged with all of them applied, so their order does not matter.
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCrop();
            }
        });
    }

    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is read as a plain file path. Others go through the
        // ContentResolver. A stream BitmapFactory cannot decode gives null, which also answers
        // 204.
        try (InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveCrop() {
        // Each crop gets its own file: the photo pattern keeps a normal and a pressed photo.
        File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Any exception here, from cropping or writing, answers 204 instead of a Uri. finish()
            // runs in both cases.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(204);
        }
        finish();
    }
}
