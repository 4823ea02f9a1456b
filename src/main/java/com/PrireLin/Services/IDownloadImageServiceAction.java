/*
 * Extends the service contract with byte-array variants for requests and responses that carry
 * image data.
 */
package com.PrireLin.Services;

public interface IDownloadImageServiceAction extends IServiceAction
{
	public String doSendRequest();
	
	public byte[] doSendDownloadImageRequest();
	
	public void doGetResponse(String responseData);
	
	public void doGetResponse(byte[] data);
	
	public void doServiceError();
	
}
