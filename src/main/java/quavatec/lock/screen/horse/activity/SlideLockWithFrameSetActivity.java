/*
 * Sets up a slide lock screen with an optional photo frame. It draws a background chosen from
 * stored preferences and lets the user blur it with a seek bar. When frame lock is enabled, it
 * shows a horizontal strip of frame thumbnails and a tappable frame area that runs a gallery pick
 * followed by a square crop. The cropped image path and the chosen frame position go to
 * preferences and are composited into the mask view. Done or back requests an ad, chosen by
 * counters kept in RewardPrefs, before the screen closes.
 */
package quavatec.lock.screen.horse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.horse.ImageCropper.CropImage;
import quavatec.lock.screen.horse.ImageCropper.CropImageView;
import quavatec.lock.screen.horse.MitUtils.RewardPrefs;
import quavatec.lock.screen.horse.MitUtils.bitmap.ThemeAssets;
import quavatec.lock.screen.horse.R;
import quavatec.lock.screen.horse.utils.BitmapHelper;
import quavatec.lock.screen.horse.utils.BlurBuilder;
import quavatec.lock.screen.horse.utils.Constants;
import quavatec.lock.screen.horse.utils.FilePathResolver;
import quavatec.lock.screen.horse.utils.PrefUtils;
import quavatec.lock.screen.horse.utils.UriBitmapLoader;

/**
 * Acts as its own click listener for the frame area and the Done button, telling them apart by
 * view id in onClick.
 */
