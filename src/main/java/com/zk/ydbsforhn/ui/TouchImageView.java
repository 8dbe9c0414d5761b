/*
 * Pinch zoom: a private Matrix and a running scale grow with each pinch step, limited to 1 to 4
 * times what was shown at the first touch.
 */
package com.zk.ydbsforhn.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片控件（缩放范围 1 至 4 倍）。
 */
public class TouchImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector detector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The step is limited so the running scale stays in [1, 4]. For example, scale 3.5
				// with a pinch factor of 1.5 would give 5.25, so the applied factor is 4 / 3.5,
				// about 1.14.
				float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Switches to MATRIX only once, on the first touch, so later touches keep the accumulated
		// zoom instead of restarting it.
		if (getScaleType() != ScaleType.MATRIX) {
			// 开始缩放时以当前显示状态为起点
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		detector.onTouchEvent(event);
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}
}
