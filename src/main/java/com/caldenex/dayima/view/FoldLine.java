/*
 * Draws a line chart straight onto the canvas: gray axes, grid lines and month and day labels
 * sized from charInfo, then one polyline of dots per entry in lineInfos. Each onDraw also rebuilds
 * dateInfos with the on-screen position of every dot, so a later touch-down near a dot shows a
 * toast with its date and day count. Horizontal drags and flings move the whole view by calling
 * layout, which brings parts of the three-view-wide chart into sight. setCharInfo and setLineInfos
 * must both be called before the view first draws, since onDraw reads them without null checks.
 */
package com.caldenex.dayima.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caldenex.dayima.R;
import com.caldenex.dayima.app.MyApplication;
import com.caldenex.dayima.model.CharInfo;
import com.caldenex.dayima.model.LineInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  折线统计图
 *
 */
public class FoldLine extends View {

	/**
	 * Receives every touch event from onTouchEvent; its fling callback shifts the view by the
	 * distance the fling covered.
	 */
	GestureDetector mGD;
	//两个字体
	Typeface font = Typeface.create("宋体", Typeface.NORMAL);
	Typeface blodFont = Typeface.create("宋体", Typeface.BOLD);

	//构造函数（不管）
	public FoldLine(Context context) {
		super(context);
		initGestureDetector(context);
	}

