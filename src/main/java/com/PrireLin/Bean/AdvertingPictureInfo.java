/*
 * Holds the fields of one advertising image entry as plain get/set pairs with no validation or
 * conversion. A fresh instance uses -1 for every int id, empty strings for name and image, and
 * false for the picture flag.
 */
package com.PrireLin.Bean;

public class AdvertingPictureInfo {
	
	private int mId;// 商品ID
	private int mListOrder;// 显示排序ID
	private int mCatId;// 分类ID
	private String mName;// 名称
	private String mImage;//广告图
	private int mType; // 类型
	private int mTypeId;// Type对应的id
	private boolean isPicture;//true为图片,false为链接地址
	/**
	 * The constructor does not set this field, so it stays null until setDirectURL runs, while
	 * mName and mImage start as empty strings.
	 */
	private String mDirectURL;//直接显示图片的URL
	
	
	/**
	 * 创建一个空的对象
	 */
	public AdvertingPictureInfo() {
		mId = -1;// 商品ID
		mListOrder = -1;// 显示排序ID
		mCatId = -1;// 分类ID
		mName = "";// 名称
		mImage = "";//广告图
		mType = -1; // 类型
		mTypeId = -1;// Type对应的id
		isPicture = false;//true为图片,false为链接地址
	}
	
	public void setId(int id){
		this.mId = id;
	}
	
	public int getId(){
		return mId;
	}
	
	public void setListOrder(int listOrder){
		mListOrder = listOrder;
	}
	
	public int getListOrder(){
		return mListOrder;
	}
	
	public void setCatId(int catId){
		mCatId = catId;
	}
	
	public int getCatId(){
		return mCatId;
	}
	
	
	public void setName(String name){
		mName = name;
	}
	
	public String getName(){
		return mName;
	}
	
	public void setImage(String image){
		mImage = image;
	}
	
	public String getImage(){
		return mImage;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public int getType(){
		return mType;
	}
	
	public void setTypeId(int typeId){
		mTypeId = typeId;
	}
	
	public int getTypeId(){
		return mTypeId;
	}
	
	public void setIsPicture(boolean isPicture){
		this.isPicture = isPicture;
	}
	
	public boolean isPicture(){
		return isPicture;
	}
	
	/**
	 * 设置直接显示的图片URL
	 * @param url
	 */
	public void setDirectURL(String url){
		// Stored as given, so passing null here is accepted and getDirectURL then returns null.
		mDirectURL = url;
	}
	
	public String getDirectURL(){
		return mDirectURL;
	}
}
