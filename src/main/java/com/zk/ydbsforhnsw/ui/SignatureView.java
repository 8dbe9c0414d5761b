/*
 * Freehand drawing view that stores every touch sample in points. For each finished stroke,
 * newLine holds points.size() at ACTION_UP, so every entry marks where the next stroke begins.
 * onDraw rebuilds one Path from these lists each frame. regret drops the last stroke and clearALL
 * empties both lists. saveAsBitmap writes the drawing cache as a PNG to a content Uri, and
 * getAsBase64String returns it as Base64 text.
 */
package com.zk.ydbsforhnsw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zk.ydbsforhnsw.util.Base64;
import com.zk.ydbsforhnsw.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SignatureView extends View implements View.OnTouchListener {
	
	private static final String TAG = SignatureView.class.getSimpleName();
	/**
	 * Every sampled point of every stroke, in drawing order.
	 */
	private List<Point> points = new ArrayList<Point>();
	private Paint paint = new Paint();
	/**
	 * Stroke boundaries: each value is the index at which the next stroke starts.
	 */
	private List<Integer> newLine = new ArrayList<Integer>();
	private Path path = new Path();

	/**
	 * One paint draws the whole path, so a new colour or width also applies to strokes already
	 * drawn on the next redraw.
	 */
	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setBrushSize(int width) {
		paint.setStrokeWidth(width);
	}

	/**
	 * Removes the last stroke's points: with newLine [5, 12] and 12 points, 12 is popped, gap
	 * becomes 12 - 5 = 7, and seven points are removed from the end, leaving 5; with a single
	 * stroke, gap is that stroke's end index.
	 */
	public void regret() {
		if (newLine.size() > 0) {
			int gap = newLine.remove(newLine.size() - 1);
			if (newLine.size() > 0) {
				gap -= newLine.get(newLine.size() - 1);
			}
			Log.i(TAG, "gap[" + gap + "],size[" + points.size() + "]");
			for (int i = points.size() - 1; i >= 0; i--) {
				points.remove(i);
				// The removal runs before the check, so at least one point goes whenever points is
				// not empty.
				if (--gap <= 0) {
					break;
				}
			}
			invalidate();
		}
	}
	
	public void clearALL() {
		newLine.clear();
		points.clear();
		invalidate();
	}

	public SignatureView(Context context) {
		super(context);
		setup();
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
		
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	/**
	 * Defaults: green, width 10, anti-aliased round strokes.
	 */
	private void setup() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setOnTouchListener(this);
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true); // 去除锯齿
		paint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND); // 圆滑
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);
		
		path.setFillType(Path.FillType.EVEN_ODD);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The path is rebuilt from points on every draw rather than kept between frames.
		path.reset();
		for (int i = 0; i < points.size(); i++) {
			// Index 0 or a boundary index starts a new subpath with moveTo, so separate strokes
			// are not joined by a line.
			if (newLine.contains(i) || i == 0)
				path.moveTo(points.get(i).x, points.get(i).y);
			else
				path.lineTo(points.get(i).x, points.get(i).y);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Point point = new Point();
		point.x = event.getX();
		point.y = event.getY();
		
		// For move and up events, the batched historical samples are added before the current
		// point, keeping order and filling gaps in fast strokes; down events skip this.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			int historySize = event.getHistorySize();
			for (int i = 0; i < historySize; i++) {
				Point history = new Point();
				history.x = event.getHistoricalX(i);
				history.y = event.getHistoricalY(i);
				points.add(history);
			}
		}
		points.add(point);
		
		invalidate();
		Log.d(TAG, "point: " + point);
		// Recorded after the point is added, so the stored value is the index where the next
		// stroke will start.
		if (event.getAction() == MotionEvent.ACTION_UP)
			newLine.add(points.size());
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}

	public boolean saveAsBitmap(Uri uri) {
		// Captures the view as rendered through the drawing cache; a null cache returns false.
		setDrawingCacheEnabled(true);
		Bitmap bitmap = getDrawingCache();
		if (bitmap == null) {
			return false;
		}
		return compress(bitmap, uri);
	}

	public String getAsBase64String() {
		setDrawingCacheEnabled(true);
		Bitmap bitmap = getDrawingCache();
		if (bitmap == null)
			return null;
		ByteArrayOutputStream baos = null;
		try {
			// Util.bytesOf sets the initial buffer capacity.
			baos = new ByteArrayOutputStream(Util.bytesOf(bitmap));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		String base64Str = null;
		if (baos != null) {
			// Encodes baos.size() bytes from offset 0 of the array that Util.extract returns for
			// baos.
			base64Str = Base64.encodeBytes(Util.extract(baos), 0, baos.size());
		}
		
		return base64Str;
	}

	/**
	 * Returns false only when the Uri cannot be opened; the finally block closes the stream on
	 * both paths.
	 */
	private boolean compress(Bitmap bitmap, Uri uri) {
		OutputStream outputStream = null;
		try {
			outputStream = getContext().getContentResolver().openOutputStream(uri);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
  
}
