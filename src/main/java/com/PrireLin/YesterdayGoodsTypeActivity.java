/*
 * Overrides three hooks of GoodsTypeActivity to pick the yesterday goods type, read the title from
 * a string resource and give the goods list a header whose advertising and type-description
 * sections are both hidden.
 */
package com.PrireLin;

import android.view.View;
import android.widget.RelativeLayout;

import com.PrireLin.ui.PullDownUpdateListView;

public class YesterdayGoodsTypeActivity extends GoodsTypeActivity
{
	@Override
	public int getCurrentGoodsType()
	{
		return GOODS_TYPE_YESTERDAY;
	}

	@Override
	public String getCurrentTitle()
	{
		return getResources().getString( R.string.main_tab_yesterday_goods );
	}

	@Override
	public void addGoodsListHeader( PullDownUpdateListView listGoodsList )
	{
		// A null list gets no header and nothing is inflated.
		if( listGoodsList != null )
		{
			// Inflated with no parent view; hiding both sections leaves only whatever else the
			// layout holds.
			View viewListHeader = View.inflate( this, R.layout.layout_listheader_averting_bar, null );
			
			( (RelativeLayout)viewListHeader.findViewById( R.id.r_layout_adverting ) ).setVisibility( View.GONE );
			(( RelativeLayout )viewListHeader.findViewById( R.id.r_layout_goods_type_describe )).setVisibility( View.GONE );
			listGoodsList.addHeaderView( viewListHeader, null, false );
		}
		//end if( listGoodsList != null )
		//end public void addGoodsListHeader( PullDownUpdateListView listGoodsList )
	}
}
