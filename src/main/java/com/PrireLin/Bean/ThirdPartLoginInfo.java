/*
 * Holds the result of a third-party account login: connection id, user id, a status code, and
 * flags for whether a site account exists and whether more profile info is needed. All members are
 * plain setters and getters with no logic.
 */
package com.PrireLin.Bean;

/**
 * 第三方账号登录返回信息
 *
 */
public class ThirdPartLoginInfo {
	
	private int connectId = -1;//第三方连接ID
	private int userId = -1;//用户ID
	private int mStatus = -1;
	private boolean isExistAccount = false;//是否存在站内账号
	private boolean isNeedCompleteInfo = false;//是否需要完善信息

	/**
	 * Re-assigns the same defaults as the field initializers: -1 for ids and status, false for
	 * both flags.
	 */
	public ThirdPartLoginInfo(){
		connectId = -1;
		userId = -1;
		isExistAccount = false;
		isNeedCompleteInfo = false;
		mStatus = -1;
	}
	
	public void setConnectId(int connectId){
		this.connectId = connectId;
	}
	
	public int getConnectId(){
		return this.connectId;
	}
	
	public void setUserId(int userId){
		this.userId = userId;
	}
	
	public int getUserId(){
		return this.userId;
	}
	
	public void setIsExistAccount(boolean isExistAccount){
		this.isExistAccount = isExistAccount;
	}
	
	public boolean getIsExistAccount(){
		return this.isExistAccount;
	}
	
	public void setNeedCompleteInfo(boolean isNeed){
		this.isNeedCompleteInfo = isNeed;
	}
	
	public boolean getNeedCompleteInfo(){
		return this.isNeedCompleteInfo;
	}
	
	public void setStatus(int status){
		this.mStatus = status;
	}
	
	public int getStatus(){
		return this.mStatus;
	}
}
