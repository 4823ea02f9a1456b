/*
 * Binds product records to list rows that show a thumbnail, the name with its description, the
 * original and low prices, an optional computed price, and a favourite count with a like icon.
 * Flags set before binding decide whether the favourite area and the discount line show. Taps on
 * the favourite area reach a VoteListener as the row position, and an optional OnFavoriteListener
 * can take over how the favourite area is drawn. The fields are protected, so subclasses can reuse
 * the holder and the loaded resources.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.CoreHandle;
import com.PrireLin.R;
import com.PrireLin.Utils.ImageCacheHandler;

import java.util.List;

public class GoodsInfoListitemAdapter extends BaseAdapter 
{
	protected List<GoodsInfo> mGoodsInfoList = null;
	
	protected LayoutInflater inflater = null;
	
	protected boolean mIsShowFavorite = false;
	protected boolean mIsShowDiscount = false;
	
	protected Drawable mDrawableLike = null;
	protected Drawable mDrawableNoLike = null;
	
	protected VoteListener mVoteListener = null;
	protected OnFavoriteListener mFavoriteListener = null;
	
	protected Bitmap mThumbFrameBitmap = null;
	protected Context mContext = null;
	
	public GoodsInfoListitemAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		mContext = context;
		
		if (context != null) {
			// Loaded once here and reused for every row that has no picture; the resource must be
			// a bitmap drawable or the cast fails. With a null context these stay null.
			mThumbFrameBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.imge_thumb_blank)).getBitmap();
			
			mDrawableLike = context.getResources().getDrawable(R.drawable.image_like_red);
			mDrawableNoLike = context.getResources().getDrawable(R.drawable.image_like);
		}
	}

	public void setOnFavoriteListener(OnFavoriteListener favoriteListener)
	{
		mFavoriteListener = favoriteListener;
	}
	
	public void setVoteListener(VoteListener voteListener)
	{
		mVoteListener = voteListener;
	}
	
	public void setGoodsInfoList(List<GoodsInfo> list) 
	{
		mGoodsInfoList = list;
	}
	
	public void setShowFavoriteFlag(boolean isShow)
	{
		mIsShowFavorite = isShow;
	}
	
	public void setShowDiscountFlag(boolean isShow)
	{
		mIsShowDiscount = isShow;
	}

	@Override
	public int getCount() 
	{
		return mGoodsInfoList != null ? mGoodsInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mGoodsInfoList != null ? mGoodsInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		GoodsInfoHolder holder = null;
		
		if (convertView != null) {
			// A recycled view already carries the holder it was given in the branch below.
			holder = (GoodsInfoHolder) convertView.getTag();
		}
		else {
			// Inflated with no parent, so the layout attributes on the root of the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.layout_listitem_goods_info, null);
			
			holder = new GoodsInfoHolder();
			holder.mImageGoodsPicture = (ImageView) convertView.findViewById(R.id.image_bitmap);
			holder.mImageInto = (ImageView) convertView.findViewById(R.id.image_into);
			holder.mImageLike = (ImageView) convertView.findViewById(R.id.image_like);
			holder.mTextViewGoodsName = (TextView) convertView.findViewById(R.id.text_goods_name_and_function);
			holder.mTextViewFavoriteCount = (TextView) convertView.findViewById(R.id.text_favorite_count);
			holder.mTextViewGoodsOriginalPrice = (TextView) convertView.findViewById(R.id.text_goods_original_price);
			holder.mTextViewGoodsLowPrice = (TextView) convertView.findViewById(R.id.text_goods_low_price);
			holder.mTextViewGoodsDiscount = (TextView) convertView.findViewById(R.id.text_goods_discount);

			holder.mRLayoutFavorite = (RelativeLayout) convertView.findViewById(R.id.r_layout_favorite);
			holder.mLLayoutGoodsDiscount = (LinearLayout) convertView.findViewById(R.id.l_layout_goods_discount);
						
			holder.mTextViewVoteVisibility = (TextView) convertView.findViewById(R.id.text_vote_visibile);
			
			convertView.setTag(holder);
		}
		
		// set listener, listener trigger whenever view is updated  
		View.OnClickListener listener = new VoteButtonListener(position, holder);
		// The listener carries the position from this bind, so a reused row reports the row it now
		// shows rather than the one it was built for.
		holder.mRLayoutFavorite.setOnClickListener(listener);
		
		// Visibility is set on every bind because recycled rows keep whatever state they last had.
		if (mIsShowFavorite)
		{
			holder.mRLayoutFavorite.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mRLayoutFavorite.setVisibility(View.GONE);
		}
		
		if (mGoodsInfoList != null) 
		{
			GoodsInfo currentGoodsInfo = mGoodsInfoList.get(position);
			
			// Concatenation turns the Spanned from Html.fromHtml into its plain text, so the
			// markup in the content is parsed and only its text is shown.
			holder.mTextViewGoodsName.setText(mContext.getResources().getString(R.string.goods_list_huohao) + currentGoodsInfo.getName() + 
											  mContext.getResources().getString(R.string.goods_list_fanhuohao) + Html.fromHtml(currentGoodsInfo.getContent()));
			
			// A price of 0 shows 9999 after the label instead, and a low price of 0 below shows 1.
			if (currentGoodsInfo.getPrice() != 0)
			{
				holder.mTextViewGoodsOriginalPrice.setText(mContext.getResources().getString(R.string.goods_list_original_price) + currentGoodsInfo.getPrice());
			}
			else
			{
				holder.mTextViewGoodsOriginalPrice.setText(mContext.getResources().getString(R.string.goods_list_original_price) + "9999");
			}
			
			if (currentGoodsInfo.getLowPrice() != 0)
			{
				holder.mTextViewGoodsLowPrice.setText(mContext.getResources().getString(R.string.goods_list_low_price) + currentGoodsInfo.getLowPrice());
			}
			else
			{
				holder.mTextViewGoodsLowPrice.setText(mContext.getResources().getString(R.string.goods_list_low_price) + "1");
			}
			
			if (mIsShowDiscount)
			{
				// The (int) cast drops any fractional part of the computed price, so 45.8 would
				// show as 45.
				holder.mTextViewGoodsDiscount.setText(mContext.getResources().getString(R.string.goods_list_RMB) + 
													 (int) CoreHandle.caculatePrice(currentGoodsInfo.getPriceSam(), currentGoodsInfo.getVoteSam(), currentGoodsInfo.getLikeCount(), 
															 currentGoodsInfo.getPrice(), currentGoodsInfo.getLowPrice()));
				
				// Strikes through the original price while the computed price is shown. The else
				// branch clears the same bit, which a recycled row needs because paint flags stay
				// on the view.
				holder.mTextViewGoodsOriginalPrice.setPaintFlags(holder.mTextViewGoodsOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mLLayoutGoodsDiscount.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mTextViewGoodsOriginalPrice.setPaintFlags(holder.mTextViewGoodsOriginalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mLLayoutGoodsDiscount.setVisibility(View.GONE);
			}
		
			// set favorite style
			if (mFavoriteListener != null)
			{
				// When set, this listener alone styles the favourite area and count, and the
				// default styling below is skipped.
				mFavoriteListener.setFavoriteStyle(holder.mRLayoutFavorite, holder.mTextViewFavoriteCount, holder.mImageLike, mGoodsInfoList, currentGoodsInfo);
			}
			else
			{
				// Default styling: a posted item gets the red like icon and a labelled count, and
				// any other item gets the plain icon and the bare count.
				if (currentGoodsInfo.getIsPost())
				{
					holder.mImageLike.setBackgroundDrawable(mDrawableLike);
					holder.mTextViewFavoriteCount.setText(mContext.getResources().getString(R.string.goods_detail_favorite) + currentGoodsInfo.getLikeCount());
				}
				else
				{
					holder.mImageLike.setBackgroundDrawable(mDrawableNoLike);
					holder.mTextViewFavoriteCount.setText("" + currentGoodsInfo.getLikeCount());
				}
			}
		
			// Asynchronous load picture
			if (currentGoodsInfo.mListPictureInfo != null && currentGoodsInfo.mListPictureInfo.size() > 0 && currentGoodsInfo.mListPictureInfo.get(0) != null)
			{
				// Only the first picture is shown; the checks above cover a null list, an empty
				// list and a null first entry.
				String imageURL = currentGoodsInfo.mListPictureInfo.get(0).getPictureURL();
				
				holder.mImageGoodsPicture.setTag(currentGoodsInfo.mListPictureInfo.get(0));
				
				ImageCacheHandler.getInstance().mImageCache.display(holder.mImageGoodsPicture, imageURL);
			}
			else
			{
				// The placeholder also replaces any image a recycled row was still showing.
				holder.mImageGoodsPicture.setImageBitmap(mThumbFrameBitmap);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches a row's child views on its tag so that later binds skip findViewById.
	 */
	public class GoodsInfoHolder 
	{
		public ImageView mImageGoodsPicture;
		public ImageView mImageInto;
		public ImageView mImageLike;
		public TextView mTextViewGoodsName;
		public TextView mTextViewGoodsFunction;
		public TextView mTextViewFavoriteCount;
		public TextView mTextViewGoodsOriginalPrice;
		public TextView mTextViewGoodsLowPrice;
		public TextView mTextViewGoodsDiscount;
		public TextView mTextViewVoteVisibility;
		
		public RelativeLayout mRLayoutFavorite;
		public LinearLayout mLLayoutGoodsDiscount;
	}
	
	/**
	 * Made anew on each bind; it reads mVoteListener at click time and reports only the stored
	 * position, doing nothing when no VoteListener is set.
	 */
	public class VoteButtonListener implements View.OnClickListener 
	{
		private int mPosition = -1;
		private GoodsInfoHolder mHolder = null;
		
		public VoteButtonListener(int position, GoodsInfoHolder goodsInfoHolder)
		{
			mPosition = position;
			mHolder = goodsInfoHolder;
		}
		
		public void onClick(View v) 
		{
			if (mVoteListener != null)
			{
				mVoteListener.onVote(mPosition);
			}
		}
	}
	
	public interface VoteListener
	{
		/**
		 * Receives the adapter position of the tapped row.
		 */
		public void onVote(int position);
	}	
	
	public interface OnFavoriteListener
	{
		/**
		 * Receives the row's favourite views, the whole list and the current record, and is called
		 * on every bind in place of the default styling.
		 */
		public void setFavoriteStyle(RelativeLayout favoriteLayout, TextView favoriteCountView, ImageView likeView, List<GoodsInfo> goodsInfoList, GoodsInfo goodsInfo);
	}
}
