// Stand-in for SimpleCropView (not served by any registry): a small working crop view. It shows
// the bitmap fitted and centred, dims the image outside a crop frame and draws the frame with its
// corner handles. Dragging inside the frame moves it, dragging a corner resizes it (kept inside
// the image, with a minimum size), and getCroppedBitmap returns the pixels under the frame. A new
// image starts with the frame over the whole image and animates it to the image inset by 10% on
// each side, using the first commit's animators.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.animation.SimpleValueAnimator;
import com.isseiaoki.simplecropview.animation.SimpleValueAnimatorListener;
import com.isseiaoki.simplecropview.animation.ValueAnimatorV14;
import com.isseiaoki.simplecropview.animation.ValueAnimatorV8;

public class CropImageView extends ImageView {

    // Share of the image's width and height left out on each side of the default frame
    private static final float DEFAULT_INSET = 0.1f;
    private static final long ANIMATION_DURATION = 150;

    // What a drag holds: nothing, the whole frame, or the edges of a corner (flags combined)
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT = 2;
    private static final int DRAG_TOP = 4;
    private static final int DRAG_RIGHT = 8;
    private static final int DRAG_BOTTOM = 16;

    // Where the fitted image lies in view coordinates
    private final RectF imageRect = new RectF();
    // The crop frame in view coordinates; empty until the view is laid out with an image
    private final RectF frame = new RectF();
    // The frame as it was when the current drag began
    private final RectF dragStartFrame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final float touchRadius;
    private final float minFrameSize;

