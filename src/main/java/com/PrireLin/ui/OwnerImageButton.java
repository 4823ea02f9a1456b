/*
 * Button that swaps its background between a normal and a pressed drawable on touch and focus
 * changes. Each constructor installs the same touch and focus listeners, and both drive
 * onGetFocus, which sets the background. Until setButtonDrawables is called both drawables are
 * null, and onGetFocus leaves the background as it is. Gaining focus in touch mode also performs a
 * click.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class OwnerImageButton extends Button
{
	private Drawable	mDrawableNormal = null;
	private Drawable	mDrawablePress = null;
	
	public OwnerImageButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Setting another OnTouchListener or OnFocusChangeListener later replaces these and stops
		// the background swapping.
		this.setOnTouchListener( new ButtonTouchListener() );
		this.setOnFocusChangeListener( new ButtonFocusChangeListener() );
	}

	public OwnerImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOnTouchListener( new ButtonTouchListener() );
		this.setOnFocusChangeListener( new ButtonFocusChangeListener() );
	}

	public OwnerImageButton(Context context)
	{
		super(context);
		this.setOnTouchListener( new ButtonTouchListener() );
		this.setOnFocusChangeListener( new ButtonFocusChangeListener() );
	}

	public void setButtonDrawables( int normalResID, int pressResID )
	{
		// Both resources are loaded at once, so a later swap never mixes a new drawable with an
		// old one.
		mDrawableNormal = getResources().getDrawable( normalResID );
		mDrawablePress = getResources().getDrawable( pressResID );
	}

	class ButtonTouchListener implements OnTouchListener
	{
		public boolean onTouch( View view, MotionEvent event )
		{
			switch ( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					onGetFocus( view, true );
					break;
				case MotionEvent.ACTION_UP:
					onGetFocus( view, false );
					break;
				case MotionEvent.ACTION_MOVE:
					// Follows the view's pressed state, which the Button's own touch handling
					// clears when the finger slides outside its bounds.
					if ( !view.isPressed() )
					{
						onGetFocus( view, false );
					}
					else
					{
						onGetFocus( view, true );
					}
					break;
			}
			// Returning false lets the Button's own onTouchEvent still run, so the pressed state
			// and click handling keep working.
			return false;
		}
	}

	/**
	 * 当前控件位图图片切换
	 * 
	 * @param view
	 *            当前控件对象
	 * @param isFocus
	 *            是否被选中
	 */
	public void onGetFocus( View view, boolean isFocus )
	{
		if ( isFocus )
		{
			if ( mDrawablePress != null )
			{
				view.setBackgroundDrawable( mDrawablePress );
			}
		}
		else
		{
			if ( mDrawableNormal != null )
			{
				view.setBackgroundDrawable( mDrawableNormal );
			}
		}
	}

	/**
	 * 按钮聚焦事件，切换背景图片
	 */
	class ButtonFocusChangeListener implements OnFocusChangeListener
	{
		/**
		 * 获得焦点或失去焦点时的回调方法，触摸模式下获得焦点时触发点击
		 * 
		 * @param view
		 *            当前控件对象
		 * @param hasFocus
		 *            按钮是否获得焦点
		 */
		public void onFocusChange( View view, boolean hasFocus )
		{
			if ( hasFocus )
			{
				onGetFocus( view, true );

				// In touch mode the tap that gives a focusable button focus would otherwise not
				// click it, so the click is performed here.
				if ( view.isInTouchMode() )
				{
					( (Button) view ).performClick();
				}
			}
			else
			{
				onGetFocus( view, false );
			}
		}
	}

}
