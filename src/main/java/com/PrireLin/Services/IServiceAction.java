/*
 * Contract for one service call: send a request, handle its response text, or handle failure.
 */
package com.PrireLin.Services;

public interface IServiceAction
{
	public String doSendRequest();
	
	public void doGetResponse(String responseData);
	
	public void doServiceError();
	
}
