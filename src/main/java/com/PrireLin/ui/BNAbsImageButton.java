/*
 * Base layout for touch buttons that turns press, release, cancel, drag and focus changes into
 * calls to the subclass's onGetFocus, so a subclass only decides how the pressed and normal looks
 * are drawn. Every constructor installs the same two listeners, and subclasses build their child
 * views in initControls.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BNAbsImageButton extends RelativeLayout {

	public BNAbsImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);   
		// Each subclass constructor calls initControls once, after its own fields are initialised.
		
		setOnTouchListener(new ButtonTouchListener());
		setOnFocusChangeListener(new ButtonFocusChangeListener());
	}

	public BNAbsImageButton(Context context) 
	{
		super(context);
		
		setOnTouchListener(new ButtonTouchListener());
		setOnFocusChangeListener(new ButtonFocusChangeListener());
	}

	public BNAbsImageButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		setOnTouchListener(new ButtonTouchListener());
		setOnFocusChangeListener(new ButtonFocusChangeListener());
	}

	abstract public void initControls(Context context);
	
	/**
	 * Called with true when the button should look pressed or focused and false when it should
	 * look normal; it can run many times in one gesture, once per move event.
	 */
	abstract public void onGetFocus(View view, boolean isFocus);
	
	private class ButtonTouchListener implements OnTouchListener 
	{
		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN: {
				BNAbsImageButton.this.onGetFocus(view, true);
				break;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				BNAbsImageButton.this.onGetFocus(view, false);
				break;
			}
			
			// Each move event re-applies the look from the view's current pressed state, so the
			// highlight follows that state while the finger drags.
			case MotionEvent.ACTION_MOVE:
				if (view.isPressed()) {
					BNAbsImageButton.this.onGetFocus(view, true);
				}
				else {
					BNAbsImageButton.this.onGetFocus(view, false);
				}
				
			default:
				break;
			}
			
			// Returning false leaves the event unconsumed, so the view's own touch handling,
			// including click detection, still runs after this listener.
			return false;
		}
	}
	
	private class ButtonFocusChangeListener implements OnFocusChangeListener 
	{
		@Override
		public void onFocusChange(View view, boolean hasFocus) 
		{
			if (hasFocus) {
				BNAbsImageButton.this.onGetFocus(view, true);
				// In touch mode, gaining focus also fires a click, so a touch that gives the
				// button focus also counts as a click.
				if (view.isInTouchMode()) {
					view.performClick();
				}
			}
			else {
				BNAbsImageButton.this.onGetFocus(view, false);
			}
		}
	}
}
