/*
 * A horizontal RadioGroup that draws a baseline along its bottom edge and a focus strip under the
 * checked button, and slides that strip as a ViewPager it listens to scrolls. Checking a button
 * goes through the internal listener installed in init, which finds the child's index, resets the
 * scroll offset and redraws before forwarding to any listener the caller set. Page callbacks feed
 * the same state: onPageScrolled sets the index and fractional offset, and onPageSelected checks
 * the matching button. dispatchDraw places the strip using the per-slot width that onMeasure
 * computes.
 */
package com.melvanix.gather1.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvanix.gather1.R;

/**
 * 水平排列的RadioGroup，在选中按钮下方绘制强调线条，并可跟随ViewPager的滑动移动 <br>
 */
public class TabHost extends RadioGroup implements ViewPager.OnPageChangeListener {
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;

	/**
	 * Fraction of the way from mCurrentItem toward the next tab, taken from onPageScrolled and
	 * reset to 0 when a button is checked.
	 */
	private float mOffset;
	private int mCurrentItem;
	/**
	 * Width of one tab slot, which is the view width divided by the child count.
	 */
	private float mItemWidth;
	private Paint mPaint;
	private boolean isScroll;

	/** 注意：未设置高度时底部线条高度为画布高度的十分之一 */
	/** 选中的按钮颜色 */
	private int focusColor = 0;
	/** 按钮底部线条颜色 */
	private int bottomColor = 0;
	/** 选中按钮高度 */
	private float focusHeight = -1;
	/** 选中按钮宽度，-1为文字宽度，-2为按钮宽度 */
	private float focusWidth;

	public TabHost(Context context) {
		super(context);
		init(context, null);
	}

	public TabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		if (attrs != null) {
			final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabHost);
			focusColor = typedArray.getColor(R.styleable.TabHost_focusColor, 0);
			bottomColor = typedArray.getColor(R.styleable.TabHost_bottomColor, 0);
			focusHeight = typedArray.getDimension(R.styleable.TabHost_focusHeight, -1);
			focusWidth = typedArray.getDimension(R.styleable.TabHost_focusWidth, -1);
			typedArray.recycle();
		}

		mPaint = new Paint();
		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);

		super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				currentCheckedItem(checkedId);
				if (mOnCheckedChangeListener != null)
					mOnCheckedChangeListener.onCheckedChanged(group, checkedId);
			}

		});

		isScroll = false;
	}

	/**
	 * 绘制底部线条以及选中按钮下方的强调线条
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		float startX = 0;
		float stopX = 0;
		float startY = 0;
		float stopY = 0;

		final int width = getWidth();
		final int height = getHeight();

		/** 画底部线条 */
		mPaint.setColor(bottomColor);
		startY = height;
		stopX = width;
		stopY = height;
		canvas.drawLine(startX, startY, stopX, stopY, mPaint);

		// Left edge of the strip's slot: with four tabs across 400 px (slot 100), position 1 and
		// offset 0.5 give 150.
		startX = (mCurrentItem + mOffset) * mItemWidth;
		/** 颜色 */
		mPaint.setColor(focusColor);

		// With no focusHeight and a view height of 50, the strip starts at 45, so it fills the
		// lowest tenth; otherwise it starts focusHeight pixels above the bottom.
		startY = focusHeight == -1 ? height * 0.9f : height - focusHeight;
		stopY = height;
		if (focusWidth == -2) {//相对于按钮宽度
			stopX = startX + mItemWidth;
			canvas.drawRect(startX, startY, stopX, stopY, mPaint);
		} else if (focusWidth == -1) {//自动宽度
			final RadioButton rb = (RadioButton) getChildAt(mCurrentItem);
			final float fWidth = rb == null ? 0 : rb.getPaint().measureText(rb.getText().toString());
			// Centres a text-wide strip in the slot; a missing child gives a width of 0.
			startX += (mItemWidth - fWidth) / 2;
			canvas.drawRect(startX, startY, startX + fWidth, stopY, mPaint);
		} else { //设置宽度
			// With a slot of 100 and focusWidth 40, the strip runs from 30 to 70 within the slot.
			startX += (mItemWidth - focusWidth) / 2;
			canvas.drawRect(startX, startY, startX + focusWidth, stopY, mPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getWidth();
		// getWidth is 0 before the first layout, so the size from the measure spec is used
		// instead.
		if (width == 0)
			width = MeasureSpec.getSize(widthMeasureSpec);
		mItemWidth = (float) width / getChildCount();
	}

	/**
	 * 设置选中改变之后的事件回调，内部监听先更新强调线条位置再回调此监听
	 */
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Only stores the caller's listener; the internal one from init stays registered and calls
		// this one after moving the strip.
		mOnCheckedChangeListener = listener;
	}

	/**
	 * 获取当前选中Item position
	 * 
	 * @param id
	 *            选中按钮ID
	 */
	private void currentCheckedItem(int id) {
		// If no child has this id, for example -1 after the group is cleared, the strip returns to
		// the first tab.
		mCurrentItem = 0;
		mOffset = 0;

		final int size = getChildCount();
		for (int i = 0; i < size; i++) {
			final View v = getChildAt(i);
			if (v.getId() == id) {
				mCurrentItem = i;
				break;
			}
		}
		invalidate();
	}

	/**
	 * 设置选中
	 * 
	 * @param position
	 *            索引号
	 */
	private void setSelected(int position) {
		final View v = getChildAt(position);
		check(v.getId());
	}

	/**
	 * 滑动或点击事件改变底部划线
	 * 
	 * @param position
	 *            索引号
	 * @param offset
	 *            滑动到下一页偏移号
	 */
	private void setScroll(int position, float offset) {
		mOffset = offset;
		// Clamps the index to the range 0 to childCount - 1.
		if (position <= 0)
			mCurrentItem = 0;
		else if (position >= getChildCount())
			mCurrentItem = getChildCount() - 1;
		else
			mCurrentItem = position;
		invalidate();
	}

	/**
	 * 滑动状态改变，记录是否为手指拖动
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		isScroll = state == ViewPager.SCROLL_STATE_DRAGGING;
	}

	/**
	 * 滑动百分比
	 * 
	 * 页面滑动时更新底部划线位置
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!isScroll) {
		}
		setScroll(position, positionOffset);
	}

	/**
	 * 页面完全切换
	 * 
	 * 点击按钮切换页面
	 * 
	 * 手指滑动页面切换
	 */
	@Override
	public void onPageSelected(int position) {
		// Checking runs the internal listener, which resets mOffset to 0 and redraws at the new
		// tab.
		setSelected(position);
	}
}
