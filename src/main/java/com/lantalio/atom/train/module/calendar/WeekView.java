/*
 * Draws one row of seven day cells straight onto a canvas and turns taps into clicks on a Day.
 * Sizes and paints come from a WeekShare supplied by the caller. onLayout turns them into cached
 * rectangles and text baselines that onDraw reuses, so drawing relies on a layout pass having
 * happened. setData swaps the Week and redraws, and each cell's look is chosen from its Day flags.
 * A press records and highlights the day under the finger, and the listener is called when the
 * finger lifts on that same enabled day.
 */
package com.lantalio.atom.train.module.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.module.calendar.model.Day;
import com.lantalio.atom.train.module.calendar.model.Week;

public class WeekView extends View {

	private Week mData;
	/**
	 * Per-column rectangles for the whole cell background and for the middle, top and bottom text
	 * bands inside it; initRect fills them in place on each layout.
	 */
	private RectF[] mRectFs = new RectF[7];
	private RectF[] mCenterRectFs = new RectF[7];
	private RectF[] mTopRectFs = new RectF[7];
	private RectF[] mBottomRectFs = new RectF[7];

	private float mCenterBasseline;
	private float mTopBasseline;
	private float mBottomBasseline;

	/**
	 * Day under the current press, compared by reference both in onDraw and when the finger lifts;
	 * null when nothing is pressed.
	 */
	private Day mPressDay;

	private WeekShare mWeekShare;
	private OnCalendarClickListener mListener;

	public WeekView(Context context, WeekShare weekShare,OnCalendarClickListener listener) {
		super(context);
		this.mWeekShare = weekShare;
		mListener = listener;
		init();
	}

	private void init() {
		for (int i = 0; i < 7; i++) {
			mRectFs[i] = new RectF();
			mCenterRectFs[i] = new RectF();
			mTopRectFs[i] = new RectF();
			mBottomRectFs[i] = new RectF();
		}

	}

	public void setData(Week week) {
		mData = week;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initRect();
	}

