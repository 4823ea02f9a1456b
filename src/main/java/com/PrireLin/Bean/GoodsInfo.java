package com.PrireLin.Bean;

import com.PrireLin.Utils.GetUTCTimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 商品信息
 * 
 */
public class GoodsInfo implements Serializable{
	
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = -8675257478825489514L;
	
	private String mName = null;//分类名称
	private String mDescription = null;// 描述
	private String mContent = null;// 内容
	private String mTitle = null;//商品标题
	/**
	 * Protected, so subclasses can assign it directly and skip the UTC conversion done in
	 * setAddTime.
	 */
	protected String mAddTime = null;// 添加时间
	private String mNickName = null;//发布者昵称
	private String mGoodsLink = null;//商品购买URL
	private String mAvatarURL = null;//头像URL
	private int mLikeCount = 0;//喜欢数目,针对商品
	private int mNoLikeCount = 0;//不喜欢数目,针对商品
	protected int mId = -1;// 自身的id
	private int mFId = -1;//父ID
	protected int mUserId = -1;// 用户ID
	private int mParentId = -1;//父类
	private int mClassId = -1;// 所属商品父类,针对商品的二级分类
	private int mAttr = -1;//针对类型商品的属性
	private boolean mIsPost = false;//针对商品
	
	protected String mGoodsName = null;//商品名称
	protected int mIntegral = 0;//积分
	/**
	 * Defaults to 0 while mId, mUserId and the category ids default to -1, so an "unset" check
	 * differs per field.
	 */
	protected int mGoodsId = 0;// 商品id
	protected int mPrice = 0;
	protected int mLowPrice = 0;
	protected int mPriceSam = 0;//价格平均值
	protected int mVoteSam = 0;
	protected int mRecordNum = 0;
	
	protected boolean isShowVoteVisibile = false;
	
	/**
	 * Created with the object and never null after construction; callers add to and read from it
	 * directly.
	 */
	public List<GoodsPictureInfo> mListPictureInfo = new ArrayList<GoodsPictureInfo>();// 图片信息列表
	
	/**
	 * Not transient, so parent and child links are serialized with this object; Java serialization
	 * handles the back-references.
	 */
	public GoodsInfo parentClassInfo = null; //如果本身是子类，则此参数为父类信息
	
	/**
	 * Stays null until assigned, unlike mListPictureInfo, so check for null before iterating.
	 */
	public List<GoodsInfo> mProductList = null; //如果本身时父类，则此参数为子类信息
	
	public boolean isClass = false;
	
	/**
	 * 创建一个空的对象
	 */
	public GoodsInfo() {
		// mAttr, mPriceSam and mVoteSam are not reset here and keep their declared defaults of -1,
		// 0 and 0.
		mName = "";// 分类名称
		mDescription = "";// 描述
		mContent = "";// 内容
		mAddTime = "";// 添加时间
		mNickName = "";//发布者昵称
		mTitle = "";//标题
		mGoodsLink = "";//商品购买URL
		mAvatarURL = "";//头像URL
		mLikeCount = 0;//喜欢数目,针对商品
		mNoLikeCount = 0;//不喜欢数目,针对商品
		mId = -1;
		mFId = -1;//父ID
		mUserId = -1;//用户ID
		mParentId = -1;//父类Category的id
		mClassId = -1;//所属类Category的id,
		mIsPost = false;//针对商品是否已喜欢过
		mGoodsName = "";//商品名称
		mIntegral = 0;//积分
		mGoodsId = 0;// 商品id
		mPrice = 0;
		mLowPrice = 0;
		mRecordNum = 0;
		isShowVoteVisibile = false;
		mListPictureInfo.clear();
	}
	

	/**
	 * 设置商品购买URL
	 * @param goodsLink
	 */
	public void setGoodsLink(String goodsLink){
		mGoodsLink = goodsLink;
	}
	
	/**
	 * 获取商品购买URL
	 * @return
	 */
	public String getGoodsLink(){
		return mGoodsLink;
	}
	
	/**
	 * 设置商品 Content
	 * 
	 * @param content
	 *            Content
	 */
	public void setContent(String content) {
		// Every '\r' becomes '\n', so "a\r\nb" is stored as "a\n\nb"; passing null throws
		// NullPointerException.
		mContent = content.replace('\r', '\n');
	}

	/**
	 * 获取Content
	 * 
	 * @return
	 */
	public String getContent() {
		return this.mContent;
	}

	/**
	 * 设置该用户是否已喜欢该商品
	 * @param isPost
	 */
	public void setIsPost(boolean isPost){
		mIsPost = isPost;
	}
	
	/**
	 * 查看是否已喜欢过该商品
	 * @return
	 */
	public boolean getIsPost(){
		return mIsPost;
	}
	
	/**
	 * 设置该对象的标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * 获取标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return this.mTitle;
	}

	/**
	 * 设置父类Category的id
	 * @param parentId
	 */
	public void setParentId(int parentId){
		this.mParentId = parentId;
	}
	
	/**
	 * 获取父类Category的id
	 * @return
	 */
	public int getParentId(){
		return this.mParentId;
	}
	
	/**
	 * 设置该对象发布者的昵称
	 * @param nickName
	 */
	public void setNickName(String nickName){
		this.mNickName = nickName;
	}
	
	/**
	 * 读取该对象发布者的昵称
	 * @return
	 */
	public String getNickName(){
		return this.mNickName;
	}
	
