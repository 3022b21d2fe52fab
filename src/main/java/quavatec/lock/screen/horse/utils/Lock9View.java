/*
 * The touch handler adds nodes to an ordered list as the finger reaches them, onDraw renders that
 * list as joined lines, and on release the list becomes digits passed to patternDone, which
 * subclasses override to reach their own callback types.
 */
package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 pattern grid laid out in the middle of the view's own size. Dragging across the nodes
 * joins each node once, in order; on release the node numbers (1 to 9, row by row) go to the
 * callback as a String. A touch also reaches the OnClickListener, as it goes down.
 */
public class Lock9View extends View {

    public interface PatternCallback {
        void onPatternComplete(String pattern);
    }

    private PatternCallback callback;
    /**
     * Node indices 0 to 8 in the order they were joined; emptied on every down, up and cancel.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY;
    /** The nodes' art and their art while part of the pattern; plain circles where null. */
    protected Bitmap nodeArt, pressedNodeArt;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
    }

    public void setCallBack(PatternCallback callback) {
        this.callback = callback;
    }

    protected void patternDone(String pattern) {
        if (callback != null) {
            callback.onPatternComplete(pattern);
        }
    }

    /**
     * One cell is a third of the shorter side, so a 900x600 view has cells of 200.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int node) {
        // Centres the square grid horizontally; node % 3 is the column, so for 900x600 node 4 gets
        // (900 - 600) / 2 + 200 * 1.5 = 450.
        return (getWidth() - 3 * cell()) / 2 + cell() * (node % 3 + 0.5f);
    }

    private float centerY(int node) {
        // node / 3 is the row; for 900x600 the vertical offset is 0, so node 4 gets 200 * 1.5 =
        // 300.
        return (getHeight() - 3 * cell()) / 2 + cell() * (node / 3 + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                if (getParent() != null) {
                    // Keeps a parent, such as a pager, from taking this drag over as a swipe.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                performClick();
                // falls through: the first node may be under the finger
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    // A node joins when the finger is within 0.35 cells of its centre, just beyond
                    // the 0.3-cell drawn radius; the contains check keeps each node to one entry.
                    if (!selected.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < cell() * 0.35f) {
                        selected.add(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder pattern = new StringBuilder();
                for (int i : selected) {
                    // Index i becomes digit i + 1, so joining nodes 0, 4 and 8 gives "159"; a
                    // release that touched no node gives "".
                    pattern.append(i + 1);
                }
                selected.clear();
                patternDone(pattern.toString());
                break;
            case MotionEvent.ACTION_CANCEL:
                selected.clear();
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() * 0.3f;
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), paint);
        }
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            // Draws the line from the last joined node to the finger's latest position.
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean pressed = selected.contains(i);
            Bitmap art = pressed ? pressedNodeArt : nodeArt;
            float x = centerX(i), y = centerY(i);
            if (art != null) {
                canvas.drawBitmap(art, null, new RectF(x - radius, y - radius, x + radius, y + radius), null);
            } else {
                // Without art, nodes in the pattern are filled circles and the others 6 px
                // outlines; the style is set back to FILL afterwards.
                paint.setStyle(pressed ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, radius, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