public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView doneButton;
    RelativeLayout photoFrameLayout;
    ImageView backgroundView;
    ImageView maskView;
    SeekBar blurSeekBar;

    String selectedPath;
    /**
     * Last seek bar value, read when the finger lifts; 0 means unblurred, and Done stores it as
     * the frame blur radius.
     */
    int blurProgress = 0;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    ThemeAssets backgroundAssets;
    /**
     * Index shared by ThemeAssets frames and masks and by the thumbnail adapter, so position 2 in
     * the strip selects frame 2 and mask 2.
     */
    int selectedFramePosition;
    /**
     * Unblurred source image, kept so each blur starts from the original and progress 0 can
     * restore it.
     */
    Bitmap backgroundBitmap;
    Bitmap selectedBitmap;

    RecyclerView themeRecyclerView;
    FrameAdapter frameAdapter;

    String selectedUri;
    /**
     * Boxed flags filled in setupControls and unboxed by the if test there.
     */
    Boolean isFrameLockSet;
    Boolean isSlideLockSet;


    StartAppAd startAppAd;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set before setContentView so the layout is inflated into a window
        // without a status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slide_lock_with_frame_set);

        activity = SlideLockWithFrameSetActivity.this;
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        // This StartApp ad object serves the fallback path in showAd.
        startAppAd = new StartAppAd(activity);

        // Runs after activity is assigned, because every RewardPrefs call here is passed that
        // field.
        countAppLaunch();
        // Ads Load Request
        adRequest = new AdRequest.Builder().build();
        // Views are bound before anything else touches them; loadInterstitialAd needs adRequest
        // from the line above.
        bindViews();
        loadInterstitialAd();

        // Screen Size
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Screen size must be known before loadBackground, whose solid-colour branch sizes its
        // bitmap from it.
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;

        // Created before loadBackground and setupControls, both of which fetch backgrounds, masks
        // and frames from it.
        backgroundAssets = new ThemeAssets(this);

        loadBackground();
        setupControls();
    }

    private void bindViews(){
        photoFrameLayout = (RelativeLayout) this.findViewById(R.id.rellayout_PhotoFrame);
        blurSeekBar = (SeekBar) this.findViewById(R.id.seekbar_blur);
        backgroundView = (ImageView) this.findViewById(R.id.imageview_Background);
        maskView = (ImageView) this.findViewById(R.id.imageview_Mask );
        themeRecyclerView = (RecyclerView) this.findViewById(R.id.theme_recyclerview );
        doneButton = (ImageView) this.findViewById(R.id.btn_Done);

        photoFrameLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Only the first true flag wins, in order gallery, colour, bundled background, default; e.g.
     * colour and bundled both true gives the colour.
     */
    private void loadBackground(){
        boolean isGallerySet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_gallery", false);
        boolean isBGColorSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_bgcolor", false);
        boolean isBGSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_background", false);

        if (isGallerySet) {
            String galleryImageUri = PrefUtils.getString(getApplicationContext(), "prf_selected_gallery_img_uri", "");
            this.backgroundBitmap =  UriBitmapLoader.loadBitmap(Uri.parse(galleryImageUri));
            this.backgroundView.setImageBitmap(backgroundBitmap);
        }
        else if (isBGColorSet) {
            this.backgroundBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
            // With no stored colour, the default 0x000000 has zero alpha, so eraseColor leaves a
            // fully transparent bitmap.
            int bgColor = PrefUtils.getInt(getApplicationContext(), "prf_background_img_color", 0x000000);
            this.backgroundBitmap.eraseColor(bgColor);
            this.backgroundView.setImageBitmap(this.backgroundBitmap);
        }
        else if (isBGSet) {
            int backgroundPosition = PrefUtils.getInt(getApplicationContext(), "prf_background_img_position", 0);
            this.backgroundBitmap = this.backgroundAssets.getBackground(backgroundPosition);
            this.backgroundView.setImageBitmap(this.backgroundBitmap);
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 decodes at one eighth of the width and height; a 1080×1920
            // drawable comes out as 135×240.
            options.inSampleSize = 8;
            this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            this.backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    private void setupControls(){

        this.isSlideLockSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        this.isFrameLockSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);
        this.selectedFramePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        // Defaults to null, so the frame mask below is rebuilt only when a cropped image path was
        // saved earlier.
        this.selectedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", null);

        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur is computed only when tracking stops, not on each progress change, so a
                // drag costs one blur.
                blurProgress = blurSeekBar.getProgress();

                if(blurProgress > 0)
                {
                    // The blur always reads backgroundBitmap, never the displayed image, so
                    // repeated drags do not compound; the radius equals the progress value.
                    Bitmap blurBitmap = BlurBuilder.with(getApplicationContext())
                            .setScale(200.0F)
                            .setRadius(blurProgress)
                            .blur(backgroundBitmap);

                    backgroundView.setImageBitmap(blurBitmap);
                }
                else
                {
                    // Progress 0 puts the stored original back.
                    backgroundView.setImageBitmap(backgroundBitmap);
                }
            }
        });

        // Without frame lock, the frame area keeps its layout visibility and no adapter is
        // attached to the strip.
        if(isFrameLockSet){
            this.photoFrameLayout.setVisibility(View.VISIBLE);
            if(selectedUri!= null){
                applyFrameMask();
            }

            // One row per entry in Constants.FRAME_THUMBNAILS; the row position is later used
            // directly as the ThemeAssets frame index.
            this.frameAdapter = new FrameAdapter(this, Constants.FRAME_THUMBNAILS);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(layoutManager);
            themeRecyclerView.setAdapter(this.frameAdapter);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Rebuilds the masked photo from the saved crop path and the saved frame position;
     * setupControls calls it only when that path is non-null.
     */
    private void applyFrameMask(){
        // This local hides the field of the same name, so the field is not updated here.
        Bitmap selectedBitmap =  UriBitmapLoader.loadBitmap(Uri.parse(this.selectedUri));
        Bitmap maskBitmap = this.backgroundAssets.getFrameMask(this.selectedFramePosition);
        Bitmap frameBitmap = this.backgroundAssets.getFrame(this.selectedFramePosition);
        Bitmap maskedImage = BitmapHelper.maskWithFrame(selectedBitmap, maskBitmap, frameBitmap);
        maskView.setImageBitmap(maskedImage);
    }

    @Override
    public void onClick( View view )
    {
        // The frame area starts the pick-then-crop chain; Done stores the remaining settings,
        // because the image path and frame position were saved as they changed.
        switch (view.getId())
        {
            case R.id.rellayout_PhotoFrame:
                pickImage();
                break;

            case R.id.btn_Done:
                PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_lock", true);
                PrefUtils.putInt(getApplicationContext(), "prf_set_frame_blur_radius", this.blurProgress);
                // The ad request comes before finish; a StartApp fallback shows only once its load
                // callback fires.
                showAd();
                finish();
                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Request code 1002 links the gallery result back to onActivityResult; any exception while
     * starting the picker is printed and nothing else happens.
     */
    private void pickImage() {
        try {
            final Intent i = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Two-stage result: 1002 (gallery pick) hands the picked URI to the cropper, and the
        // cropper reports back under 203.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode) {
                case 1002:
                    try {
                        // Null data throws here and is caught below, so no crop starts.
                        final Uri currImageURI = data.getData();
                        cropImage(currImageURI);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        //Cropped Result
        if (requestCode == 203)
        {
            // The crop result is extracted before resultCode is checked, so it is read for every
            // 203 reply.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK)
            {
                try
                {
                    Uri resultUri = result.getUri();

                    // The resolved file path is stored under the same key that setupControls and
                    // thumbnail taps read back.
                    this.selectedPath = FilePathResolver.resolve(this.getApplicationContext(), resultUri.getPath());
                    PrefUtils.putString(getApplicationContext(), "prf_selected_uri", this.selectedPath);

                    this.selectedBitmap = UriBitmapLoader.loadBitmap(Uri.parse(this.selectedPath));         // Crop Image Bitmap

                    // Uses the frame last chosen: the one saved when this screen opened, or a
                    // thumbnail tapped during this visit.
                    Bitmap maskBitmap = this.backgroundAssets.getFrameMask(this.selectedFramePosition);
                    Bitmap frameBitmap = this.backgroundAssets.getFrame(this.selectedFramePosition);
                    Bitmap maskedImage = BitmapHelper.maskWithFrame(selectedBitmap, maskBitmap, frameBitmap);
                    this.maskView.setImageBitmap(maskedImage);

                    // Set only if every step above finished without an exception; thumbnail taps
                    // refuse to apply frames until this flag is true.
                    PrefUtils.putBoolean(getApplicationContext(), "prf_is_set_uri", true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (resultCode == 204)
            {
                // Only result code 204 gets a message; cancellation and other codes leave the
                // screen unchanged.
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void cropImage(Uri imageUri)
    {
        // A 13:13 ratio is square, and the fixed ratio stops the user from changing it; starting
        // with this activity routes the result to onActivityResult.
        CropImage
                .activity(imageUri)
                .setGuidelines(CropImageView.CropGuidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(13 , 13)
                .setFixAspectRatio(true)
                .start(SlideLockWithFrameSetActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before the default back handling finishes the activity.
        showAd();
        super.onBackPressed();
        finish();
    }

    // Interstitial Ad
    private void loadInterstitialAd() {

        // When the isAdVisible resource is false, interstitialAd stays null; showAd tests the same
        // flag first, so it never touches the null field.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            // Loading starts before the listener is attached, and both listener callbacks are
            // empty, so load outcome is only seen later through isLoaded.
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }

    }

    private void countAppLaunch() {

        // Launch counting stops once the fallback count reaches 10. A launch count that has
        // reached splashInterval wraps back to 0 instead of incrementing.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            // The MitSplash count checked above grows with each StartApp fallback in showAd and
            // returns to 0 whenever the interstitial is shown.
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashInterval) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }

    }

    // Shows the interstitial if loaded, otherwise falls back to StartApp or rewarded ads
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // An interstitial that has not finished loading sends the call to the StartApp path
            // instead.
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and clear MitSplash; they differ only in
                // RewardG, which climbs by one per show until it equals rewardInterval and then
                // drops back to 0.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardInterval) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else {
                // After rewardGInterval fallback ads, the next fallback is a rewarded video.
                // Showing that video resets the StartApp count.
                if (RewardPrefs.getReward(activity) == RewardPrefs.rewardGInterval) {
                    showRewardedAd();
                } else {
                    // The StartApp ad is loaded on demand and shown from its callback, so both
                    // counters change only when an ad is actually received.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Reward counts fallback shows toward rewardGInterval; MitSplash feeds
                            // the gate in countAppLaunch.
                            RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                            RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
                        }
                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd() {

        // A separate StartAppAd is used so the rewarded video does not share load state with the
        // ordinary fallback ad.
        final StartAppAd rewardedVideoAd = new StartAppAd(activity);
        rewardedVideoAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideoAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideoAd.showAd();
                // The count resets when the video is received, not when it completes; if loading
                // fails, Reward stays at rewardGInterval and the next fallback tries the video
                // again.
                RewardPrefs.setReward(activity,0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    /**
     * Inner, non-static class, so its click handler can reach the activity's backgroundAssets,
     * maskView and selectedFramePosition.
     */
    public class FrameAdapter extends RecyclerView.Adapter
    {
        Context context;
        /**
         * Drawable ids, one per row; their count is the item count.
         */
        private Integer[] maskResources;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            // The cast holds because createFrameView only ever returns a MaskViewHolder.
            bindFrameView((MaskViewHolder) viewHolder , position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            return createFrameView(viewGroup, viewType);
        }

        public MaskViewHolder createFrameView(ViewGroup viewGroup, int viewType)
        {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_mask_frame_view, viewGroup , false);
            return new MaskViewHolder(itemView);
        }

        public void bindFrameView(final MaskViewHolder holder, int position)
        {
            holder.thumbnail.setImageResource(this.maskResources[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Preferences are read at tap time rather than bind time, so an image cropped
                    // after the strip was drawn is picked up.
                    String imageUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", "");
                    boolean isImageSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_uri", false);

                    if(isImageSet)
                    {
                        if(imageUri!=null)
                        {
                            Bitmap selectedBitmap =  UriBitmapLoader.loadBitmap(Uri.parse(imageUri));
                            // The holder's current adapter position serves as the frame index for
                            // both the mask and the frame.
                            Bitmap maskBitmap = backgroundAssets.getFrameMask(holder.getAdapterPosition());
                            Bitmap frameBitmap = backgroundAssets.getFrame(holder.getAdapterPosition());
                            Bitmap maskedImage = BitmapHelper.maskWithFrame(selectedBitmap, maskBitmap, frameBitmap);
                            maskView.setImageBitmap(maskedImage);
                        }
                        // The tapped position is saved so the next visit, and applyFrameMask, use
                        // this frame, and kept so a photo cropped later in this visit takes it too.
                        PrefUtils.putInt(getApplicationContext(), "prf_selected_frame_position", holder.getAdapterPosition());
                        selectedFramePosition = holder.getAdapterPosition();
                    }
                    else
                    {
                        // Without a saved image, a tap only shows this message and the frame
                        // position is left unchanged.
                        Toast.makeText(FrameAdapter.this.context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


        @Override
        public int getItemCount()
        {
            return this.maskResources.length;
        }

        public FrameAdapter(Context context, Integer[] maskResources)
        {
            this.context = context;
            this.maskResources = maskResources;
        }

        /**
         * Looks up the thumbnail view once per holder, so binding only swaps its image and click
         * listener.
         */
        public class MaskViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView thumbnail;

            public MaskViewHolder(View view)
            {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);
            }
        }
    }
}