	/**
	 * 设置用户的ID
	 * 
	 * @param userId
	 */
	public void setUserId(int userId) {
		this.mUserId = userId;
	}

	/**
	 * 获取UserId
	 * 
	 * @return
	 */
	public int getUserId() {
		return this.mUserId;
	}
	
	/**
	 * 设置该对象的创建时间
	 * 
	 * @param addTime
	 */
	public void setAddTime(String addTime) {
		// 这里是UTC时间，将其转换为当前时区的时间
		mAddTime = GetUTCTimeUtil.getLocalTimeFromUTC(addTime,
				"yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Returns the local-time string produced by setAddTime, not the UTC value that was passed in.
	 */
	public String getAddTime() {
		return this.mAddTime;
	}

	/**
	 * 设置描述
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		// Same rule as setContent: each '\r' becomes '\n' and null input throws
		// NullPointerException.
		mDescription = description.replace('\r', '\n');
	}

	/**
	 * 获取Description
	 * 
	 * @return
	 */
	public String getDescription() {
		return this.mDescription;
	}

	/**
	 * 父类商品id
	 * 
	 * @param fId
	 */
	public void setFId(int fId) {
		mFId = fId;
	}

	/**
	 * 获取父类商品id
	 * 
	 * @return
	 */
	public int getFId() {
		return this.mFId;
	}
	
	
	
	/**
	 * 设置该对象在系统的id
	 * 
	 * @param id
	 */
	public void setId(int id) {
		this.mId = id;
	}
	
	/**
	 * 获取该对象在系统的标识id
	 * 
	 * @return
	 */
	public int getId() {
		return this.mId;
	}
	
	
	/**
	 * 设置所属商品父类,针对商品的二级分类
	 * @param classId
	 */
	public void setClassId(int classId){
		this.mClassId = classId;
	}
	
	/**
	 * 获取所属商品父类,针对商品的二级分类
	 * @return
	 */
	public int getClassId(){
		return this.mClassId;
	}
	
	/**
	 * 设置针对Category的属性,分类商品的子类属性
	 * @param attr
	 */
	public void setAttr(int attr){
		this.mAttr = attr;
	}
	
	/**
	 * 获取针对Category的属性,分类商品的子类属性
	 * @return
	 */
	public int getAttr(){
		return this.mAttr;
	}
	
	/**
	 * 设置该对象名字
	 * 
	 * @param name
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * 获取该分类名字
	 * 
	 * @return
	 */
	public String getName() {
		return this.mName;
	}
	
	/**
	 * 设置喜欢商品的数目
	 * @param count
	 */
	public void setLikeCount(int count){
		this.mLikeCount = count;
	}
	
	/**
	 * 获取喜欢商品的数目
	 * @return
	 */
	public int getLikeCount(){
		return mLikeCount;
	}
	
	/**
	 * 设置不喜欢商品数目
	 * @param count
	 */
	public void setNoLikeCount(int count){
		this.mNoLikeCount = count;
	}
	
	/**
	 * 获取不喜欢商品的数目
	 * @return
	 */
	public int getNoLikeCount(){
		return mNoLikeCount;
	}
	
	/**
	 * 设置头像URL
	 * @param avatarURL
	 */
	public void setAvatarURL(String avatarURL){
		this.mAvatarURL = avatarURL;
	}
	
	/**
	 * 获取头像URL
	 * @return
	 */
	public String getAvatarURL(){
		return this.mAvatarURL;
	}
	
	
	/**
	 * 设置商品名称
	 * 
	 * @param goodsName
	 */
	public void setGoodsName(String goodsName) {
		mGoodsName = goodsName;
	}

	public String getGoodsName() {
		return mGoodsName;
	}
	
	
	/**
	 * 设置积分
	 * 
	 * @param integral
	 */
	public void setIntegral(int integral) {
		this.mIntegral = integral;
	}

	public int getIntegral() {
		return this.mIntegral;
	}

	/**
	 * 设置商品 id
	 * 
	 * @param goodsId
	 */
	public void setGoodsId(int goodsId) {
		mGoodsId = goodsId;
	}
	
	public int getGoodsId() {
		return mGoodsId;
	}

	/**
	 * 设置价格
	 * 
	 * @param price
	 */
	public void setPrice(int price) {
		mPrice = price;
	}

	public int getPrice() {
		return mPrice;
	}
	
	/**
	 * 设置最低价格
	 * @param price
	 */
	public void setLowPrice(int price) {
		mLowPrice = price;
	}

	public int getLowPrice() {
		return mLowPrice;
	}
	
	/**
	 * Stores the value as given; no averaging is computed in this class.
	 */
	public void setPriceSam(int priceSam){
		this.mPriceSam =  priceSam;
	}
	
	public int getPriceSam(){
		return this.mPriceSam;
	}

	public void setVoteSam(int voteSam) {
		this.mVoteSam = voteSam;
	}
	
	public int getVoteSam() {
		return mVoteSam;
	}
	
	public void setRecordNum(int recordNum) {
		this.mRecordNum = recordNum;
	}

	public int getRecordNum() {
		return mRecordNum;
	}

	public void setIsShowVoteVisibile(boolean isShow){
		this.isShowVoteVisibile = isShow;
	}
	
	public boolean getIsShowVoteVisibile(){
		return this.isShowVoteVisibile;
	}
}
