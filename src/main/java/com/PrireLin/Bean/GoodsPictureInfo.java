/*
 * Describes one goods picture: its URL, an optional direct URL, width, height and an attached
 * GoodsPictureGetListener. Instances are Serializable, so the serialVersionUID must stay unchanged
 * for earlier serialized copies to load.
 */
package com.PrireLin.Bean;

import com.PrireLin.ui.GoodsPictureGetListener;

import java.io.Serializable;

public class GoodsPictureInfo implements Serializable{
	
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 912077490918908781L;
	
	private String mPictureURL = null;// 图片URL
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * The constructor does not set this field, so it is null until setDirectURL runs, while
	 * mPictureURL starts empty.
	 */
	private String mDirectURL = null;//直接显示URL
	/**
	 * This field is serialized with the object, so serializing an instance that has a listener set
	 * requires that listener to be Serializable too.
	 */
	private GoodsPictureGetListener mGoodsPictureGetListener = null;
	/**
	 * 创建一个空的对象
	 */
	public GoodsPictureInfo() {
		mPictureURL = "";
		mWidth = 0;
		mHeight = 0;
	}
	
	/**
	 * 设置图片URL
	 * @param url
	 */
	public void setPictureURL(String url){
		mPictureURL = url;
	}
	
	public String getPictureURL(){
		return mPictureURL;
	}
	
	/**
	 * 设置直接URL
	 * @param url
	 */
	public void setDirectURL(String url){
		mDirectURL = url;
	}
	
	public String getDirectURL(){
		return mDirectURL;
	}

	public void setWidth(int width){
		this.mWidth = width;
	}
	
	public int getWidth(){
		return mWidth;
	}
	
	public void setHeight(int height){
		this.mHeight = height;
	}
	
	public int getHeight(){
		return this.mHeight;
	}

	/**
	 * 设置获取图片监听器
	 * @param listener
	 */
	public void setGoodsPictureGetListener(GoodsPictureGetListener listener){
		this.mGoodsPictureGetListener = listener;
	}
	
	/**
	 * 获取图片监听器
	 * @return
	 */
	public GoodsPictureGetListener getGoodsPictureGetListener(){
		return this.mGoodsPictureGetListener;
	}
}
