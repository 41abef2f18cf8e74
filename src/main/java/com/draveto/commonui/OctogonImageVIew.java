/*
 * Clips an ImageView's drawing to an eight-sided path that is rebuilt from the current width and
 * height on every draw, so the image shows only inside that shape.
 */
package com.draveto.commonui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

public class OctogonImageVIew extends ImageView {


    protected OctogonImageVIew()
    {
        super(null);
    }

	@Override
	protected void onDraw(Canvas canvas) { 
		Path mPath = new Path();
		mPath.addPath(Octagon()); 
		canvas.clipPath(mPath); 
		super.onDraw(canvas); 
	}
	
	/**
	 * The corners touch the view's edges at an offset of height/4.5 from each axis. For a 90 by 90
	 * view, cx and cy are 45 and the offset is 20, which gives corners such as (90, 65) and (65,
	 * 90). Integer division halves the size, so a 91-pixel width still gives a cx of 45.
	 */
	private Path Octagon()
	{
		Path mPath = new Path();
		float cx = getWidth()/2, cy = getHeight()/2;
		mPath.moveTo(cx, cy);
		mPath.lineTo(cx + getWidth()/2, (float) cy + (float) (getHeight()/4.5));
	    mPath.lineTo(cx + (float) (getHeight()/4.5), (float) cy + getWidth()/2);
	    mPath.lineTo(cx - (float) (getHeight()/4.5), (float) cy + getWidth()/2);
	    mPath.lineTo(cx - getWidth()/2, (float) cy + (float) (getHeight()/4.5));
	    mPath.lineTo(cx - getWidth()/2, (float) cy - (float) (getHeight()/4.5));
	    mPath.lineTo(cx - (float) (getHeight()/4.5), (float) cy - getWidth()/2);
	    mPath.lineTo(cx + (float) (getHeight()/4.5), (float) cy - getWidth()/2);
	    mPath.lineTo(cx + getWidth()/2, (float) cy - (float) (getHeight()/4.5));
	    mPath.lineTo(cx + getWidth()/2, (float) cy + (float) (getHeight()/4.5));
		return mPath;
	}
}