	/**
	 * Cells sit one itemWidth apart after the left padding, and each is shrunk by padding on both
	 * sides. With itemWidth 150, leftPadding 24 and padding 6, cell 0 spans 30 to 168 and cell 1
	 * spans 180 to 318, leaving a 12 pixel gap between them.
	 */
	private void initRect() {
		int padding = UIUtil.dip2px(getContext(), 2);
		for (int i = 0; i < 7; i++) {
			mRectFs[i].left = mWeekShare.itemWidth * i + mWeekShare.leftPadding +padding;
			mRectFs[i].top = padding;
			mRectFs[i].right = mRectFs[i].left + mWeekShare.itemWidth-2*padding;
			mRectFs[i].bottom = mWeekShare.itemHight - padding;

			mCenterRectFs[i].left = mRectFs[i].left;
			mCenterRectFs[i].top = (mWeekShare.itemHight - mWeekShare.textCenterHeight) / 2.0F;
			mCenterRectFs[i].right = mRectFs[i].right;
			mCenterRectFs[i].bottom = mCenterRectFs[i].top + mWeekShare.textCenterHeight;

			mTopRectFs[i].left = mRectFs[i].left;
			mTopRectFs[i].top = mRectFs[i].top;
			mTopRectFs[i].right = mRectFs[i].right;
			mTopRectFs[i].bottom = mWeekShare.textTopHeight;

			mBottomRectFs[i].left = mRectFs[i].left;
			mBottomRectFs[i].top = mWeekShare.itemHight - mWeekShare.textBottomHeight;
			mBottomRectFs[i].right = mRectFs[i].right;
			mBottomRectFs[i].bottom = mWeekShare.itemHight;
		}

		// Centres each text's top-to-bottom box on its band: with top -50 and bottom 14 the box is
		// 64 high, so the baseline sits 18 below centerY. Only column 0 is measured because every
		// column shares the same vertical bands. The small-paint metrics serve all small paints
		// because they share one text size.
		Paint.FontMetricsInt fontInt = mWeekShare.blackBigPaint.getFontMetricsInt();
		mCenterBasseline = mCenterRectFs[0].centerY() - (fontInt.bottom - fontInt.top) / 2 - fontInt.top;
		Paint.FontMetricsInt fontInt2 = mWeekShare.orangeSmallPaint.getFontMetricsInt();
		mTopBasseline = mTopRectFs[0].centerY() - (fontInt2.bottom - fontInt2.top) / 2 - fontInt2.top;
		Paint.FontMetricsInt fontInt3 = mWeekShare.orangeSmallPaint.getFontMetricsInt();
		mBottomBasseline = mBottomRectFs[0].centerY() - (fontInt3.bottom - fontInt3.top) / 2 - fontInt3.top;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setData supplies a week. days must hold at least seven entries,
		// and a null entry leaves its cell blank.
		if (mData == null) {
			return;
		}
		Day day;
		for (int i = 0; i < 7; i++) {
			day = mData.days[i];
			if (day == null) {
				continue;
			}
			// 这里会有好几个for循环，提前new出来，每次直接使用。
			RectF rectF = mRectFs[i];
			RectF centerRectF = mCenterRectFs[i];
			RectF topRectF = mTopRectFs[i];
			RectF bottomRectF = mBottomRectFs[i];
			// Cases are checked in priority order: an original date wins over every other flag and
			// ignores the press highlight. Selected or alternative days come next, then ordinary
			// enabled days, then disabled ones.
			boolean isPressDay = mPressDay == day;

			// ---------绘制原来的 起始结束----------//
			if (day.isOriginalDate) {
				canvas.drawRoundRect(rectF, mWeekShare.radius, mWeekShare.radius, mWeekShare.originalPaint);
				// 绘制中间出发结束时间
				canvas.drawText(day.displayName, centerRectF.centerX(), mCenterBasseline, mWeekShare.orangeBigPaint);
				// 绘制上方的节假日
				if (!TextUtils.isEmpty(day.holidayName)) {
					canvas.drawText(day.holidayName, topRectF.centerX(), mTopBasseline, mWeekShare.orangeSmallPaint);
				}
				// 绘制下方的便宜价格
				String bottomName = !TextUtils.isEmpty(day.bottomAdName) ? day.bottomAdName : day.bottomName;
				// A non-empty ad label replaces the bottom name; the same choice is repeated in
				// each branch.
				if (!TextUtils.isEmpty(bottomName)) {
					canvas.drawText(bottomName, bottomRectF.centerX(), mBottomBasseline, mWeekShare.orangeSmallPaint);
				}
				continue;
			}
			// Selected and alternative days always get the filled background with white text.
			// Other enabled days get that background only while pressed.
			if (day.isEnable) {
				// ---------绘制选中----------//
				if (day.isSelected || day.isalternative) {
					canvas.drawRoundRect(rectF, mWeekShare.radius, mWeekShare.radius, mWeekShare.pressedPaint);
					// 绘制中间出发结束时间
					canvas.drawText(day.displayName, centerRectF.centerX(), mCenterBasseline, mWeekShare.whiteBigPaint);
					// 绘制上方的节假日
					if (!TextUtils.isEmpty(day.holidayName)) {
						canvas.drawText(day.holidayName, topRectF.centerX(), mTopBasseline, mWeekShare.whiteSmallPaint);
					}
					// 绘制下方的便宜价格
					String bottomName = !TextUtils.isEmpty(day.bottomAdName) ? day.bottomAdName : day.bottomName;
					if (!TextUtils.isEmpty(bottomName)) {
						canvas.drawText(bottomName, bottomRectF.centerX(), mBottomBasseline, mWeekShare.whiteSmallPaint);
					}
					continue;
				}
				// ---------绘制按下效果----------//
				if (isPressDay) {
					canvas.drawRoundRect(rectF, mWeekShare.radius, mWeekShare.radius, mWeekShare.pressedPaint);
				}

				// ---------绘制可选班次----------//
				// 绘制中间出发结束时间
				if (i == 0 || i == 6 || day.isHoliday) {// 周六周日及节假日显示橙色
					// The first and last columns and holidays use orangeBigPaint, the rest
					// blackBigPaint. A press switches either case to whiteBigPaint.
					canvas.drawText(day.displayName, centerRectF.centerX(), mCenterBasseline,
							isPressDay ? mWeekShare.whiteBigPaint : mWeekShare.orangeBigPaint);
				} else {
					canvas.drawText(day.displayName, centerRectF.centerX(), mCenterBasseline,
							isPressDay ? mWeekShare.whiteBigPaint : mWeekShare.blackBigPaint);
				}
				// 绘制上方的节假日
				if (!TextUtils.isEmpty(day.holidayName)) {
					// On a working day the holiday label uses blackSmallPaint instead of
					// orangeSmallPaint, unless pressed.
					if (day.isWorkDay) {// 周六日调休
						canvas.drawText(day.holidayName, topRectF.centerX(), mTopBasseline,
								isPressDay ? mWeekShare.whiteSmallPaint : mWeekShare.blackSmallPaint);
					} else {
						canvas.drawText(day.holidayName, topRectF.centerX(), mTopBasseline,
								isPressDay ? mWeekShare.whiteSmallPaint : mWeekShare.orangeSmallPaint);
					}
				}
				// 绘制下方的便宜价格
				String bottomName = !TextUtils.isEmpty(day.bottomAdName) ? day.bottomAdName : day.bottomName;
				if (!TextUtils.isEmpty(bottomName)) {
					if (isPressDay) {// 按下时显示白色
						canvas.drawText(bottomName, bottomRectF.centerX(), mBottomBasseline,
								mWeekShare.whiteSmallPaint);
					} else {
						// bottomColor 1 picks graySmallPaint and 2 picks blackSmallPaint. Any
						// other value, including 0, falls back to orangeSmallPaint.
						if (day.bottomColor == 1) {// 显示灰色
							canvas.drawText(bottomName, bottomRectF.centerX(), mBottomBasseline,
									mWeekShare.graySmallPaint);
						} else if (day.bottomColor == 2) {// 显示黑色
							canvas.drawText(bottomName, bottomRectF.centerX(), mBottomBasseline,
									mWeekShare.blackSmallPaint);
						} else {
							canvas.drawText(bottomName, bottomRectF.centerX(), mBottomBasseline,
									mWeekShare.orangeSmallPaint);
						}
					}
				}
			} else {// 禁用效果
				// ---------绘制不可选班次----------//
				// 绘制中间出发结束时间
				canvas.drawText(day.displayName, centerRectF.centerX(), mCenterBasseline, mWeekShare.grayBigPaint);
				// 绘制上方的节假日
				if (!TextUtils.isEmpty(day.holidayName)) {
					// Disabled days draw only the name and the holiday label, in gray paints. No
					// bottom label or press highlight is drawn for them.
					canvas.drawText(day.holidayName, topRectF.centerX(), mTopBasseline, mWeekShare.graySmallPaint);
				}
			}
		}
	}

