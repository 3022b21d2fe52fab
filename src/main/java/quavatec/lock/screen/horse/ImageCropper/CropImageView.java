/*
 * Shows a bitmap scaled to fit the view, with a movable and resizable crop window over it, and
 * maps that window back to bitmap pixels. resetWindow works out imageRect, the bitmap's rectangle
 * on screen, and a centred window whenever the bitmap, the ratio, the ratio lock or the view size
 * changes. It does nothing until both a bitmap and a non-zero size are known, so the setters may
 * be called in any order. ACTION_DOWN picks a corner or the window body, and ACTION_MOVE then
 * moves or resizes the window inside imageRect. getCroppedImage reads the same two rectangles.
 */
package quavatec.lock.screen.horse.ImageCropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop window over it. Dragging inside the window moves
 * it, dragging a corner resizes it (keeping the aspect ratio when it is fixed).
 */
public class CropImageView extends View {

    public enum CropGuidelines {
        ON
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    /**
     * Half the side of the square hit area around each corner: 24 dp converted to pixels. It also
     * sets the smallest window side (twice this value) and the frame's stroke width (an eighth of
     * it).
     */
    private final float touchRadius;
    private Bitmap bitmap;
    private CropGuidelines guidelines;
    /**
     * Ratio of width to height, used only when fixAspectRatio is true; the code divides by both
     * values.
     */
    private int aspectX = 1, aspectY = 1;
    private boolean fixAspectRatio;
    // -1: nothing dragged, 0..3: corner left-top, right-top, left-bottom, right-bottom, 4: the window
    private int dragging = -1;
    /**
     * Pointer position from the previous event, which ACTION_MOVE uses to get the drag step; it is
     * updated after every event.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetWindow();
    }

    public void setGuidelines(CropGuidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetWindow();
    }

    /** The part of the bitmap under the crop window, at the bitmap's own resolution. */
    public Bitmap getCroppedImage() {
        // Screen pixels per bitmap pixel. This equals resetWindow's scale because imageRect keeps
        // the bitmap's proportions. Example: a 1000 px wide bitmap shown 500 px wide gives 0.5, so
        // a window edge 100 px right of imageRect's left is bitmap x 200.
        float scale = imageRect.width() / bitmap.getWidth();
        int x = Math.max(0, (int) ((window.left - imageRect.left) / scale));
        int y = Math.max(0, (int) ((window.top - imageRect.top) / scale));
        // The width is at least 1, as Bitmap.createBitmap needs, and is cut so that x + w never
        // passes the bitmap's right edge.
        int w = Math.max(1, Math.min(Math.round(window.width() / scale), bitmap.getWidth() - x));
        // With a fixed ratio the height is worked out from the width, not from the window, so
        // rounding can't move the crop off the ratio; e.g. w 260 at 13:13 gives h 260.
        int h = fixAspectRatio ? Math.round(w * aspectY / (float) aspectX) : Math.round(window.height() / scale);
        // Keeps y + h inside the bitmap's height and h at least 1.
        h = Math.max(1, Math.min(h, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetWindow();
    }

    // Fits the bitmap in the view and puts the largest window of the ratio, centred, over it.
    private void resetWindow() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-inside scale: the smaller of the two axis ratios. Example: a 1000x2000 bitmap in a
        // 720x1280 view gives min(0.72, 0.64) = 0.64, so it is drawn 640x1280 with 40 px left over
        // on each side.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - iw) / 2, (getHeight() - ih) / 2, (getWidth() + iw) / 2, (getHeight() + ih) / 2);
        float ww = iw, wh = ih;
        if (fixAspectRatio) {
            // Takes the full image width unless the height is the limit, in which case the width
            // is the height times the ratio. Example: a 640x1280 image at 1:1 gets a 640x640
            // window, centred 320 px below the image top.
            ww = Math.min(iw, ih * aspectX / aspectY);
            wh = ww * aspectY / aspectX;
        }
        window.set(imageRect.centerX() - ww / 2, imageRect.centerY() - wh / 2, imageRect.centerX() + ww / 2, imageRect.centerY() + wh / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A null source rect draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        paint.setStyle(Paint.Style.FILL);
        // Four bands dim the image outside the window: full-width strips above and below it, and
        // side strips only between its top and bottom, so no area is dimmed twice.
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, paint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(touchRadius / 8);
        canvas.drawRect(window, paint);
        // A null guidelines value draws no lines; the loop's two lines in each direction split the
        // window into thirds.
        if (guidelines == CropGuidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested in order 0 to 3 and the last hit wins, so when the hit areas
                // overlap on a small window, the bottom-right corner is picked.
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    // Even indices are the left corners and 0 and 1 are the top ones, which
                    // matches the dragging codes.
                    float cx = i % 2 == 0 ? window.left : window.right, cy = i < 2 ? window.top : window.bottom;
                    if (Math.abs(x - cx) < touchRadius && Math.abs(y - cy) < touchRadius) {
                        dragging = i;
                    }
                }
                // A touch inside the window but away from the corners moves the whole window; a
                // touch outside the window drags nothing.
                if (dragging == -1 && window.contains(x, y)) {
                    dragging = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 4) {
                    // The step is clamped between the room to the left (a negative value) and the
                    // room to the right, so the window's edges stay within imageRect; dy below
                    // works the same way vertically.
                    float dx = Math.max(imageRect.left - window.left, Math.min(x - lastX, imageRect.right - window.right));
                    float dy = Math.max(imageRect.top - window.top, Math.min(y - lastY, imageRect.bottom - window.bottom));
                    window.offset(dx, dy);
                } else if (dragging >= 0) {
                    resize(x, y);
                }
                invalidate();
                break;
            // Up, cancel and any other action end the drag.
            default:
                dragging = -1;
        }
        lastX = x;
        lastY = y;
        // Returning true only while a bitmap is set keeps the rest of the gesture's events coming
        // to this view.
        return bitmap != null;
    }

    // Moves the dragged corner to (x, y) while the opposite corner stays, inside the image.
    private void resize(float x, float y) {
        // sx and sy are -1 when the dragged corner is on the left or top side. The anchor (ax, ay)
        // is the opposite corner, which stays put.
        float sx = dragging % 2 == 0 ? -1 : 1, sy = dragging < 2 ? -1 : 1;
        float ax = sx < 0 ? window.right : window.left, ay = sy < 0 ? window.bottom : window.top;
        float maxW = sx < 0 ? ax - imageRect.left : imageRect.right - ax;
        float maxH = sy < 0 ? ay - imageRect.top : imageRect.bottom - ay;
        // The size is the pointer's distance from the anchor in the corner's direction. It is kept
        // between two touch radii and the room to the image edge, so dragging past the anchor
        // stops at the smallest size and never flips the window.
        float w = Math.min(Math.max(sx * (x - ax), touchRadius * 2), maxW);
        float h = Math.min(Math.max(sy * (y - ay), touchRadius * 2), maxH);
        if (fixAspectRatio) {
            // With a fixed ratio the width is first grown to suit the height, then capped so that
            // both the width and the height derived from it fit. Example at 1:1: w 100, h 150 and
            // room of 300 by 120 give w = min(150, min(300, 120)) = 120, h 120.
            w = Math.min(Math.max(w, h * aspectX / aspectY), Math.min(maxW, maxH * aspectX / aspectY));
            h = w * aspectY / aspectX;
        }
        // min and max put the anchor and the new corner in order, so the rect keeps left <= right
        // and top <= bottom.
        window.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
    }
}
