/*
 * Shows integral-market goods rows, each with bracketed name and description, price, integral
 * value, record count and first picture, reusing cells through a holder in the view tag. Only
 * getView is overridden; the list, inflater, context and placeholder bitmap come from
 * GoodsInfoListitemAdapter.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireLin.R;
import com.PrireLin.Utils.ImageCacheHandler;

public class IntegralInfoListitemAdapter 
extends GoodsInfoListitemAdapter
{	
	public IntegralInfoListitemAdapter(Context context)
	{
		super( context );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// The tag cast relies on every row view being inflated here.
		IntegralInfoHolder holder = null;
		if ( convertView != null )
		{
			holder = (IntegralInfoHolder) convertView.getTag();
		}
		else
		{
			// Inflating with a null parent means the layout's root layout_ attributes are not
			// applied.
			convertView = inflater.inflate( R.layout.layout_listitem_integral_market, null );
			holder = new IntegralInfoHolder();
			holder.mImageGoodsPicture = (ImageView) convertView.findViewById( R.id.image_bitmap );
			holder.mTextViewGoodsName = (TextView) convertView.findViewById( R.id.text_goods_name_and_function );
			holder.mTextViewGoodsIntegral = (TextView) convertView.findViewById( R.id.text_goods_integral_value );
			holder.mTextViewGoodsPrice = (TextView) convertView.findViewById( R.id.text_goods_price);
			holder.mTextViewGoodsRest = (TextView) convertView.findViewById( R.id.text_goods_rest);
			convertView.setTag( holder );
		}

		if ( mGoodsInfoList != null )
		{
			// Concatenating the Spanned from Html.fromHtml keeps only its text, so any markup in
			// the description is stripped.
			holder.mTextViewGoodsName.setText( mContext.getResources().getString( R.string.goods_list_huohao )
					+ mGoodsInfoList.get(position).getName() + mContext.getResources().getString( R.string.goods_list_fanhuohao )
					+ Html.fromHtml( mGoodsInfoList.get(position).getDescription()) );
			holder.mTextViewGoodsPrice.setText( mContext.getResources().getString( R.string.goods_list_RMB ) 
					+ mGoodsInfoList.get(position).getPrice() );
			// Integer.toString is needed because setText(int) would treat the number as a string
			// resource id.
			holder.mTextViewGoodsIntegral.setText( Integer.toString( mGoodsInfoList.get(position).getIntegral() ) );
			holder.mTextViewGoodsRest.setText( Integer.toString( mGoodsInfoList.get(position).getRecordNum() ) );

			// All three checks must pass before the first picture is read; otherwise the
			// placeholder bitmap is shown.
			if ( ( mGoodsInfoList.get(position).mListPictureInfo != null ) 
					&&( mGoodsInfoList.get(position).mListPictureInfo.size() > 0 ) 
					&&(mGoodsInfoList.get(position).mListPictureInfo.get(0) != null) )
			{
				String imageURL = mGoodsInfoList.get(position).mListPictureInfo.get(0).getPictureURL();
				holder.mImageGoodsPicture.setTag( mGoodsInfoList.get(position).mListPictureInfo.get(0) );
				ImageCacheHandler.getInstance().mImageCache.display( holder.mImageGoodsPicture, imageURL );
			}
			else
			{
				// Setting the placeholder also clears a picture left over from a recycled row.
				holder.mImageGoodsPicture.setImageBitmap( mThumbFrameBitmap );
			}			
		}

		return convertView;
	}

	public class IntegralInfoHolder
	{
		public ImageView		mImageGoodsPicture;
		public TextView			mTextViewGoodsName;
		public TextView			mTextViewGoodsIntegral;
		public TextView			mTextViewGoodsPrice;
		public TextView			mTextViewGoodsRest;	
	}
	
}