	/**
	 * Sends every event straight to onTouchEvent, so an OnTouchListener set on this view is not
	 * consulted.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) { return onTouchEvent(event);
	 }

	/**
	 * Returns true for every action, so the view keeps the whole gesture and receives ACTION_UP.
	 * Moves do not update the press, so sliding off a cell keeps it highlighted until the finger
	 * lifts. The click fires only if the day under the finger at lift is the same object that was
	 * pressed and it is enabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressDay = getTouchDay(event);
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mPressDay != null) {
				if (mPressDay == getTouchDay(event)) {
					if (mListener != null && mPressDay.isEnable) {
						mListener.onCalendarClick(this, mPressDay);
					}
				}
			}
			mPressDay = null;
			postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mPressDay = null;
			postInvalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private Day getTouchDay(MotionEvent event) {
		int x = 0;
		// Touches above the row or below itemHight map to no day.
		if (event.getY() < 0 || event.getY() > mWeekShare.itemHight) {
			return null;
		}
		// The column is X past the left padding divided by cell width, rounded down; columns
		// outside the row give null.
		x = (int) Math.floor((event.getX() - mWeekShare.leftPadding) / mWeekShare.itemWidth);
		// Math.floor rather than a plain cast matters here. With leftPadding 24 and itemWidth 150,
		// x 20 gives -0.03, which floors to -1 and is rejected, whereas a cast would truncate it
		// to column 0. The 12 pixel gaps between drawn cells still count toward their slot.
		if (x >= 0 && x < mData.days.length) {
			return mData.days[x];
		}
		return null;
	}

	public interface OnCalendarClickListener {
		void onCalendarClick(View v, Day day);
	}

	/**
	 * Holds paints and pixel sizes shared by all WeekViews of one adapter. Cell width is derived
	 * from ViewUtil.SCREEN_WIDTH, not from the view's measured width.
	 */
	public static class WeekShare {
		public Paint orangeBigPaint;
		public Paint blackBigPaint;
		public Paint grayBigPaint;
		public Paint whiteBigPaint;
		public Paint blueBigPaint;
		public Paint orangeSmallPaint;
		public Paint blackSmallPaint;
		public Paint graySmallPaint;
		public Paint whiteSmallPaint;
		public Paint blueSmallPaint;
		public Paint originalPaint;
		public Paint originalBigPaint;
		public Paint originalSmallPaint;
		public Paint pressedPaint;
		public Paint selectedPaint;

