/*
 * Carries one comment record: nickname, text, time, avatar URL and bitmap, plus the comment, goods
 * and user ids. Every setter stores its value as given except setCreateTime, which converts its
 * input through GetUTCTimeUtil before storing it.
 */
package com.PrireLin.Bean;

import android.graphics.Bitmap;

import com.PrireLin.Utils.GetUTCTimeUtil;

public class CommentInfo {
	
	private String mNickName = null;//用户昵称
	private String mContent = null;//评论内容
	private String mCreateTime = null;//发布时间
	private String mAvatarURL = null;//头像URL
	/**
	 * Starts null and is only assigned by setBitmapAvatar; nothing in this class loads it from
	 * mAvatarURL.
	 */
	private Bitmap mBitmapAvatar = null;//头像
	private int mId = -1;//评论ID
	private int mGoodsId = -1;//商品ID
	private int mUserId = -1;//用户ID
	
	public CommentInfo(){
		mNickName = "";//用户昵称
		mContent = "";//评论内容
		mCreateTime = "";//发布时间
		mAvatarURL = "";//头像URL
		mId = -1;//评论ID
		mGoodsId = -1;//商品ID
		mUserId = -1;//用户ID
		
		/**
		 * 头像对象
		 */
		mBitmapAvatar = null;
	}
	
	public void setBitmapAvatar(Bitmap bitmapAvatar){
		this.mBitmapAvatar = bitmapAvatar;
	}
	
	/**
	 * 获取用户头像
	 * @return
	 */
	public Bitmap getBitmapAvatar(){
		return mBitmapAvatar;
	}
	
	/**
	 * 设置该评论信息在系统中的id
	 * @param id
	 */
	public void setID(int id){
		mId = id;
	}
	
	/**
	 * 获取该评论信息在系统中的id
	 * @return
	 */
	public int getID(){
		return mId;
	}
	
	public void setUserID(int userId){
		mUserId = userId;
	}
	
	public int getUserID(){
		return mUserId;
	}
	
	
	public void setGoodsID(int goodsID){
		mGoodsId = goodsID;
	}
	
	public int getGoodsID(){
		return mGoodsId;
	}
	
	public void setNickName(String nickName){
		mNickName = nickName;
	}
	
	public String getNickName(){
		return mNickName;
	}
	
	public void setContent(String content){
		mContent = content;
	}
	
	public String getContent(){
		return mContent;
	}
	
	/**
	 * 设置该评论的发布时间
	 * @param createTime
	 */
	public void setCreateTime(String createTime){
		// The incoming string goes through GetUTCTimeUtil.getLocalTimeFromUTC with the
		// "yyyy-MM-dd" pattern, so getCreateTime returns that converted form rather than the raw
		// value passed in.
		mCreateTime = GetUTCTimeUtil.getLocalTimeFromUTC(createTime,"yyyy-MM-dd");
	}
	
	public String getCreateTime(){
		return mCreateTime;
	}
	
	public void setAvatarURL(String avatarURL){
		mAvatarURL = avatarURL;
	}
	
	public String getAvatarURL(){
		return mAvatarURL;
	}
	
	

}
