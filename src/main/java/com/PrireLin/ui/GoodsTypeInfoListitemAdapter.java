/*
 * Adapts a flat list of GoodsInfo, where entries with isClass set act as section headers and the
 * rest as goods rows, for an AdapterView with two row types. getItemViewType sorts each entry into
 * header or content, isEnabled keeps headers unclickable, and getView inflates or reuses the
 * matching layout through a holder kept in the view tag. Goods rows show the first picture through
 * the shared image cache, the name and content, two prices with fallbacks for zero, and an
 * optional vote area and discount price. Clicks on the vote area reach the VoteTypeListener given
 * to setVoteTypeListener.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.CoreHandle;
import com.PrireLin.R;
import com.PrireLin.Utils.ImageCacheHandler;

public class GoodsTypeInfoListitemAdapter 
extends GoodsInfoListitemAdapter
{	
	/**
	 * Both constants are view-type indexes, so they must stay within 0 to getViewTypeCount() - 1,
	 * here 0 and 1 for a count of 2.
	 */
	public static final int					TYPE_SECTION_HEADER = 0;	
	public static final int					TYPE_SECTION_CONTENT = 1;
	
	/**
	 * Read on each vote click rather than copied, so a listener set after rows are bound still
	 * receives their clicks; while null, clicks do nothing.
	 */
	protected VoteTypeListener				mVoteTypeListener = null;
	
	public GoodsTypeInfoListitemAdapter( Context context )
	{
		super( context );
	}
	
	// 投票按钮回调接口
	public interface VoteTypeListener
	{
		void onVote(GoodsInfo goods);
	}
	
	// 设置投票按钮回调接口
	public void setVoteTypeListener( VoteTypeListener listener )
	{
		mVoteTypeListener = listener;
	}
	
	@Override
	public Object getItem( int position )
	{
		// A null list yields null, which getItemViewType and getView both check; with a list, an
		// out-of-range position throws from List.get.
		return mGoodsInfoList != null ? mGoodsInfoList.get( position ) : null;
	}

	@Override
	public int getCount()
	{
		return mGoodsInfoList != null ? mGoodsInfoList.size() : 0;
	}

	/**
	 * The count must cover every value getItemViewType returns other than ITEM_VIEW_TYPE_IGNORE,
	 * so a recycled view is only handed back for rows of its own type.
	 */
	@Override
	public int getViewTypeCount()
	{
		// 大类节点和大类信息节点
		return 2;
	}
	
	@Override
	public int getItemViewType( int position )
	{
		// A null item's row is never recycled.
		int type = AdapterView.ITEM_VIEW_TYPE_IGNORE;
		GoodsInfo goods = (GoodsInfo) getItem( position );
		if ( goods != null )
		{
			// 如果是大类节点，返回TYPE_SECTION_HEADER
			// 如果是大类信息节点，返回TYPE_SECTION_CONTENT
			type = goods.isClass ? TYPE_SECTION_HEADER : TYPE_SECTION_CONTENT;
		}
		return type;
	} 
	
	/**
	 * A null entry reports ITEM_VIEW_TYPE_IGNORE, which is not the header type, so it counts as
	 * enabled.
	 */
	@Override
	public boolean isEnabled( int position )
	{
		// 大类节点不能点击
		return ( getItemViewType( position ) != TYPE_SECTION_HEADER );
	}

	@Override
	public long getItemId( int position )
	{
		// The id is the position itself, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// Stays null for a null entry, and that null is what getView returns.
		View convertViewTemp = null;
		GoodsInfo goods = (GoodsInfo) getItem( position );
		if ( null != goods )
		{
			// 大类节点
			if ( goods.isClass )
			{
				GoodsTypeInfoHolder holder = null;
				if ( convertView != null )
				{
					// The cast relies on the framework passing back only views of the same view
					// type, so a header row's tag holds a GoodsTypeInfoHolder.
					holder = (GoodsTypeInfoHolder) convertView.getTag();
				}
				else
				{
					// Inflating with a null parent means the layout's root layout_ attributes are
					// not applied.
					convertView = inflater.inflate( R.layout.layout_listitem_goods_type_info, null );
					holder = new GoodsTypeInfoHolder();
					holder.mTextViewGoodsName = (TextView) convertView.findViewById( R.id.text_goods_name );
					holder.mTextViewGoodsFunction = (TextView) convertView.findViewById( R.id.text_goods_describe );
					convertView.setTag( holder );
				}

				if ( mGoodsInfoList != null )
				{
					holder.mTextViewGoodsName.setText( goods.getName() );
					holder.mTextViewGoodsFunction.setText( goods.getDescription() );
				}
				
				convertViewTemp = convertView;
			}
			// 大类下的物品信息节点
			else
			{
				GoodsInfoHolder holder = null;
				if ( convertView != null )
				{
					holder = (GoodsInfoHolder) convertView.getTag();
				}
				else
				{
					convertView = inflater.inflate( R.layout.layout_listitem_goods_info, null );
					holder = new GoodsInfoHolder();
					holder.mImageGoodsPicture = (ImageView) convertView.findViewById( R.id.image_bitmap );
					holder.mImageInto = (ImageView) convertView.findViewById( R.id.image_into );
					holder.mImageLike = (ImageView) convertView.findViewById( R.id.image_like );
					holder.mTextViewGoodsName = (TextView) convertView.findViewById( R.id.text_goods_name_and_function );
					holder.mTextViewFavoriteCount = (TextView) convertView.findViewById( R.id.text_favorite_count );
					holder.mTextViewGoodsOriginalPrice = (TextView) convertView.findViewById( R.id.text_goods_original_price );
					holder.mTextViewGoodsLowPrice = (TextView) convertView.findViewById( R.id.text_goods_low_price );
					holder.mTextViewGoodsDiscount = (TextView) convertView.findViewById( R.id.text_goods_discount );
					holder.mRLayoutFavorite = (RelativeLayout) convertView.findViewById( R.id.r_layout_favorite );
					holder.mLLayoutGoodsDiscount = (LinearLayout) convertView.findViewById( R.id.l_layout_goods_discount );
					holder.mTextViewVoteVisibility = (TextView) convertView.findViewById( R.id.text_vote_visibile );
					
					convertView.setTag( holder );
				}
				
				// All three checks must pass before the first picture is read; otherwise the
				// placeholder is shown.
				if ( ( goods.mListPictureInfo != null ) && ( goods.mListPictureInfo.size() > 0 ) && (goods.mListPictureInfo.get(0) != null) )
				{
					String imageURL = goods.mListPictureInfo.get(0).getPictureURL();
					holder.mImageGoodsPicture.setTag( goods.mListPictureInfo.get(0) );
					ImageCacheHandler.getInstance().mImageCache.display( holder.mImageGoodsPicture, imageURL );
				}
				else
				{
					// Setting the placeholder also clears a picture left behind by a recycled row.
					holder.mImageGoodsPicture.setImageBitmap( mThumbFrameBitmap );
				}

				// Concatenating the Spanned from Html.fromHtml keeps only its text, so the markup
				// is stripped and no styling reaches the TextView.
				holder.mTextViewGoodsName.setText( mContext.getResources().getString( R.string.goods_list_huohao ) + 
						goods.getName() + mContext.getResources().getString( R.string.goods_list_fanhuohao ) + 
						Html.fromHtml(goods.getContent()) );

				// 如原始价格为0，显示原价格为9999元
				if ( goods.getPrice() != 0 )
				{
					holder.mTextViewGoodsOriginalPrice.setText( mContext.getResources().getString( R.string.goods_list_original_price ) + 
							mContext.getResources().getString( R.string.goods_list_RMB ) + goods.getPrice() );
				}
				else
				{
					holder.mTextViewGoodsOriginalPrice.setText( mContext.getResources().getString( R.string.goods_list_original_price ) + 
							mContext.getResources().getString( R.string.goods_list_RMB ) + "9999" );
				}
				
				// 如最低价为0，显示最低价为1元
				if ( goods.getLowPrice() != 0 )
				{
					holder.mTextViewGoodsLowPrice.setText( mContext.getResources().getString( R.string.goods_list_low_price ) +
							mContext.getResources().getString( R.string.goods_list_RMB ) + goods.getLowPrice() );
				}
				else
				{
					holder.mTextViewGoodsLowPrice.setText( mContext.getResources().getString( R.string.goods_list_low_price ) +
							mContext.getResources().getString( R.string.goods_list_RMB ) + "1" );
				}

				// A new listener is attached on each bind, so a recycled row's click always
				// carries the goods it currently shows.
				holder.mRLayoutFavorite.setOnClickListener( new VoteTypeButtonListener( goods, holder ) );
				if ( !mIsShowFavorite )
				{
					holder.mRLayoutFavorite.setVisibility( View.GONE );
				}
				else
				{
					// 设置投票按纽的显示
					holder.mRLayoutFavorite.setVisibility( View.VISIBLE );
					// When a favorite listener is present it takes over the styling, and
					// goods.parentClassInfo must not be null here.
					if ( mFavoriteListener != null )
					{
						mFavoriteListener.setFavoriteStyle(holder.mRLayoutFavorite, 
								holder.mTextViewFavoriteCount, holder.mImageLike, 
								goods.parentClassInfo.mProductList, goods);
					}
					else
					{
						// 是否已登录用户投过该商品票
						if ( goods.getIsPost() )
						{
							// 显示已点击的投票按钮
							holder.mImageLike.setBackgroundDrawable( mDrawableLike );
							// Voted goods show the count after the favorite label; unvoted goods
							// show the bare count, for example "12".
							holder.mTextViewFavoriteCount.setText( mContext.getResources().getString( R.string.goods_detail_favorite ) + goods.getLikeCount() );
						}
						else
						{
							// 显示未点击的投票按钮
							holder.mImageLike.setBackgroundDrawable( mDrawableNoLike );
							holder.mTextViewFavoriteCount.setText( "" + goods.getLikeCount() );
						}							
					}
				}
				
				// 显示商品搜索优惠价
				if ( mIsShowDiscount )
				{
					// goods.parentClassInfo must not be null when discounts are shown.
					if ( goods.parentClassInfo.getIsShowVoteVisibile() )
					{
						holder.mTextViewGoodsDiscount.setText( R.string.goods_list_vote_visibility );
					}
					else
					{
						// The computed price is cast to int, which truncates, so 12.8 is shown as
						// 12.
						float discountPrice = CoreHandle.caculatePrice(goods.getPriceSam(), goods.getVoteSam(),
								goods.getLikeCount(), goods.getPrice(), goods.getLowPrice());
						holder.mTextViewGoodsDiscount.setText( mContext.getResources().getString(R.string.goods_list_RMB)
								+ (int) discountPrice );
					}

					// The original price is struck through so it reads as replaced by the discount
					// price.
					holder.mTextViewGoodsOriginalPrice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG  ); 
					holder.mTextViewVoteVisibility.setVisibility( View.GONE );
				}
				else
				{
					holder.mLLayoutGoodsDiscount.setVisibility( View.GONE );
					holder.mTextViewVoteVisibility.setVisibility( View.GONE );
				}
				
				convertViewTemp = convertView;
			}			
		}

		return convertViewTemp;
	}

	/**
	 * Holds the views of a header row in its tag; only the name and description views are filled.
	 */
	public class GoodsTypeInfoHolder
	{
		public ImageView		mImageGoodsPicture;
		public TextView			mTextViewGoodsName;
		public TextView			mTextViewGoodsFunction;	
	}

	@SuppressWarnings("unused")
	public class VoteTypeButtonListener 
	extends VoteButtonListener
	{
		private GoodsInfo		mProduct = null;
		private GoodsInfoHolder mHolder = null;
		
		/**
		 * The product id and holder go to the superclass, and the product is kept here for the
		 * callback.
		 */
		public VoteTypeButtonListener( GoodsInfo product, GoodsInfoHolder holder )
		{
			super( product.getId(), holder );
			mProduct = product;
			mHolder = holder;
		}
		
		@Override
		public void onClick( View view )
		{
			// Overriding onClick skips the superclass click handling and passes the whole product
			// to the adapter's listener instead.
			if ( mVoteTypeListener != null )
			{
				mVoteTypeListener.onVote( mProduct );
			}
		}
	} 
	
}
