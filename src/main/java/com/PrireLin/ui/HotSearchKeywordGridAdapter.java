/*
 * Grid adapter showing one keyword text per HotSearchKeywordInfo from the list given to
 * setKeywordList, reusing cells through a holder stored in the view tag.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PrireLin.Bean.HotSearchKeywordInfo;
import com.PrireLin.R;

import java.util.List;

public class HotSearchKeywordGridAdapter
extends BaseAdapter
{
	/**
	 * setKeywordList only swaps this reference, so the grid refreshes only after the caller calls
	 * notifyDataSetChanged.
	 */
	public List<HotSearchKeywordInfo>		mKeywordList = null;
	
	private Context							mContext = null;
	private LayoutInflater					mInflater = null;
	
	public HotSearchKeywordGridAdapter( Context context )
	{
		super();
		mContext = context;
		mInflater = LayoutInflater.from( mContext );
	}

	public void setKeywordList( List<HotSearchKeywordInfo> keywordList )
	{
		mKeywordList = keywordList;
	}
	
	@Override
	public int getCount()
	{
		return mKeywordList != null ? mKeywordList.size() : 0;
	}

	@Override
	public Object getItem( int position )
	{
		// Returns the boxed position rather than the keyword entry.
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		HotSearchKeywordHolder holder = null;
		if ( convertView != null )
		{
			holder = (HotSearchKeywordHolder) convertView.getTag();
		}
		else
		{
			// Inflating with a null parent means the layout's root layout_ attributes are not
			// applied.
			convertView = mInflater.inflate( R.layout.layout_listitem_hot_search_keyword, null );
			holder = new HotSearchKeywordHolder();
			holder.mTextViewKeyword = (TextView) convertView.findViewById( R.id.text_hot_search_keyword );

			convertView.setTag( holder );
		}

		// A null list or an out-of-range position gives an empty label instead of throwing.
		if ( ( mKeywordList != null) && (position < mKeywordList.size()))
		{
			if ( mKeywordList.get( position ) != null )
			{
				holder.mTextViewKeyword.setText( (mKeywordList.get( position ).getKeyword()) );
			}
		}
		else
		{
			holder.mTextViewKeyword.setText( "" );
		}

		return convertView;
	}
	
	public class HotSearchKeywordHolder
	{
		public TextView		mTextViewKeyword;
	}

}
