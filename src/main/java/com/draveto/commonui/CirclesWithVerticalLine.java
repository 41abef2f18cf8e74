/*
 * Draws a vertical connector: an optional filled circle at the top, an optional one at the bottom,
 * and a grey line between them that is always drawn. onMeasure picks a size that defaults to 50 by
 * 80. onDraw then recomputes the content area from the measured size minus padding and shrinks the
 * radius to fit it. The two visibility setters store a flag and invalidate, which schedules onDraw
 * again.
 */
package com.draveto.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.draveto.R;
import com.draveto.sdk.log.Dump;

public class CirclesWithVerticalLine extends View {
    private int circleColor;
    /**
     * Only ever lowered in onDraw and never raised again, so once a small view has shrunk it, a
     * later larger size keeps the smaller radius.
     */
    private int circleRadius;
    private int lineColor;

    /**
     * Written by onMeasure and then overwritten in onDraw with the padding-adjusted size, so
     * onDraw's values are the ones the drawing uses.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Both flags start false, so no circle appears until a setter enables it; the line is drawn
     * either way.
     */
    private boolean bottomCircleVisible;
    private boolean topCircleVisible;


    public CirclesWithVerticalLine(Context context) {
        super(context);
        circleColor = getResources().getColor(R.color.pink);
        lineColor = getResources().getColor(R.color.grab_light_grey);
        // The radius the default 50 x 80 size allows; onDraw shrinks it for a smaller view.
        circleRadius = 10;
    }

    public void setBottomCircleVisibility(boolean visibility) {
        bottomCircleVisible = visibility;
        invalidate();
    }

    public void setTopCircleVisibility(boolean visibility) {
        topCircleVisible = visibility;
        invalidate();//redraw
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        contentWidth = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        contentHeight = getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
        // The radius must stay under a half of the width and a quarter of the height. Content of
        // 30 by 40 gives 10 >= 10, so the radius becomes min(30/4, 40/8) = min(7, 5) = 5, using
        // integer division.
        if (circleRadius >= contentWidth/2 || circleRadius >= contentHeight/4) {
            circleRadius = Math.min(contentWidth/4, contentHeight/8);
        }

        // getPivotX and getScaleY return the view's pivot point and vertical scale factor, so the
        // centre is offset from those values and not from the padding.
        float centerX = getPivotX() + circleRadius;
        float centerY = getScaleY() + circleRadius;


        Paint circlePaint = new Paint();
        circlePaint.setStrokeWidth(4);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);

        Dump.i("Center",centerX+","+centerY);

        if (topCircleVisible)
            canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);

        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(3);
        linePaint.setAntiAlias(true);


        // The bottom circle's centre sits two radii above contentHeight, so its lower edge is one
        // radius above the content bottom.
        if (bottomCircleVisible)
            canvas.drawCircle(centerX, contentHeight - (2 * circleRadius), circleRadius, circlePaint);

        Dump.i("Second Center",centerX+","+(getScaleY() + contentHeight - circleRadius));
        Dump.i("Center Line",""+centerX+","+centerY+"second"+centerX+","+(getScaleY() + contentHeight - (2 * circleRadius)));

        // The line starts at the top circle's lower edge and ends near the bottom circle's upper
        // edge (contentHeight minus three radii), shifted by the scale value.
        canvas.drawLine(centerX, centerY+circleRadius, centerX, getScaleY() + contentHeight - (3 * circleRadius), linePaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Dump.i("On Size Changed",""+w+","+h+"___"+oldw+","+oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is 50 unless the parent fixes it exactly; under AT_MOST a smaller limit wins, e.g.
        // 30 gives 30.
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            contentWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Cant be bigger than...
            //can be whatever you want up to widthSize
            contentWidth=Math.min(50, widthSize);
        } else {
            //Be whatever you want
            //can be whatever you want
            contentWidth=50;
        }

        // An exact height below 80 is raised to 80, so an exact 60 measures as 80. An AT_MOST
        // limit can still push the height below 80, e.g. 60 gives 60.
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size, but at least 80
            if(heightSize<80){
                contentHeight=80;
            }
            else {
                contentHeight = heightSize ;
            }
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Cant be bigger than...
            //can be whatever you want up to heightSize
            contentHeight=Math.min(80, heightSize);
        } else {
            //Be whatever you want
            //can be whatever you want
            contentHeight=80;  //Default
        }

        Dump.i("CustomView","Width"+contentWidth+"hieght"+contentHeight);

        setMeasuredDimension(contentWidth, contentHeight);
    }

}
