/*
 * Custom view that draws a background drawable as the chart frame, an x-axis labelled 0 to 100,
 * and a polyline over a list of MyPoint values with a gradient fill beneath it. While the user
 * presses near a point, it also shows a value label. The view's size comes from the drawable's
 * intrinsic size. getx and gety map list position and value to pixels, and setMaxY sets the
 * vertical scale. Callers feed data through setPointList, which keeps the given list and redraws.
 */
package com.privavio.speedtest.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privavio.speedtest.R;
import com.privavio.speedtest.models.MyPoint;

import java.util.ArrayList;
import java.util.List;

public class TableView extends View {
    private Drawable mTableViewDrawable;
    private int mMyTableWidth;
    private int mMyTableHeight;

    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    private List<MyPoint> mMyPoint;
    private MyPoint mnowpoint;

    private boolean misdrawtext = false;
    private int mnowy = 0;
    /**
     * Selects the touch-label formula; set by setPointList and -1 until then.
     */
    private int mnowtype = -1;


   /**
    * Vertical scale: a value of 3 × ymaxnum reaches the top of the drawable. Defaults to 100 from
    * the yMax attribute.
    */
   int ymaxnum ;

    public TableView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    int linecolor;
    int tintcolor;

    public TableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mnowpoint = new MyPoint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myTableView);
        invalidate();
        mTableViewDrawable = typedArray.getDrawable(R.styleable.myTableView_tableDrawable);
        ymaxnum = typedArray.getInt(R.styleable.myTableView_yMax, 100);
        linecolor = typedArray.getColor(R.styleable.myTableView_lineColor, 0xFFFFFFFF);
        tintcolor = typedArray.getColor(R.styleable.myTableView_tintColor, 0xFFFFFFFF);
        typedArray.recycle();
        if (mTableViewDrawable != null) {
            mTableViewDrawable.setCallback(this);
        }
        if (mMyPoint == null) {
            mMyPoint = new ArrayList<>();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tableDrawable attribute must be set, because its intrinsic size fixes the view size.
        // The measure specs are ignored, and 50 px are added below the drawable for the axis
        // labels.
        mMyTableHeight = mTableViewDrawable.getIntrinsicHeight();
        mMyTableWidth = mTableViewDrawable.getIntrinsicWidth();
        mLeft = 0;
        mRight = mLeft + mMyTableWidth;
        mTop = 0;
        mBottom = mTop + mMyTableHeight;
        setMeasuredDimension(mMyTableWidth, mMyTableHeight + 50);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        canvas.save();
        // Drawn 20 px lower than the bounds computed in onMeasure.
        mTableViewDrawable.setBounds(mLeft, mTop + 20, mRight, mBottom + 20);
        mTableViewDrawable.draw(canvas);
        canvas.restore();

        //画坐标
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setTextSize(25);
        // Six labels, 0, 20, ..., 100, spread evenly. With a width of 500 they sit at x 0, 100,
        // ..., 400, and the 100 label is pulled 50 px left to 450 so it stays inside the view.
        for (int i = 0; i < 6; i++) {
            if (i < 5) {
                canvas
                        .drawText("" + (i * 20), i * mMyTableWidth / 5, mMyTableHeight + 50, paint);
            } else {
                canvas
                        .drawText("" + (i * 20), i * mMyTableWidth / 5 - 50, mMyTableHeight + 50, paint);
            }
        }


        paint.setColor(linecolor);
        paint.setStrokeWidth(2f);//画笔粗细
        // Each point is joined to the next one. The last point is joined to itself, so only its 1
        // px dot shows.
        for (int i = 0; i < mMyPoint.size(); i++) {

            canvas.drawLine(
                    i * getx(),
                    mMyTableHeight - gety(mMyPoint.get(i).mY),
                    (i + 1 >= mMyPoint.size() ? i : i + 1) * getx(),
                    mMyTableHeight - gety(mMyPoint.get((i + 1 >= mMyPoint.size() ? i : i + 1)).mY),
                    paint);
            canvas.drawCircle(
                    i * getx(),
                    mMyTableHeight - gety(mMyPoint.get(i).mY),
                    1,
                    paint
            );
        }
        //显示文本框
        if (misdrawtext) {
            Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            paint1.setColor(Color.WHITE);
            paint1.setTextSize(40F);//字体大小
            // Computes the label from the touched point's raw mY using integer arithmetic. Type 1
            // gives (mnowy - 200) / 2, so 260 shows 30; type 2 gives mnowy - 200, type 3 doubles
            // that and type 4 multiplies it by 4. Any other type shows 0.
            canvas.drawText("" + (mnowtype == 1 ? (mnowy - 200) / 2 : mnowtype == 2 ? (mnowy - 200) : mnowtype == 3 ? (mnowy - 200) * 2 : mnowtype == 4 ? (mnowy - 200) * 4 : 0),
                    mnowpoint.mX, mnowpoint.mY - 80f, paint1);
        }
        //画折线背景
        int color5 = this.getContext().getResources().getColor(R.color.color5);
        int color4 = this.getContext().getResources().getColor(R.color.color4);
        // The gradient runs from color5 at the chart bottom to color4 at y 200 and is clamped
        // beyond those lines. The shader replaces the line colour for the fill.
        paint.setShader(new LinearGradient(
                0,
                mMyTableHeight,
                0,
                200,
                new int[]{color5, color4},
                null,
                Shader.TileMode.CLAMP));
        if (mMyPoint.size() > 0) {
            Path path = new Path();
            path.moveTo(
                    0,
                    mMyTableHeight - gety(mMyPoint.get(0).mY));
            for (int i = 1; i < mMyPoint.size(); i++) {
                path.lineTo(
                        i * getx(),
                        mMyTableHeight - gety(mMyPoint.get(i).mY)
                );
            }
            // Closes the fill area down to 20 px below mMyTableHeight, level with the bottom of
            // the shifted drawable.
            path.lineTo(
                    (mMyPoint.size() - 1) * getx(),
                    mMyTableHeight + 20
            );
            path.lineTo(
                    0,
                    mMyTableHeight + 20
            );
            path.close();
            canvas.drawPath(path, paint);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < mMyPoint.size(); i++) {
                    int x = (int) mMyPoint.get(i).mX;
                    // Hit testing uses the raw mX and mY, not the getx/gety pixel mapping, so a
                    // point matches only where its model coordinates fall within 40 px of the
                    // touch. When several points match, the last one wins.
                    int y = (int) (mMyTableHeight - mMyPoint.get(i).mY);

                    if (event.getX() > x - 40 && event.getX() < x + 40 && event.getY() > y - 40 && event.getY() < y + 40) {
                        mnowpoint.mX = x;
                        // The label ends up 130 px above the point: 50 px here plus 80 px in
                        // onDraw.
                        mnowpoint.mY = y - 50;
                        misdrawtext = true;
                        mnowy = (int) mMyPoint.get(i).mY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                misdrawtext = false;
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture's events coming here, so ACTION_UP can hide
        // the label.
        return true;
    }

    /**
     * Stores the list reference itself, so the caller's later changes appear on the next draw.
     */
    public void setPointList(List<MyPoint> mMyPoint, int type) {
        this.mMyPoint = mMyPoint;
        this.mnowtype = type;
        invalidate();
    }

    /**
     * Horizontal step per point is width / 100 + 1, truncated. A width of 500 gives 6 px, so about
     * 100 points span the chart.
     */
    private int getx() {
        return (int) (mMyTableWidth / 100.0f + 1f);
    }

    /**
     * Pixels above the bottom for value mY: height × mY / (3 × ymaxnum), truncated. A height of
     * 300, ymaxnum of 400 and mY of 200 give 50.
     */
    private int gety(float mY) {
        return (int) (1.0f * mMyTableHeight * mY / (ymaxnum * 3));
    }
    public void setMaxY(int max){
        this.ymaxnum=max;
    }
}
