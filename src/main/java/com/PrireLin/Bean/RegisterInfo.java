/*
 * Holds one user id, which is -1 until setUserID runs.
 */
package com.PrireLin.Bean;

public class RegisterInfo {

	private int mUserId = -1;
	
	public RegisterInfo(){
		mUserId = -1;
	}
	
	public void setUserID(int userId){
		mUserId = userId;
	}
	
	public int getUserID(){
		return mUserId;
	}
}