    private Bitmap bitmap;
    private SimpleValueAnimator animator;
    private boolean animating;
    // Set when the fitted image changes before the view is laid out; onLayout then resets the frame
    private boolean frameResetPending;
    private int dragMode = DRAG_NONE;
    private float dragStartX;
    private float dragStartY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 6 * density;
        touchRadius = 16 * density;
        minFrameSize = 32 * density;
        dimPaint.setColor(Color.argb(0xBB, 0, 0, 0));
        dimPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1 * density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm == null) {
            cancelAnimation();
            imageRect.setEmpty();
            frame.setEmpty();
            dragMode = DRAG_NONE;
            invalidate();
            return;
        }
        if (getWidth() > 0 && getHeight() > 0) {
            startFrameAnimation();
        } else {
            frameResetPending = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image is fitted anew, so the frame starts over once the layout is done.
        frameResetPending = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (frameResetPending && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            startFrameAnimation();
        }
    }

    /**
     * Returns the part of the original bitmap under the frame, or null when there is no image or
     * the view has not been laid out yet.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || frame.isEmpty() || imageRect.isEmpty()) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scaleX = bitmapWidth / imageRect.width();
        float scaleY = bitmapHeight / imageRect.height();
        int left = clamp(Math.round((frame.left - imageRect.left) * scaleX), 0, bitmapWidth - 1);
        int top = clamp(Math.round((frame.top - imageRect.top) * scaleY), 0, bitmapHeight - 1);
        int right = clamp(Math.round((frame.right - imageRect.left) * scaleX), left + 1, bitmapWidth);
        int bottom = clamp(Math.round((frame.bottom - imageRect.top) * scaleY), top + 1, bitmapHeight);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // Dim the image above, below, left and right of the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        canvas.drawCircle(frame.left, frame.top, handleRadius, handlePaint);
        canvas.drawCircle(frame.right, frame.top, handleRadius, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, handleRadius, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, handleRadius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch ends the opening animation at once, so the drag starts from the default
                // frame.
                cancelAnimation();
                dragMode = hitTest(event.getX(), event.getY());
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                dragStartX = event.getX();
                dragStartY = event.getY();
                dragStartFrame.set(frame);
                setParentIntercept(false);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                dragTo(event.getX(), event.getY());
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragMode = DRAG_NONE;
                    setParentIntercept(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                setParentIntercept(true);
                return true;
            default:
                return dragMode != DRAG_NONE;
        }
    }

    /**
     * Finds what a touch at (x, y) grabs: the nearest corner within reach, else the inside of the
     * frame, else nothing.
     */
    private int hitTest(float x, float y) {
        int mode = DRAG_NONE;
        float best = Float.MAX_VALUE;
        float[][] corners = {
                {frame.left, frame.top, DRAG_LEFT | DRAG_TOP},
                {frame.right, frame.top, DRAG_RIGHT | DRAG_TOP},
                {frame.left, frame.bottom, DRAG_LEFT | DRAG_BOTTOM},
                {frame.right, frame.bottom, DRAG_RIGHT | DRAG_BOTTOM}
        };
        for (float[] corner : corners) {
            float dx = Math.abs(x - corner[0]);
            float dy = Math.abs(y - corner[1]);
            if (dx <= touchRadius && dy <= touchRadius && dx + dy < best) {
                best = dx + dy;
                mode = (int) corner[2];
            }
        }
        if (mode == DRAG_NONE && frame.contains(x, y)) {
            mode = DRAG_MOVE;
        }
        return mode;
    }

    /**
     * Places the frame for the finger at (x, y): the grabbed part follows the finger's whole
     * movement since the drag began, kept inside the image and at least the minimum size.
     */
    private void dragTo(float x, float y) {
        float dx = x - dragStartX;
        float dy = y - dragStartY;
        RectF start = dragStartFrame;
        float minWidth = Math.min(minFrameSize, imageRect.width());
        float minHeight = Math.min(minFrameSize, imageRect.height());
        if (dragMode == DRAG_MOVE) {
            float left = clamp(start.left + dx, imageRect.left, imageRect.right - start.width());
            float top = clamp(start.top + dy, imageRect.top, imageRect.bottom - start.height());
            frame.set(left, top, left + start.width(), top + start.height());
        }
        if ((dragMode & DRAG_LEFT) != 0) {
            frame.left = clamp(start.left + dx, imageRect.left, start.right - minWidth);
        }
        if ((dragMode & DRAG_TOP) != 0) {
            frame.top = clamp(start.top + dy, imageRect.top, start.bottom - minHeight);
        }
        if ((dragMode & DRAG_RIGHT) != 0) {
            frame.right = clamp(start.right + dx, start.left + minWidth, imageRect.right);
        }
        if ((dragMode & DRAG_BOTTOM) != 0) {
            frame.bottom = clamp(start.bottom + dy, start.top + minHeight, imageRect.bottom);
        }
        invalidate();
    }

    private void setParentIntercept(boolean allowed) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(!allowed);
        }
    }

    /**
     * Fits the image into the view as FIT_CENTER does and animates the frame from the whole image
     * to the default frame.
     */
    private void startFrameAnimation() {
        frameResetPending = false;
        cancelAnimation();
        updateImageRect();
        if (imageRect.isEmpty()) {
            frame.setEmpty();
            invalidate();
            return;
        }
        final RectF from = new RectF(imageRect);
        final RectF to = new RectF(imageRect);
        to.inset(imageRect.width() * DEFAULT_INSET, imageRect.height() * DEFAULT_INSET);
        frame.set(from);
        dragMode = DRAG_NONE;
        animating = true;
        animator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? new ValueAnimatorV14(new DecelerateInterpolator())
                : new ValueAnimatorV8(new DecelerateInterpolator());
        animator.addAnimatorListener(new SimpleValueAnimatorListener() {
            @Override
            public void onAnimationStarted() {
            }

            @Override
            public void onAnimationUpdated(float interpolatedTime) {
                if (!animating) {
                    return;
                }
                frame.set(from.left + (to.left - from.left) * interpolatedTime,
                        from.top + (to.top - from.top) * interpolatedTime,
                        from.right + (to.right - from.right) * interpolatedTime,
                        from.bottom + (to.bottom - from.bottom) * interpolatedTime);
                // postInvalidate, as the timer-driven animator calls back off the main thread.
                postInvalidate();
            }

            @Override
            public void onAnimationFinished() {
                if (!animating) {
                    return;
                }
                animating = false;
                frame.set(to);
                postInvalidate();
            }
        });
        animator.startAnimation(ANIMATION_DURATION);
    }

    /**
     * Stops a running animation; its end callback puts the frame at the animation's target.
     */
    private void cancelAnimation() {
        if (animating && animator != null) {
            animator.cancelAnimation();
        }
        animating = false;
    }

    /**
     * Computes where the image lies in the view, with the same fit ImageView applies for
     * FIT_CENTER: scaled to fit the space inside the padding and centred in it.
     */
    private void updateImageRect() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || drawable == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            drawableWidth = bitmap.getWidth();
            drawableHeight = bitmap.getHeight();
        }
        imageRect.set(0, 0, drawableWidth, drawableHeight);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(imageRect, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
