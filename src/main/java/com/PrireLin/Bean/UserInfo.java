package com.PrireLin.Bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class UserInfo implements Serializable{
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8432825028869423159L;
	
	private String mName = null;//用户名
	private String mPassword = null;//密码
	private String mNickName = null;//用户昵称
	private String mEmail = null;//用户邮箱
	private String mAddress = null;//用户地址
	private String mAvatarUrl = null;//用户头像URL
	private String mMobile = null;//号码
	private String mPostCode = null;//邮编
	private String mConsignee = null;//收货人
	private int mUserId = -1;
	private transient Bitmap mAvatar = null;//用户头像 (not serialized: a Bitmap is not Serializable)
	private int mIntegral = 0;//积分
	private int mEquity = 0;//权益值

	/**
	 * Strings start as "" rather than null, the id as -1, and the counters as 0; the avatar stays
	 * null until set.
	 */
	public UserInfo(){
		mName = "";//用户名
		mPassword = "";//密码
		mNickName = "";//用户昵称
		mEmail = "";//用户邮箱
		mAddress = "";//用户地址
		mAvatarUrl = "";//用户头像URL
		mMobile = "";//号码
		mPostCode = "";//邮编
		mConsignee = "";//收货人
		mUserId = -1;
		mAvatar = null;
		mIntegral = 0;
		mEquity = 0;
	}
	
	@Override
	public String toString() {
		return "UserInfo [mName=" + mName + ", mPassword=" + mPassword
				+ ", mNickName=" + mNickName + ", mEmail=" + mEmail
				+ ", mAddress=" + mAddress + ", mAvatarUrl=" + mAvatarUrl
				+ ", mMobile=" + mMobile + ", mPostCode=" + mPostCode
				+ ", mConsignee=" + mConsignee + ", mUserId=" + mUserId
				+ ", mPostCode=" + mPostCode + "]";
	}

	public void setConsignee(String consignee){
		this.mConsignee = consignee;
	}
	
	public String getConsignee(){
		return this.mConsignee;
	}
	
	/**
	 * The previous avatar is recycled before being replaced, so any Bitmap earlier returned by
	 * getBitmapAvatar must not be drawn after this call.
	 */
	public void setBitmapAvatar(Bitmap bmAvatar){
		// The stored bitmap is a copy of its own, made before the old one is recycled, so the
		// caller's bitmap (even the current avatar) is never recycled here.
		Bitmap avatar = bmAvatar.copy(bmAvatar.getConfig(), false);
		if(mAvatar != null){
			mAvatar.recycle();
			mAvatar = null;
		}
		
		this.mAvatar = avatar;
	}
	
	/**
	 * May return null until setBitmapAvatar has been called once.
	 */
	public Bitmap getBitmapAvatar(){
		return this.mAvatar;
	}
	
	public void setMobile(String mobile){
		this.mMobile = mobile;
	}
	
	public String getMobile(){
		return this.mMobile;
	}
	
	public void setPostCode(String postcode){
		this.mPostCode = postcode;
	}
	
	public String getPostCode(){
		return this.mPostCode;
	}
	

	public void setAvatarUrl(String avatarUrl){
		this.mAvatarUrl = avatarUrl;
	}
	
	public String getAvatarUrl(){
		return this.mAvatarUrl;
	}
	
	public void setName(String name){
		this.mName = name;
	}
	
	public String getName(){
		return this.mName;
	}
	
	public void setPassword(String password){
		this.mPassword = password;
	}
	
	public String getPassword(){
		return this.mPassword;
	}
	
	public void setNickName(String nickName){
		this.mNickName = nickName;
	}
	
	public String getNickName(){
		return this.mNickName;
	}
	
	public void setEmail(String email){
		this.mEmail = email;
	}
	
	public String getEmail(){
		return this.mEmail;
	}
	
	public void setAddress(String address){
		this.mAddress = address;
	}
	
	public String getAddress(){
		return this.mAddress;
	}
	
	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserId(int userId){
		// -1 is the constructor default; any other value is stored unchecked.
		this.mUserId = userId;
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public int getUserId(){
		return this.mUserId;
	}
	
	/**
	 * Stored as given; no range or sign check is made.
	 */
	public void setIntegral(int integral){
		this.mIntegral = integral;
	}
	
	/**
	 * 获取积分
	 * @return
	 */
	public int getIntegral(){
		return this.mIntegral;
	}
	
	public void setEquity(int equity){
		this.mEquity = equity;
	}
	
	/**
	 * 获取权益
	 * @return
	 */
	public int getEquity(){
		return this.mEquity;
	}
}
