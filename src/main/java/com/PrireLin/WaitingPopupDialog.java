package com.PrireLin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Translucent activity used as a modal spinner. Other screens close it through stopWaitingDialog
 * and have no reference to it.
 */
public class WaitingPopupDialog extends Activity
{
	/**
	 * The live dialog, set in onCreate and cleared in onDestroy of that same dialog. Only the most
	 * recently created one is tracked.
	 */
	public static WaitingPopupDialog mInstance = null;

	private ImageView mImageLoading = null;
	private RotateAnimation mAnimation = null;
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		setTheme( android.R.style.Theme_Translucent_NoTitleBar );
		super.onCreate( savedInstanceState );
		
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView( R.layout.layout_activity_waiting_popup_dialog );
		mInstance = this;

		initControl();
		//end public void onCreate( Bundle savedInstanceState )
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// An older dialog destroyed after a newer one was created leaves the newer one tracked.
		if( mInstance == this )
		{
			mInstance = null;
		}
		//end public void onDestroy()
	}

	public void initControl()
	{
		initImageView();
		
		// The rotation runs from 0 to 359 and not 360, so the last frame and the first frame of
		// each repeat are not the same angle.
		mAnimation = new RotateAnimation( 0, 359, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f );
		mAnimation.setRepeatCount( Animation.INFINITE );
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator( lin );
		
		mImageLoading.setAnimation( mAnimation );
		// One turn every 2000 ms. The linear interpolator keeps the speed steady across repeats.
		mAnimation.setDuration( 2000 );
		//end public void initControl()	
	}

	private void initImageView()
	{
		mImageLoading = (ImageView)findViewById( R.id.image_loading );
	}

	public void startLoadingAnimation()
	{
		mImageLoading.startAnimation( mAnimation );
		//end public void startLoadingAnimation()
	}

	public void stopLoadingAnimation()
	{
		mImageLoading.clearAnimation();
		//end public void stopLoadingAnimation()
	}
	
	public static void stopWaitingDialog()
	{
		// Does nothing when no dialog is open or it has already been destroyed.
		if( mInstance != null )
		{
			mInstance.finish();
		}
		//end if( mInstance != null )
		//end public static void stopWaitingDialog()
	}
}
