/*
 * Holds one hot search keyword entry: id, keyword, pinyin, search count, add time and type. Unlike
 * the goods and comment types, setAddTime stores its string without any time conversion.
 */
package com.PrireLin.Bean;

/***
 * 热门搜索排行
 *
 */
public class HotSearchKeywordInfo {

	private int mId = -1;
	private String mKeyword = null;//关键词
	private String mPinYin = null;//拼音
	private int mSearchNums = 0;//已搜索的数目
	private String mAddTime = null;//添加时间
	private int mType = -1;//操作类型
	
	/**
	 * Repeats the field defaults: -1 for id and type, 0 for the search count, and empty strings
	 * for the text fields.
	 */
	public HotSearchKeywordInfo(){
		mId = -1;
		mKeyword = "";//关键词
		mPinYin = "";//拼音
		mSearchNums = 0;//已搜索的数目
		mAddTime = "";//添加时间
		mType = -1;//操作类型
	}
	
	public void setId(int id){
		this.mId = id;
	}
	
	public int getId(){
		return mId;
	}
	
	public void setKeyword(String keyword){
		this.mKeyword = keyword;
	}
	
	public String getKeyword(){
		return this.mKeyword;
	}
	
	public void setPinYin(String pinyin){
		this.mPinYin = pinyin;
	}
	
	public String getPinYin(){
		return this.mPinYin;
	}
	
	public void setSearchNums(int searchNums){
		this.mSearchNums = searchNums;
	}
	
	public int getSearchNums(){
		return mSearchNums;
	}
	
	public void setAddTime(String addTime){
		this.mAddTime = addTime;
	}
	
	public String getAddTime(){
		return this.mAddTime;
	}
	
	public void setType(int type){
		this.mType = type;
	}
	
	public int getType(){
		return this.mType;
	}
}