		public int rightPadding;
		public int leftPadding;
		public float itemWidth;
		public int itemHight;
		public int textTopHeight;
		public int textBottomHeight;
		public int textCenterHeight;
		public int radius;

		public WeekShare() {
			int textSizeBigDp=20;
			int textSizeSmallDp=12;
			int textSizeBig = UIUtil.dip2px(textSizeBigDp);
			int textSizeSmall = UIUtil.dip2px(textSizeSmallDp);

			int colorOrangle = UIUtil.getColor(R.color.atom_train_color_ff8300);
			int colorWhite = UIUtil.getColor(R.color.atom_train_color_ffffff);
			int colorBlack = UIUtil.getColor(R.color.atom_train_color_212121);
			int colorGrayBig = UIUtil.getColor(R.color.atom_train_color_cbd1d7);
			int colorBlueBig = UIUtil.getColor(R.color.atom_train_color_00bcd4);
			int colorBlackSmall = UIUtil.getColor(R.color.atom_train_color_5f646e);
			int colorGraySmallRes = UIUtil.getColor(R.color.atom_train_color_bdbdbd);
			int colorOriginSmall = UIUtil.getColor(R.color.atom_train_color_888888);

			int colorF4 = UIUtil.getColor(R.color.atom_train_color_f4f4f4);// 椭圆背景颜色

			orangeBigPaint = createTextPaint(colorOrangle, textSizeBig);
			blackBigPaint = createTextPaint(colorBlack, textSizeBig);
			grayBigPaint = createTextPaint(colorGrayBig, textSizeBig);
			whiteBigPaint = createTextPaint(colorWhite, textSizeBig);
			blueBigPaint = createTextPaint(colorBlueBig, textSizeBig);
			orangeSmallPaint = createTextPaint(colorOrangle, textSizeSmall);
			blackSmallPaint = createTextPaint(colorBlackSmall, textSizeSmall);
			graySmallPaint = createTextPaint(colorGraySmallRes, textSizeSmall);
			whiteSmallPaint = createTextPaint(colorWhite, textSizeSmall);
			blueSmallPaint = createTextPaint(colorBlueBig, textSizeSmall);
			// Built as a text paint but used as the original-date cell background; its default
			// FILL style lets drawRoundRect fill the cell.
			originalPaint = createTextPaint(colorF4, textSizeSmall);
			originalBigPaint = createTextPaint(colorOriginSmall, textSizeBig);
			originalSmallPaint = createTextPaint(colorOriginSmall, textSizeSmall);

			// 选中和按下背景
			pressedPaint = createBgPaint(colorBlueBig);
			selectedPaint = createBgPaint(colorF4);

			leftPadding = rightPadding = UIUtil.dip2px(8);
			itemHight = UIUtil.dip2px(66);
			// Seven equal slots span the screen width minus both paddings; with a 1080 pixel
			// screen and 24 pixel paddings each slot is about 147.43 wide.
			itemWidth = (ViewUtil.SCREEN_WIDTH - leftPadding - rightPadding) / 7.0F;
			textTopHeight = UIUtil.dip2px(28);
			textBottomHeight = UIUtil.dip2px(28);
			textCenterHeight = UIUtil.dip2px(30);
			radius = UIUtil.dip2px(4);
		}

		private Paint createTextPaint(int color, int textSize) {
			Paint textPaint = new Paint();
			textPaint.setColor(color);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(textSize);
			// Centre alignment makes the x passed to drawText the text's horizontal middle, so
			// onDraw passes each band's centerX.
			textPaint.setTextAlign(Paint.Align.CENTER);
			return textPaint;
		}

		private Paint createBgPaint(int color) {
			Paint bgPaint = new Paint();
			bgPaint.setAntiAlias(true);
			bgPaint.setStyle(Paint.Style.FILL);
			bgPaint.setColor(color);
			return bgPaint;
		}
	}
}
