/*
 * Adapter over a caller-owned list of bitmaps that shows each one cropped to fill an ImageView
 * cell, reusing recycled cells.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid adapter that shows one bitmap per cell.
 */
public class GoodsImageGridAdapter
extends BaseAdapter
{
	private Context			mContext = null;
	private List<Bitmap>	mImageList = null;

	public GoodsImageGridAdapter( Context context )
	{
		super();
		mContext = context;
	}

	/**
	 * This does not refresh the grid. The caller must call notifyDataSetChanged afterwards.
	 */
	public void setImageList( List<Bitmap> imageList )
	{
		mImageList = imageList;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the grid calls neither getItem nor getView before
		// setImageList.
		return mImageList != null ? mImageList.size() : 0;
	}

	@Override
	public Object getItem( int position )
	{
		return mImageList.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// convertView is always an ImageView made here, so the cast holds; a reused cell just gets
		// the new bitmap.
		ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView( mContext );
		imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
		imageView.setImageBitmap( mImageList.get( position ) );
		return imageView;
	}
}
