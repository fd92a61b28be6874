package com.project.tatamotors.knowledgebits.srollimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.project.tatamotors.knowledgebits.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * View that draws a horizontally scrolling, repeating row of bitmaps.
 * <p>
 * The bitmaps come either from a single drawable or from an array of drawables. For an array,
 * an optional integer array gives how often each bitmap is repeated, and the drawing order is a
 * random sequence of the configured length (1000 by default).
 * </p>
 */
public class ScrollingImageView extends View {
    /**
     * List of Bitmap to repeat
     */
    private List<Bitmap> bitmaps;

    /**
     * Order in which the bitmaps are drawn, as indices into {@link #bitmaps}.
     */
    private int[] sequence;

    /**
     * Height of the tallest bitmap, used as the height of the view.
     */
    private int bitmapHeight = 0;

    /**
     * Current drawing offset for the first Bitmap of the {@link #bitmaps} list
     */
    private float offset = 0f;

    /**
     * Clip bounds for the canvas
     */
    private Rect clipBounds = new Rect();

    /**
     * Index in {@link #sequence} of the first bitmap drawn.
     */
    private int frameIndex = 0;

    /**
     * Bitmap scrolling speed. Positive scrolls right to left, negative scrolls left to right
     */
    private float speed;

    /**
     * Flag state indicating whether the Bitmap scrolling is running or not
     */
    private boolean running;

    /**
     * Loader used to load the bitmaps when the view is created.
     */
    public static BitmapLoader bitmapLoader = new BitmapLoader() {
        @Override
        public Bitmap loadBitmap(Context context, int bitmapId) {
            return BitmapFactory.decodeResource(context.getResources(), bitmapId);
        }
    };

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices: 0 speed, 1 image or image array, 2 sequence size, 3 repetition array,
        // 4 start flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0);
        int startAutomatically;
        try {
            // 0, the default, starts scrolling at once; any other value waits for start().
            startAutomatically = a.getInt(R.styleable.ParallaxView_parallax_initialState, 0);
            speed = a.getDimension(R.styleable.ParallaxView_parallax_speed, 10.0f);
            int scrollingSequenceSize = a.getInt(R.styleable.ParallaxView_parallax_sequenceSize, 1000);
            int repetitionArray = a.getResourceId(R.styleable.ParallaxView_parallax_repetitions, 0);
            // Without a repetition array every image appears once.
            int[] repetitions = repetitionArray > 0 ? getResources().getIntArray(repetitionArray) : new int[0];
            boolean assetsPreview = isInEditMode();
            // In the layout editor the array branch is skipped and the single-image path is used.
            int type = assetsPreview ? TypedValue.TYPE_STRING : a.peekValue(R.styleable.ParallaxView_parallax_src).type;
            if (type == TypedValue.TYPE_REFERENCE) {
                int id = a.getResourceId(R.styleable.ParallaxView_parallax_src, 0);
                TypedArray imagesTypedArray = getResources().obtainTypedArray(id);
                try {
                    int totalRepetitions = 0;
                    for (int r : repetitions) {
                        totalRepetitions += r;
                    }
                    bitmaps = new ArrayList<>(Math.max(imagesTypedArray.length(), totalRepetitions));
                    for (int i = 0; i < imagesTypedArray.length(); i++) {
                        // Counts below 1 become 1, and images past the end of repetitions get 1.
                        // For example, repetitions {3, 0} over three images gives 3+1+1 = 5
                        // entries, so the first image is picked 3/5 of the time.
                        int repetition = repetitions.length > 0 && i < repetitions.length ? Math.max(1, repetitions[i]) : 1;
                        Bitmap bitmap = bitmapLoader.loadBitmap(getContext(), imagesTypedArray.getResourceId(i, 0));
                        for (int j = 0; j < repetition; j++) {
                            bitmaps.add(bitmap);
                        }
                        bitmapHeight = Math.max(bitmap.getHeight(), bitmapHeight);
                    }
                    Random random = new Random();
                    sequence = new int[scrollingSequenceSize];
                    for (int i = 0; i < sequence.length; i++) {
                        // Uniform pick over the expanded list, so repeated entries weigh more. At
                        // least one image is needed, since nextInt(0) throws.
                        sequence[i] = random.nextInt(bitmaps.size());
                    }
                } finally {
                    imagesTypedArray.recycle();
                }
            } else if (type == TypedValue.TYPE_STRING) {
                // One bitmap with sequence {0}. If loading returns null the list is empty and
                // onDraw draws nothing.
                Bitmap bitmap = bitmapLoader.loadBitmap(getContext(), a.getResourceId(R.styleable.ParallaxView_parallax_src, 0));
                if (bitmap != null) {
                    bitmaps = Collections.singletonList(bitmap);
                    sequence = new int[]{0};
                    bitmapHeight = bitmaps.get(0).getHeight();
                } else {
                    bitmaps = Collections.emptyList();
                }
            }
        } finally {
            a.recycle();
        }
        if (startAutomatically == 0) {
            start();
        }
    }

    /**
     * Mirrors the horizontal position when scrolling with a negative speed.
     */
    private float adjustX(float imageWidth, float x) {
        // A negative speed mirrors positions inside the clip width, so the same offset logic moves
        // the row left to right. For example, with width 500, a 100-wide image at x=0 is drawn at
        // 400.
        if (speed < 0) {
            float totalWidth = clipBounds.width();
            return totalWidth - imageWidth - x;
        } else {
            return x;
        }
    }

    private Bitmap getBitmap(int index) {
        return bitmaps.get(sequence[index]);
    }

    /**
     * Starts Bitmap scrolling operations.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void start() {
        // Only the first call posts a frame; onDraw keeps posting while running.
        if (!running) {
            running = true;
            postInvalidateOnAnimation();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no bitmaps nothing is drawn and no frame is posted, so the loop stops.
        if (canvas != null && !bitmaps.isEmpty()) {
            canvas.getClipBounds(clipBounds);
            // Skips bitmaps that are fully off the left edge and carries the remainder into
            // offset. For example, offset -130 with a 100-wide first bitmap becomes -30, and
            // frameIndex advances by one, wrapping at the sequence length.
            while (offset <= -getBitmap(frameIndex).getWidth()) {
                offset += getBitmap(frameIndex).getWidth();
                frameIndex = (frameIndex + 1) % sequence.length;
            }
            int i = 0;
            // Tiles from offset until the clip width is covered. Indices wrap, so a short sequence
            // repeats.
            for (float x = offset; x < clipBounds.width(); i++) {
                Bitmap bitmap = getBitmap((frameIndex + i) % sequence.length);
                int bmpW = bitmap.getWidth();
                canvas.drawBitmap(bitmap, adjustX(bmpW, x), 0f, null);
                x += bmpW;
            }
            // offset always decreases by |speed|; only adjustX sets the direction. Speed 0 stops
            // posting frames.
            if (running && speed != 0) {
                offset -= Math.abs(speed);
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is always the tallest bitmap, whatever the height spec says, and 0 if none
        // loaded. Width is the size the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), bitmapHeight);
    }

    /**
     * Sets speed of the Bitmap scrolling operations. Posts a redraw when scrolling is running.
     *
     * @param speed Bitmap scrolling speed. Positive scrolls right to left, negative scrolls
     *              left to right
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSpeed(float speed) {
        this.speed = speed;
        // After speed 0 the loop stopped while running stayed true. This post restarts it.
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
