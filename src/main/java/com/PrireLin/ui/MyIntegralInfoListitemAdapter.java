/*
 * Shows the user's integral records, each labelled as a vote on the bracketed goods name with its
 * add time, integral amount and the vote icon. Icons are loaded once in the constructor and shared
 * by every row; the list and inflater come from GoodsInfoListitemAdapter.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireLin.R;

public class MyIntegralInfoListitemAdapter extends GoodsInfoListitemAdapter
{
	public Drawable				mDrawableGoodsVote = null;
	public Drawable				mDrawableGoodsExchange = null;
	/**
	 * This declaration hides any inherited mContext inside this class; the constructor sets it to
	 * the same context passed to super.
	 */
	public Context				mContext = null;
	
	public MyIntegralInfoListitemAdapter(Context context)
	{
		super( context );
		mContext = context;
		// Loaded once here, so each row reuses the same Drawable instance instead of reading
		// resources on every bind.
		mDrawableGoodsVote = context.getResources().getDrawable( R.drawable.image_like_orange );
		mDrawableGoodsExchange = context.getResources().getDrawable( R.drawable.image_icon_exchange );		
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		MyIntegralInfoHolder holder = null;
		if ( convertView != null )
		{
			holder = (MyIntegralInfoHolder) convertView.getTag();
		}
		else
		{
			// Inflating with a null parent means the layout's root layout_ attributes are not
			// applied.
			convertView = inflater.inflate( R.layout.layout_listitem_my_integral, null );
			holder = new MyIntegralInfoHolder();
			holder.mImageType = (ImageView) convertView.findViewById( R.id.image_icon_exchange );
			holder.mTextViewGoodsName = (TextView) convertView.findViewById( R.id.text_exchange_type );
			holder.mTextViewDate = (TextView) convertView.findViewById( R.id.text_date );
			holder.mTextViewIntegral = (TextView) convertView.findViewById( R.id.text_integral);

			convertView.setTag( holder );
		}

		if ( mGoodsInfoList != null )
		{
			// 显示投票类型及所投商品名称
			holder.mTextViewGoodsName.setText( mContext.getResources().getString( R.string.user_goods_list_goods_vote )
					+ mContext.getResources().getString( R.string.goods_list_huohao ) 
					+ mGoodsInfoList.get(position).getGoodsName() 
					+ mContext.getResources().getString( R.string.goods_list_fanhuohao ));
			
			// Each record gets the vote icon, matching the vote label set above.
			holder.mImageType.setImageDrawable( mDrawableGoodsVote );
						
			holder.mTextViewDate.setText( mGoodsInfoList.get(position).getAddTime() );
			// Integer.toString is needed because setText(int) would treat the number as a string
			// resource id.
			holder.mTextViewIntegral.setText( Integer.toString( mGoodsInfoList.get(position).getIntegral() ) );
		}

		return convertView;
	}

	public class MyIntegralInfoHolder
	{
		public ImageView		mImageType;
		public TextView			mTextViewGoodsName;
		public TextView			mTextViewDate;
		public TextView			mTextViewIntegral;
	}
	
}
