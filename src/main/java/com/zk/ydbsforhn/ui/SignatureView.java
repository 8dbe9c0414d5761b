/*
 * Records freehand strokes as one ordered list of touch points and redraws them all as a single
 * path on every frame. Stroke boundaries are kept separately in newLine as point counts taken at
 * each finger lift. onDraw starts a new subpath at each boundary index, and regret pops the last
 * boundary to drop the most recent stroke. The rendered drawing cache can be written as PNG to a
 * content Uri or returned as a Base64 string.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A view for handwriting
 * 
 */
public class SignatureView extends View implements View.OnTouchListener {
    private static final String TAG = SignatureView.class.getSimpleName();

    /**
     * Every sampled position in touch order, including the batched historical samples carried by
     * move events.
     */
    private List<Point> points;
    private Paint paint;
    private Path path;

    /**
     * Each entry is points.size() at an ACTION_UP, so it is both the end of one stroke and the
     * start index of the next; entries only grow in order.
     */
    private List<Integer> newLine;

    public SignatureView(Context context) {
        super(context);
        this.points = new ArrayList<Point>();
        this.paint = new Paint();
        this.newLine = new ArrayList<Integer>();
        this.path = new Path();
        setup();
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.points = new ArrayList<Point>();
        this.paint = new Paint();
        this.newLine = new ArrayList<Integer>();
        this.path = new Path();
        setup();
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.points = new ArrayList<Point>();
        this.paint = new Paint();
        this.newLine = new ArrayList<Integer>();
        this.path = new Path();
        setup();
    }

	/**
	 * Run by every constructor after the lists, paint and path exist, since it configures the
	 * paint and path.
	 */
	private void setup() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setOnTouchListener(this);

        paint.setColor(0xFF00FF00);
        paint.setAntiAlias(true); // set anti alias so it smooths
        paint.setStyle(Paint.Style.STROKE); // draw outlines only
        paint.setDither(true); // set dither so we don't get jaggies
        paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round you want
        paint.setStrokeCap(Paint.Cap.ROUND); // set the cap to round for end
                                             // points
        paint.setStrokeWidth(10); // set the size

        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setBrushSize(int size) {
        paint.setStrokeWidth(size);
    }

    /**
     * Removes the points of the last finished stroke. Example: newLine [5, 12] with 12 points
     * gives gap 12-5=7, removing indices 11 down to 5 and leaving 5 points. With newLine [5] the
     * gap stays 5 and all points go.
     */
    public void regret() {
        if (newLine.size() > 0) {
            int gap = newLine.remove(newLine.size() - 1);
            if (newLine.size() > 0) {
                gap -= newLine.get(newLine.size() - 1);
            }
            Log.i(TAG, "gap[" + gap + "],size[" + points.size() + "]");
            // Deletes from the end, counting gap down until that stroke's points are gone.
            for (int i = points.size() - 1; i >= 0; i--) {
                points.remove(i);
                gap -= 1;
                if (gap <= 0) {
                    break;
                }
            }
            invalidate();
        }
    }

    public void clearALL() {
        this.newLine.clear();;
        this.points.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rebuilt from scratch each draw, so points removed by regret or clearALL disappear from
        // the screen.
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            // Index 0 and every boundary start with moveTo, so separate strokes are not joined by
            // a line. Example: newLine [5] makes points 0 and 5 begin new subpaths.
            if (newLine.contains(i) || i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    public boolean onTouch(View view, MotionEvent event) {
        Point point = new Point();
        point.x = event.getX();
        point.y = event.getY();

        // ACTION_DOWN carries no history. Other events such as moves can batch older samples,
        // which are added before the current position to keep points in time order.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                Point historyPoint = new Point();
                historyPoint.x = event.getHistoricalX(i);
                historyPoint.y = event.getHistoricalY(i);
                points.add(historyPoint);
            }
        }

        points.add(point);
        invalidate();
        Log.d(TAG, "point: " + point);

        // The count is recorded after the final point is added, so it marks where the next stroke
        // begins.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.newLine.add(this.points.size());
        }
        // Consuming every event keeps the rest of the gesture arriving at this listener.
        return true;
    }

    public boolean saveAsBitmap(Uri uri) {
        // Captures the view as currently rendered; the cache can be null, giving false.
        setDrawingCacheEnabled(true);
        Bitmap bitmap = getDrawingCache();
        if (bitmap == null) {
            return false;
        }

        return compress(bitmap, uri);
    }

    /**
     * Directly get the signature as BASE64 string.
     */
    public String getAsBase64String() {
        setDrawingCacheEnabled(true);
        Bitmap bitmap = getDrawingCache();
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            // The buffer is presized from Util.bytesOf(bitmap). If that allocation throws
            // OutOfMemoryError, baos stays null and the method returns null.
            baos = new ByteArrayOutputStream(Util.bytesOf(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (baos == null) {
            return null;
        }
        // Encodes the first baos.size() bytes of the array Util.extract returns.
        return Base64.encodeBytes(Util.extract(baos), 0, baos.size());
    }

    /**
     * Returns true once the stream is opened, written and closed; a FileNotFoundException or
     * IOException is printed and yields false.
     */
    private boolean compress(Bitmap bitmap, Uri uri) {
        try {
            OutputStream os = getContext().getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
