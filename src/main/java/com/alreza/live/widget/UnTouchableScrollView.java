package com.alreza.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that still scrolls from touch but never reports consuming it, so parent views can
 * also handle the gesture.
 */
public class UnTouchableScrollView extends ScrollView
{

	public UnTouchableScrollView(Context context)
	{
		super(context);
	}

	public UnTouchableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public UnTouchableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// Lets the scroll view see the event but reports it as not consumed
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		super.onTouchEvent(ev);
		return false;
	}

}