	/**
	 * All three constructors call this so the detector exists before any touch arrives.
	 */
	private void initGestureDetector(Context context) {
		mGD = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			//onFling 这个手势相应是浮起之后两点间的速度
			public boolean onFling(MotionEvent e1, MotionEvent e2, float v1,
					float v2) {
				//如果手指有横向滑动，则平移视图
				boolean flg = false;
				// dx is the distance between the fling's down and up events, not its velocity; for
				// example, down at x=100 and up at x=160 moves the view 60 px to the right.
				int dx = (int) (e2.getX() - e1.getX());
				if (Math.abs(dx) > 0) {
					layout(getLeft()+dx, getTop(), getRight()+dx, getBottom());
					Log.d("xxx",dx+"+-+");
					flg = true;					
				}				
				return flg;
			}			
		});
	}

	//构造函数（不管）
	public FoldLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestureDetector(context);
	}

	//构造函数（不管）
	public FoldLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Supplies the grid counts and axis labels that onDraw reads.
	 */
	private CharInfo charInfo;

	/**
	 * Each entry is one polyline: parallel arrays of day counts and dates, plus point and line
	 * colours.
	 */
	private List<LineInfo> lineInfos;

	/**
	 * Raw screen X of the previous touch event; each move shifts the view by the change since that
	 * event, then stores the new value.
	 */
	private int startX = 0;

	//接受TouchEvent
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event before the switch, so the end of a drag can also fire
		// onFling and shift the view a second time.
		mGD.onTouchEvent(event);
		
		//判断事件类型；
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//判断按下的点是在那些圆圈上，提示用户
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The drag uses raw screen X because getX is relative to the view, and the view itself
			// moves while the finger does.
			int rX = (int) event.getRawX();
			startX = rX;
			// Hit test against the positions recorded by the last onDraw: a 21 px square centred
			// on each dot, and only the first match shows a toast.
			for (int i = 0; i < dateInfos.size(); i++) {
				int x1 = dateInfos.get(i).getPointX();
				int y1 = dateInfos.get(i).getPointY();
				Log.d("x=" + x + "y=" + y,"x1="+x1+"y1="+y1);
				//如果点到了圆圈范围
				if ((x >= x1 - 10) && (x <= x1 + 10) && (y >= y1 - 10)
						&& (y <= y1 + 10)) {
					Toast.makeText(
							getContext(),
							dateInfos.get(i).getDate() + "\n"
									+ dateInfos.get(i).getDays() + "天",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			 int tmpCurrentX = (int) event.getRawX();
			 // For example, startX 200 and a current raw X of 230 move both edges right by 30, so
			 // the width stays the same.
			 layout(tmpCurrentX-startX+getLeft(), getTop(), tmpCurrentX-startX+getRight(), getBottom());
			 Log.d("xxx",tmpCurrentX-startX+"++");
			 startX = tmpCurrentX;
			 invalidate();
			break;

		case MotionEvent.ACTION_UP:

			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Screen position, date text and day count of one drawn dot, kept only for the touch-down hit
	 * test.
	 */
	class DateInfo {
		
		int pointX;
		int pointY;
		String date;
		String days;
		
		public DateInfo(){
			
		}

		public int getPointX() {
			return pointX;
		}

		public void setPointX(int pointX) {
			this.pointX = pointX;
		}

		public int getPointY() {
			return pointY;
		}

		public void setPointY(int pointY) {
			this.pointY = pointY;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDays() {
			return days;
		}

		public void setDays(String days) {
			this.days = days;
		}
		
	}
	private List<DateInfo> dateInfos = new ArrayList<FoldLine.DateInfo>();

	//绘制
	@Override
	protected void onDraw(Canvas canvas) {
		// Cleared first so the hit test only sees dots from this pass; otherwise every redraw
		// would add duplicates.
		dateInfos.clear();
		Paint paint = new Paint();		
		paint.setColor(Color.GRAY);
		DisplayMetrics dm = MyApplication.getAppContext().getResources().getDisplayMetrics();
		// Both text sizes are numeric string resources multiplied by density; a non-numeric value
		// would throw NumberFormatException here.
		int scaleSize = (int) (Integer.parseInt(MyApplication.getAppContext().getString(R.string.foldLine_size_large)) * dm.density);
		int scaleSizeSmall = (int) (Integer.parseInt(MyApplication.getAppContext().getString(R.string.foldLine_size_small)) * dm.density);
		paint.setTextSize(scaleSize);
		paint.setTypeface(blodFont);
		paint.setAntiAlias(true);		
//--------------------		
		int yS = charInfo.getyScaleNum();
		int xS = charInfo.getxScaleNum();
//------------		
		Log.d("+++", dm.density+"++");
		int xLeft = 12;
		// The X axis runs to three times the view width, wider than the view, so the chart is read
		// by moving the view's layout.
		int xRight = getWidth()*3;
		// The X axis sits 70 dp above the bottom of the view, and the top of the Y range (yBottom)
		// is 50 dp from the top, so yBottom is visually above yTop.
		int xTop = (int) (getHeight() - 70 * dm.density);
		int xBottom = xTop;
		int xLength = xRight - xLeft;
//-------------		
		int yLeft = xLeft;
		int yRight = xLeft;
		int yTop = xTop;
		int yBottom = (int) (50 * dm.density);
		int yLength;
		if (yTop > yBottom) {
			yLength = yTop-yBottom;
		}else {
			yLength = yBottom-yTop;
		}
//-------------
		
		// 1.画X轴
		paint.setStrokeWidth(2);
		canvas.drawLine(xLeft, xTop, xRight, xBottom, paint);
		// 2.画Y轴
		canvas.drawLine(yLeft, yTop, yRight, yBottom - 20 * dm.density, paint);
		// 3.写Y轴标题
		canvas.drawText("天数",xLeft-15 * dm.density,
				yBottom - 30 * dm.density, paint);
		// 4.画X轴上的竖向的刻度线
		paint.setColor(0xccccccff);
		// 竖线的坐标
		Integer[] xPointX = new Integer[xS];
		// 节与节之间的距离
		int xSpace = xLength / (xS );
		int tmpx = xLeft;
		for (int i = 0; i < xS; i++) {
			tmpx += xSpace;
			xPointX[i] = tmpx;
			canvas.drawLine(tmpx, xTop, tmpx, yBottom, paint);
		}
		// 5.写X轴刻度标题
		String[] xLabel = charInfo.getxScaleDownLable();
		// On the first pass two labels are drawn, xLabel[0] at the Y axis and xLabel[1] at the
		// first grid line; after that label i+1 goes at line i, so xLabel needs at least xS+1
		// entries.
		for (int i = 0; i < xPointX.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setTextSize(scaleSizeSmall);
			paint.setTypeface(font);
			paint.setTextAlign(Paint.Align.RIGHT);
			if (i==0) {
				canvas.drawText(xLabel[i]+"月",  yLeft+15, xTop + 15 * dm.density, paint);
				canvas.drawText(xLabel[i+1]+"月",  xPointX[i]+15, xTop + 15 * dm.density, paint);				
			}else {
				canvas.drawText(xLabel[i+1]+"月",  xPointX[i]+15, xTop + 15 * dm.density, paint);		
			}
			
		}
		// 6.画Y轴上的横向的刻度线
		// 获取Y轴刻度
		String[] yLabelLeft = charInfo.getyScaleLeftLable();
		charInfo.getyScaleRightLable();
		// 横线的坐标
		Integer[] xPointY = new Integer[yS];
		// 节与节之间的距离
		int ySpace = yLength / (yS );
		int tmpy = yTop;
		// The last horizontal line is pinned to yBottom so that rounding in ySpace leaves no gap
		// below the top of the range.
		for (int i = 0; i < yS; i++) {
			if (i == yS-1) {
				tmpy = yBottom;
			}else {
				tmpy -= ySpace;	
			}			
			xPointY[i] = tmpy;
			canvas.drawLine(yLeft, tmpy, yLeft + xLength, tmpy, paint);
		}
		// 7.写Y轴刻度标题
		for (int i = 0; i < xPointY.length; i++) {
			paint.setStrokeWidth(2);
			// Redraws the Y axis in 2 px pieces between consecutive grid lines, starting from the
			// X axis; indices above 5 get no segment.
			switch (i) {
				case 0 :					
					canvas.drawLine(yLeft, xTop, yLeft, xPointY[i], paint);
					paint.setColor(Color.GRAY);
					paint.setTextSize(scaleSizeSmall);
					paint.setTypeface(font);
					paint.setTextAlign(Paint.Align.RIGHT);
					break;
				case 1 :	
					canvas.drawLine(yLeft, xPointY[i-1], yLeft, xPointY[i], paint);
					break;
				case 2 :	
					canvas.drawLine(yLeft, xPointY[i-1], yLeft, xPointY[i], paint);
					break;
				case 3 :	
					canvas.drawLine(yLeft, xPointY[i-1], yLeft, xPointY[i], paint);
					break;
				case 4 :	
					canvas.drawLine(yLeft, xPointY[i-1], yLeft, xPointY[i], paint);
					break;	
				case 5 :	
					canvas.drawLine(yLeft, xPointY[i-1], yLeft, xPointY[i], paint);
					break;	
				default :
			}
			
			paint.setColor(Color.GRAY);
			paint.setTextSize(scaleSizeSmall);
			paint.setTypeface(font);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(yLabelLeft[i], (float) (yLeft - 6), xPointY[i],
					paint);
			paint.setTextAlign(Paint.Align.LEFT);
		}		
		// 8.画点和线
		float xSpaceZ = (xLength - 8)/11f;
		float ySpaceZ = (yLength - ySpace)/12f;
		for (int i = 0; i < lineInfos.size(); i++) {
			//info 代表一条线及其上的图点
			LineInfo info = lineInfos.get(i);
			int currentX = -1;
			int currentY = -1;
			for (int j = 0; j < info.getPoints().length; j++) {
				String date = info.getDate()[j];
				int month = 0;
				// Strips leading zeros, then finds the month label that equals the text before
				// "-"; if none matches, month stays 0.
				for (int k = 0; k < xLabel.length; k++) {
					if (date.startsWith("0")) {
						date = date.substring(1);
					}
					if (date.split("-")[0].equals(xLabel[k])) {
						month = k;
						break;
					}
				}			
				// Month offset plus the day's share of a 30-day month width; for example, month
				// index 2, day 15 and xSpaceZ 107.3 give 214 + 12 + 53 = 279.
				int pX = (int) (xSpaceZ*month) + xLeft + (int)(Integer.parseInt(date.split("-")[1])*xSpaceZ/30f);
				int pY = 0;
				// Values above 33 are clamped near the top and values below 21 to 10 px under the
				// first grid line; 21 itself sits on that line, and each extra day rises ySpaceZ,
				// so 27 with ySpaceZ 20 is 120 px higher.
				if (info.getPoints()[j]>33) {
					pY = yBottom - 5;
				}else if (info.getPoints()[j]<21){
					pY = yTop - ySpace + 10;
				}else{					
					pY = yTop - ySpace - (int)((info.getPoints()[j]-21)*ySpaceZ);
				}						
				DateInfo dateInfo = new DateInfo();
				dateInfo.setDate(date);
				dateInfo.setPointX(pX);
				dateInfo.setPointY(pY);
				dateInfo.setDays(String.valueOf(info.getPoints()[j]));
				dateInfos.add(dateInfo);
				// 9.1 画圆点
				paint.setColor(info.getPointColor());
				canvas.drawCircle(pX, pY, 5, paint);
				// 9.2 画线
				if (currentX != -1 && currentY != -1) {
					paint.setColor(info.getLineColor());
					paint.setStrokeWidth(1);
					canvas.drawLine(currentX, currentY, pX, pY, paint);
				}
				currentX = pX;
				currentY = pY;
			}
		}

	}

	public CharInfo getCharInfo() {
		return charInfo;
	}

	/**
	 * Only stores the value; nothing here calls invalidate, so the change appears on the next
	 * redraw.
	 */
	public void setCharInfo(CharInfo charInfo) {
		this.charInfo = charInfo;
	}

	public List<LineInfo> getLineInfos() {
		return lineInfos;
	}

	/**
	 * Same as setCharInfo: the list is read on the next onDraw and not before.
	 */
	public void setLineInfos(List<LineInfo> lineInfos) {
		this.lineInfos = lineInfos;
	}


}
