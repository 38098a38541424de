// Stand-in for the GifView widget of com.ant.liao (an animated-GIF view): a View that shows the
// drawable it is given with setGifImage, at the drawable's own size (no frame animation).
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class GifView extends View {

	private Drawable drawable;

	public GifView(Context context) {
		super(context);
	}

	public void setGifImage(int resId) {
		drawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = drawable != null ? Math.max(drawable.getIntrinsicWidth(), 0) : 0;
		int h = drawable != null ? Math.max(drawable.getIntrinsicHeight(), 0) : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
		}
	}
}
