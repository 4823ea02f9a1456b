/*
 * Binds a list of comment records to recycled rows that show the author avatar, name, time and
 * text, and turns avatar taps into calls on a listener the caller registers. The caller supplies
 * the list through setCommentInfoList, and getView reads that list directly on each bind. Avatar
 * images load through the shared image cache.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireLin.Bean.CommentInfo;
import com.PrireLin.Bean.GoodsPictureInfo;
import com.PrireLin.R;
import com.PrireLin.Utils.ImageCacheHandler;

import java.util.List;

public class CommentInfoListitemAdapter extends BaseAdapter 
{
	private List<CommentInfo> mCommentInfoList = null;

	private LayoutInflater inflater = null;
	private Context mContext = null;
	/**
	 * Read at click time, so a listener set after rows are bound still receives later taps.
	 */
	private AvatarClickListener mAvatarClickListener = null;
	
	public CommentInfoListitemAdapter(Context context)
	{
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setCommentInfoList(List<CommentInfo> list) 
	{
		mCommentInfoList = list;
	}
	
	public void setmAvatarClickListener(AvatarClickListener listener)
	{
		mAvatarClickListener = listener;
	}
	
	@Override
	public int getCount() 
	{
		// A null list counts as empty.
		return mCommentInfoList != null ? mCommentInfoList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mCommentInfoList != null ? mCommentInfoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null)
		{
			// Inflated with no parent, so the layout attributes on the root element of the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.layout_listitem_comment_info, null);
		}

		CommentInfoHolder holder = (CommentInfoHolder) convertView.getTag();

		// A freshly inflated row has no tag yet; the holder caches its child views so later binds
		// skip findViewById.
		if (holder == null)
		{
			holder = new CommentInfoHolder();

			holder.mImageAuthorHeader = (ImageView) convertView.findViewById(R.id.image_user_header);
			holder.mTextViewAuthorName = (TextView) convertView.findViewById(R.id.text_user_name);
			holder.mTextViewCommentTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.mTextViewComment = (TextView) convertView.findViewById(R.id.text_user_comment);
	
			convertView.setTag(holder);
		}
		
		// rebind the avatar listener on every update so recycled rows point to the current comment
		if (mCommentInfoList != null && mCommentInfoList.size() > position)
		{
			CommentInfo info = mCommentInfoList.get(position);
			
			// A null entry skips the rebind and leaves whatever listener the recycled view already
			// had.
			if (info != null)
			{
				View.OnClickListener listener = new CommentAvatarClickListener(info);	
				holder.mImageAuthorHeader.setOnClickListener(listener);
			}			
		}
		
		if (mCommentInfoList != null)
		{
			holder.mTextViewAuthorName.setText(mCommentInfoList.get(position).getNickName());
			holder.mTextViewCommentTime.setText(mCommentInfoList.get(position).getCreateTime());
			holder.mTextViewComment.setText(mCommentInfoList.get(position).getContent());

			// Asynchronous load picture
			if (mCommentInfoList.get(position).getAvatarURL() != null)
			{
				String imageURL = mCommentInfoList.get(position).getAvatarURL();
				GoodsPictureInfo pictureInfo = new GoodsPictureInfo();
				pictureInfo.setPictureURL(imageURL);
				// The picture record is stored on the view before the cache call is made.
				holder.mImageAuthorHeader.setTag(pictureInfo);
				ImageCacheHandler.getInstance().mImageCache.display(holder.mImageAuthorHeader, imageURL);
			}
			else
			{
				// Clearing the image stops a recycled row from showing the previous author's
				// avatar.
				holder.mImageAuthorHeader.setImageDrawable(null);
			}
		}
		
		return convertView;
	}

	public class CommentInfoHolder 
	{
		public ImageView mImageAuthorHeader;
		public TextView mTextViewAuthorName;
		public TextView mTextViewCommentTime;
		public TextView mTextViewComment;
	}
	
	/**
	 * Keeps the comment it was made for and passes it to the adapter's registered listener; a tap
	 * does nothing when no listener is registered.
	 */
	public class CommentAvatarClickListener implements View.OnClickListener
	{
		private CommentInfo mCommentInfo = null;
		
		public CommentAvatarClickListener(CommentInfo info)
		{
			mCommentInfo = info;
		}
		
		public void onClick(View v)
		{
			if (mCommentInfo != null && mAvatarClickListener != null)
			{
				mAvatarClickListener.onAvatarClick(mCommentInfo);
			}
		}
	}
	
	public interface AvatarClickListener
	{
		public void onAvatarClick(CommentInfo info);
	}
}
