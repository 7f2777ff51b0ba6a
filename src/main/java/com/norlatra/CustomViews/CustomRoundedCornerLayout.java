package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.R;

/**
 * Avatar cell made of a circular image with a letters text view, which can render itself into a
 * Bitmap.
 */
public class CustomRoundedCornerLayout extends FrameLayout {

	private CircleCustomImageView 	m_RoundedCornersImageView = null;
	private TextView				m_TextView = null;
	
	public CustomRoundedCornerLayout(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.custom_rounded_corner_layout, this);
		m_RoundedCornersImageView = findViewById(R.id.CustomRoundedCornersImageViewAvatarTitleSenderMenu);
		m_TextView = findViewById(R.id.TextViewAvatarTitleSenderMenu);
	}


    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setColorAsImage(int nColor) {
		m_RoundedCornersImageView.setColor(nColor);
	}

	public void setImageBitmap(Bitmap bitmap) {
		m_RoundedCornersImageView.setImageBitmap(bitmap);
	}

	public void setText(String sText) {
		m_TextView.setText(sText);
	}

	/**
	 * Draws the view's current state into a new ARGB_8888 bitmap. If the view has not been
	 * measured (size under 1), each side falls back to 40dp, for example 40 * 2.0 density = 80px.
	 * The view is measured and laid out at the bitmap's size before it is drawn.
	 */
	public Bitmap getCurrentBitmap() {
		int measuredWidth = this.getMeasuredWidth();
		int measuredHeight = this.getMeasuredHeight();

		measuredWidth = measuredWidth < 1 ? (int)(40 * getResources().getDisplayMetrics().density) : measuredWidth;
		measuredHeight = measuredHeight < 1 ? (int)(40 * getResources().getDisplayMetrics().density) : measuredHeight;

		Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		this.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
		this.layout(0, 0, measuredWidth, measuredHeight);
		this.draw(canvas);

		return bitmap;
	}
}
