/*
 * Draws a 1dp dashed divider along the top edge of a view whose width is at least its height.
 * Every constructor builds the paint, path and dash effect once through init, and onDraw rebuilds
 * the path from the measured size on each pass.
 */
package com.valletia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.valletia.client.R;

/**
 * @description：自定义虚线
 */
public class DashedLineView extends View {
	/**
	 * One path is reused across draws and is cleared at the start of each draw.
	 */
	private Paint paint;
	private Path path;
	private PathEffect pathEffect;

	public DashedLineView(Context context) {
		super(context);
		init(context);
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);
		paint.setColor(getResources().getColor(R.color.color_divider));
		paint.setAntiAlias(true);

		path = new Path();

		// Stroke width and dash lengths are in dp. At density 3.0 the stroke is 3px wide and the
		// pattern draws 3px dashes with 3px gaps.
		float interval = 1.0f * getResources().getDisplayMetrics().density;
		pathEffect = new DashPathEffect(new float[]{interval, interval, interval, interval}, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setPathEffect(pathEffect);

		int h = getMeasuredHeight();
		int w = getMeasuredWidth();

		path.reset();
		path.moveTo(0, 0);

		// A view taller than it is wide gets only a moveTo, so nothing is drawn.
		if(h <= w){
			path.lineTo(w, 0);
		}

		canvas.drawPath(path, paint);

		path.lineTo(0, h);
	}
}
