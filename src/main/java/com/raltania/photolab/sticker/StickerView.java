/*
 * fitBitmap places the bitmap once, when both a bitmap and a view size exist, and every later
 * change is a post-operation on the one Matrix that onDraw draws through. On ACTION_DOWN the touch
 * code picks a mode by hit-testing the mapped corners and the inverse-mapped bitmap rectangle.
 * Each ACTION_MOVE then translates the sticker, or scales and rotates it about its mapped centre.
 * The listener hears deletes and touches on the sticker, and matrixReady gates both drawing and
 * touches until the first fit.
 */
package com.raltania.photolab.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn through a Matrix on a view that fills its frame. In edit mode it shows a border,
 * a delete handle (top-left, red) and a scale/rotate handle (bottom-right, blue).
 */
public class StickerView extends View implements EditableView {
    /**
     * Used both to draw the handles and to hit-test them in near, so the touch target matches the
     * drawn circle exactly.
     */
    private static final float HANDLE_RADIUS = 24f;
    // The bitmap's larger side never gets smaller than this on screen
    private static final float MIN_SIZE = 40f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False until fitBitmap has placed a bitmap, and onDraw and onTouchEvent do nothing while it
     * is false. A new bitmap clears it, so that bitmap is refitted instead of inheriting the old
     * transform.
     */
    private boolean matrixReady;
    private boolean inEdit;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Chosen on ACTION_DOWN and read by every later event of the same gesture, while lastX and
     * lastY hold the previous touch point for the move deltas.
     */
    private int mode = MODE_NONE;
    private float lastX, lastY;

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrixReady = false;
        // Before the first layout the size is 0, so fitting waits for onSizeChanged. A null bitmap
        // leaves matrixReady false, and then nothing is drawn.
        if (getWidth() > 0 && getHeight() > 0) {
            fitBitmap(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size places the bitmap; later size changes keep the user's transform
        if (!matrixReady && w > 0 && h > 0) {
            fitBitmap(w, h);
        }
    }

    // Centres the bitmap with its larger side at half of the view's smaller side
    private void fitBitmap(int viewW, int viewH) {
        if (bitmap == null) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Example: a 400x300 bitmap in a 1080x1920 view gets scale 1080/2/400 = 1.35. It shows at
        // 540x405 and is shifted by (270, 757.5) to sit centred.
        float scale = Math.min(viewW, viewH) / 2f / Math.max(bw, bh);
        matrix.reset();
        // Because the translation is posted after the scale, the shift stays in screen pixels and
        // is not multiplied by the scale.
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewW - bw * scale) / 2f, (viewH - bh * scale) / 2f);
        matrixReady = true;
    }

    // The four corners of the transformed bitmap: tl, tr, br, bl as x,y pairs
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        // mapPoints applies the rotation too, so the border and handles follow a turned sticker.
        // Indices 0-1 are the top-left corner and 4-5 the bottom-right.
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] center() {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || !matrixReady) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] p = corners();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[0], p[1], borderPaint);
            // Handles centred exactly on the top-left and bottom-right corners
            canvas.drawCircle(p[0], p[1], HANDLE_RADIUS, deletePaint);
            canvas.drawCircle(p[4], p[5], HANDLE_RADIUS, scalePaint);
        }
    }

    private static boolean near(float x, float y, float cx, float cy) {
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy <= HANDLE_RADIUS * HANDLE_RADIUS;
    }

    // Tests the point against the untransformed bitmap rectangle via the inverse matrix
    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] >= 0 && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !matrixReady) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = corners();
                // The delete handle is tested first, so where it overlaps the scale handle or the
                // bitmap, delete wins. Handles respond only in edit mode, and mode stays NONE, so
                // later moves of this gesture are refused.
                if (inEdit && near(x, y, p[0], p[1])) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = MODE_SCALE_ROTATE;
                } else if (insideBitmap(x, y)) {
                    // Any touch inside the bitmap, even outside edit mode, reports onEdit and then
                    // onTop before dragging starts.
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    mode = MODE_DRAG;
                } else {
                    // Let the touch fall through to the views behind
                    mode = MODE_NONE;
                    // Returning false on ACTION_DOWN means this view receives no further events of
                    // the gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    scaleAndRotate(x, y);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the release as handled only when this view owned the gesture.
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }

    // Scales by the ratio of distances from the centre and rotates by the change of angle
    private void scaleAndRotate(float x, float y) {
        float[] c = center();
        // Example: the handle 100 px from the centre dragged to 150 px gives scale 1.5. A zero
        // distance, with a touch exactly on the centre, skips scaling, so no zero or infinite
        // factor reaches the matrix.
        float oldDist = (float) Math.hypot(lastX - c[0], lastY - c[1]);
        float newDist = (float) Math.hypot(x - c[0], y - c[1]);
        if (oldDist > 0 && newDist > 0) {
            float scale = newDist / oldDist;
            // Current on-screen size of the larger side (the scale part of the matrix)
            float[] v = {Math.max(bitmap.getWidth(), bitmap.getHeight()), 0};
            // mapVectors ignores translation, so the vector's length is the larger side times the
            // current scale, whatever the rotation. Example: a 400 px side at scale 0.2 is 80 px;
            // a factor of 0.4 would give 32 < 40, so the factor becomes 40/80 = 0.5.
            matrix.mapVectors(v);
            float size = (float) Math.hypot(v[0], v[1]);
            if (size * scale < MIN_SIZE) {
                scale = MIN_SIZE / size;
            }
            matrix.postScale(scale, scale, c[0], c[1]);
        }
        // The angle change is applied in degrees about the same centre. Crossing the ±180° line
        // gives a step such as -358°, which looks the same as +2°.
        double oldAngle = Math.atan2(lastY - c[1], lastX - c[0]);
        double newAngle = Math.atan2(y - c[1], x - c[0]);
        matrix.postRotate((float) Math.toDegrees(newAngle - oldAngle), c[0], c[1]);
    }
}
