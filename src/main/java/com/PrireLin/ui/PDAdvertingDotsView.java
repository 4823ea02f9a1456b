/*
 * Row of dot images marking which page is shown. initPageCount rebuilds the dots, all gray, and
 * selects the first. setCurrentPageIndex turns the previous dot gray and the new one orange.
 * mCurrentPageIndex of -1 means no dot is selected, and both bitmaps are loaded once per instance
 * from resources.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PrireLin.R;

public class PDAdvertingDotsView
extends LinearLayout
{
	private int					mCurrentPageIndex = -1;
	private int					mPageTotalSize = 0;
	private Context				mContext = null;
	private Bitmap				mGrayDotBitmap = null;
	private Bitmap				mOrangeDotBitmap = null;
	
	public PDAdvertingDotsView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initDotImageBitmap();
	}

	public PDAdvertingDotsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initDotImageBitmap();
	}

	public PDAdvertingDotsView(Context context)
	{
		super(context);
		mContext = context;
		initDotImageBitmap();
	}
	
	private void initDotImageBitmap()
	{
		// The casts require both resources to be bitmap drawables; any other drawable type throws
		// ClassCastException.
		mGrayDotBitmap = ((BitmapDrawable)getResources().getDrawable( R.drawable.image_dot_gray)).getBitmap();
		mOrangeDotBitmap = ((BitmapDrawable)getResources().getDrawable( R.drawable.image_dot_orange)).getBitmap();
	}
	
	/**
	 * 设置当前控件的Bitmap
	 * @param imageDot
	 * @param isFocus
	 */
	public void setDotBitmap( ImageView imageDot, boolean isFocus )
	{
		// getChildAt returns null for an index outside the children, so an out-of-range page
		// changes no dot.
		if ( imageDot != null )
		{
			if ( isFocus )
			{
				if ( mOrangeDotBitmap != null )
				{
					imageDot.setImageBitmap( mOrangeDotBitmap );
				}
			}
			else
			{
				if ( mGrayDotBitmap != null )
				{
					imageDot.setImageBitmap( mGrayDotBitmap );
				}
			}
		}		
	}
	
	/**
	 * 动态初始化页面下列点状指示器
	 * @param count
	 * 			页面总数
	 */
	public void initPageCount( int count )
	{
		// A count of zero or less leaves the existing dots and selection untouched.
		if ( count > 0 )
		{
			this.removeAllViews();
			// 指示点已重建，清除旧的选中页码
			mCurrentPageIndex = -1;
			mPageTotalSize = count;
			
			for (int idx = 0; idx < mPageTotalSize; idx++) 
			{
				ImageView imageDot = new ImageView( mContext );
				// Sizes and margin are raw pixels rather than dp, and every dot, the first
				// included, gets a left margin of 20.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( 20, 20 );
				layoutParams.leftMargin = 20;
				imageDot.setLayoutParams( layoutParams );
				imageDot.setScaleType( ImageView.ScaleType.FIT_XY );
				imageDot.setImageBitmap( mGrayDotBitmap );
				
				this.addView( imageDot );
			}
			
			// Works only because the index was reset to -1: with an old index of 0 this call would
			// be skipped and the new first dot would stay gray.
			setCurrentPageIndex( 0 );
		}
	}
	
	/**
	 * 设置当前页码
	 * @param index
	 */
	public void setCurrentPageIndex( int index )
	{
		// Repeating the current index does nothing; a new index is stored even if no dot exists at
		// it, for example 5 with 3 dots.
		if ( mCurrentPageIndex != index )
		{
			if ( mCurrentPageIndex >= 0 )
			{
				// 清除上一次的选中图标
				ImageView currentDotImage = (ImageView)this.getChildAt( mCurrentPageIndex );				
				setDotBitmap( currentDotImage, false );
			}
			
			mCurrentPageIndex = index;
			
			// 设置当前页码的选中图标
			ImageView currentDotImage = (ImageView)this.getChildAt( mCurrentPageIndex );			
			setDotBitmap( currentDotImage, true );
		}
	}

}
