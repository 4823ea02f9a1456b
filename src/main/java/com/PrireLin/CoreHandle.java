/*
 * Holds process-wide state that screens share through one eagerly created instance. This covers
 * the hosting MainActivity, the selected goods and goods type, several bitmaps, the photo
 * listener, the vote list and a few int selections. The current user is not kept in memory. Each
 * set serializes it into Base64 under the "UserInfo" key of the private "PrireLin" preferences,
 * and each get decodes it again. setMainActivity must run first, or the user, tab, toast and
 * screen-size calls do nothing and return null or 0. Static helpers measure views, build photo
 * names from the clock, find posted goods in a list and compute a vote-lowered price.
 */
package com.PrireLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.PrireLin.Bean.GoodsInfo;
import com.PrireLin.Bean.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CoreHandle {
	/**
	 * Created when the class loads, and the private constructor prevents any other instance, so
	 * every screen reads and writes the same fields.
	 */
	private static CoreHandle mInstance = new CoreHandle(); 
	
	public int mGoodsDetailPagePreIndex = -1;
	public int mSettingPagePreIndex     = -1;
	
	/**
	 * These three start at -1 and keep that value until their setters are called.
	 */
	private int mModifyUserInfoType = -1;
	private int mThirdPartLoginType = -1;
	private int mGoodsClassId = -1;
	
	private MainActivity mMainActivity = null;
	private GoodsInfo mCurrentGoodsTypeInfo = null;
	private GoodsInfo mCurrentSelGoodsDetail = null;
	
	

	
	
	/**
	 * Every screen-metric call refills this one DisplayMetrics, so each method reads the values
	 * its own getMetrics call just wrote.
	 */
	private DisplayMetrics  dm = new DisplayMetrics();
	private PopupPictureChosen.OnTakePhotoListener mTakePhotoListener = null;
	
	
	public List<Bitmap> mIdeaGoodsBitmapList = new ArrayList<Bitmap>();
	
	
	private Bitmap mCurrentSelBitmap = null;
	
	private Bitmap mCurrentUserAvatar = null;
	
	private List<GoodsInfo> mMyVoteGoodsList= null;
	
	//如果用户信息改变的，退出后返回我们的主页要刷新一次数据
	public boolean mIsNeedReloadUserInfo = false;
	
	private CoreHandle(){
		
	}
	
	public static CoreHandle getInstance(){
		return mInstance;
	}
	
	public void setMainActivity(MainActivity act){
		mMainActivity = act;
		
	}
	
	public MainActivity getMainActivity(){
		return mMainActivity;
	}
	
	/**
	 * Forwards to the main activity and is ignored when none is set.
	 */
	public void setCurrentTabPage(int pageID){
		if(mMainActivity!=null){
			mMainActivity.setCurrentTabPage(pageID);
		}
	}
	
	
	/**
	 * Writes the Java-serialized user, Base64-encoded, and commit stores it synchronously before
	 * returning. A null user is serialized too and reads back as null. On IOException nothing is
	 * committed, so the previously stored value stays.
	 */
	private void saveObject(UserInfo currentUserInfo){
		SharedPreferences mSharedPreferences = mMainActivity.getSharedPreferences(
				"PrireLin", Context.MODE_PRIVATE);
		try { 
			//序列化对象  
			ByteArrayOutputStream baos=new ByteArrayOutputStream();  
			ObjectOutputStream oos=new ObjectOutputStream(baos);  
			oos.writeObject(currentUserInfo);  
	        
			//将对象放到OutputStream中  
			//将对象转换成byte数组，并将其进行base64编码  
			String personBase64 = Base64.encodeToString(baos.toByteArray(),  Base64.DEFAULT);  
			//将编码后的字符串写到SharedPreferences中  
			SharedPreferences.Editor  editor = mSharedPreferences.edit();  
			editor.putString("UserInfo", personBase64);  
			editor.commit();  

		} catch (IOException e) {  
			e.printStackTrace();  
		}
		
		
	}
	
	/**
	 * Reverses saveObject by decoding the Base64 and then deserializing. Any exception, including
	 * a missing activity, bad Base64 or a class mismatch, is printed and gives null, the same
	 * result as when nothing was stored.
	 */
	protected UserInfo getObjectInfo(){
		UserInfo userInfo = null;
		try {
			SharedPreferences  mSharedPreferences = mMainActivity.getSharedPreferences("PrireLin", Context.MODE_PRIVATE); 
			String userInfoStr = mSharedPreferences.getString("UserInfo", "");
			
			
			if(userInfoStr!=null && ""!=userInfoStr){
				//通过base64将字符串转换成byte数组  
				byte[] base64Bytes = Base64.decode(userInfoStr.getBytes(), Base64.DEFAULT);  
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);  
				
				//将byte数组转换成InputStream  
				ObjectInputStream ois = new ObjectInputStream(bais);  
				//将InputStream转换成Object  
				userInfo = (UserInfo) ois.readObject();  
				//将Object转换成UserInfo   
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return userInfo;
	}
	
	
	/**
	 * Drops the user without notice when no activity is set, since the preferences come from the
	 * activity.
	 */
	public void setCurrentUserInfo(UserInfo userInfo){
		if(mMainActivity!=null){
			saveObject(userInfo);
		}
	}
	
	/**
	 * Each call deserializes a new object, so changes to the returned user are not stored until
	 * setCurrentUserInfo is called again.
	 */
	public UserInfo getCurrentUserInfo(){
		if(mMainActivity!=null){
			return getObjectInfo();
		}
		return null;
	}
	
	public void setModifyUserInfoType(int userInfoType){
		mModifyUserInfoType = userInfoType;
	}
	
	public int getModifyUserInfoType(){
		return mModifyUserInfoType;
	}
	
	public void setThirdPartLoginType(int loginType){
		mThirdPartLoginType = loginType;
	}
	
	public int getThirdPartLoginType(){
		return mThirdPartLoginType;
	}
	
	
	public void showToastMessage(String text){
		if(mMainActivity!=null){
			Toast.makeText(mMainActivity, text, 2000).show();
		}
	}
	
	public int getGoodsClassId(){
	    return mGoodsClassId;	
	}
	
	public void setGoodsClassId(int classID){
		mGoodsClassId = classID;
	}
	
	
	public GoodsInfo getCurrentGoodsTypeInfo(){
		return mCurrentGoodsTypeInfo;
	}
	
	public void setCurrentGoodsTypeInfo(GoodsInfo goodsTypeInfo){
		mCurrentGoodsTypeInfo = goodsTypeInfo;
	}
	
	public GoodsInfo getCurrentSelGoodsDetail(){
		return mCurrentSelGoodsDetail;	
	}
	
	public void setCurrentSelGoodsDetail(GoodsInfo goodDetail){
		mCurrentSelGoodsDetail = goodDetail;
	}
  
	public int getScreenWidth(){
		int screenWidth = 0;
		if(mMainActivity!=null){
			mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
		
		return screenWidth;
	}
	
	/**
	 * Same as getScreenWidth() but reads the display of the given activity, so it works before
	 * setMainActivity.
	 */
	public int getScreenWidth(Activity act){
		int screenWidth = 0;
		if(act!=null){
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
		
		return screenWidth;
	}
	
	public int getScreenHeight(){
		int screenHeight = 0;
		if(mMainActivity!=null){
			mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
		}
		
		return screenHeight;
	}
	
	/**
	 * Density is the scale from dp to pixels, so 2.0 means 10 dp is 20 px. It is 0 when no
	 * activity is set.
	 */
	public float getScreenDensity(){
		float density = 0;
		if(mMainActivity!=null){
			mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			density = dm.density;
		}
		
		return density;
	}
	
	
	public void setTakePhotoListener(PopupPictureChosen.OnTakePhotoListener listener){
		mTakePhotoListener = listener;
	}
	
	public PopupPictureChosen.OnTakePhotoListener getTakePhotoListener(){
		return mTakePhotoListener;
	}
	
	public static int getViewWidth(View view){
    	// UNSPECIFIED with size 0 lets the view report the width it wants with no parent limit, so
    	// the result can differ from its width on screen.
    	int nWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int nHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		
		view.measure(nWidth, nHeight);
		
		return view.getMeasuredWidth();
	    	
	}
    
    public static int getViewHeight(View view){
    	int nWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int nHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	
    	view.measure(nWidth, nHeight);
    	
    	return view.getMeasuredHeight();
    }
    
    /**
     * Measuring does not move a view, so the value is the left edge from its last layout, relative
     * to its parent.
     */
    public static int getViewLeft(View view){
    	int nWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int nHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		
		view.measure(nWidth, nHeight);
		
		return view.getLeft();
	    	
	}
    
    public static int getViewTop(View view){
    	int nWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int nHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	
    	view.measure(nWidth, nHeight);
    	
    	return view.getTop();
    }
    
    public static int getViewBottom(View view){
    	int nWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	int nHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    	
    	view.measure(nWidth, nHeight);
    	
    	return view.getBottom();
    }
	
	/**
	 * Builds a digits-only name from local time: the year, then five two-digit fields.
	 */
	public static String getPhotoNameByTime() {
		Calendar cal =Calendar.getInstance();
		// Each field after the year is padded to two digits, so two different times never give
		// the same name. DATE here is the day of the month.
		String time=Integer.toString(cal.get(Calendar.YEAR));
		// The field after the year is the week of the year. Locale.US keeps the digits ASCII
		// whatever the device language.
		time+=String.format(Locale.US, "%02d", cal.get(Calendar.WEEK_OF_YEAR));
		time+=String.format(Locale.US, "%02d", cal.get(Calendar.DATE));
		time+=String.format(Locale.US, "%02d", cal.get(Calendar.HOUR_OF_DAY));
		time+=String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE));
		time+=String.format(Locale.US, "%02d", cal.get(Calendar.SECOND));
		
		return time;
	}
	
    
	
	public void setCurrentSelBitmap(Bitmap bitmap){
		mCurrentSelBitmap = bitmap;
	}
	
	public Bitmap getCurrentSelBitmap(){
		return mCurrentSelBitmap;
	}
	
	public List<GoodsInfo> getMyVoteGoodsList(){
		return mMyVoteGoodsList;
	}
	
	public void setMyVoteGoodsList(List<GoodsInfo> goodsList){
		mMyVoteGoodsList = goodsList;
	}
	
	/**
	 * Returns the index of the first non-null entry whose getIsPost is true, skipping nulls. A
	 * null list, an empty list or no posted entry gives -1.
	 */
	public int getHasVoteGoodsIndex(List<GoodsInfo> goodsList){
		
		if(goodsList!=null){
			for(int i=0;i<goodsList.size();i++){
				GoodsInfo goodsInfo = goodsList.get(i);
				
				if(goodsInfo!=null && goodsInfo.getIsPost()){
					return i;
				}
			}
		}
		return -1;
	}
	
	
	
	//已投票商品
    public static GoodsInfo getPostedGoodsInfo(List<GoodsInfo> infoList){
    	if(infoList!=null){
    	   for(int idx=0;idx<infoList.size();idx++){
    		   if(infoList.get(idx).getIsPost()){
    			   return infoList.get(idx);
    		   }
    	   }
    	}
    	return null;
    }
    
    //投票者对每个商品的价格更改了
    public static float caculatePrice(float priceSam, int voteSam, int likes , float oriPrice, float lowestPrice){
    	// This 9999 is returned unchanged whenever oriPrice is not positive.
    	float nowPrice = 9999;
		if (oriPrice > 0) {//原价大于0 有底价
			// The cast to double makes the division fractional so ceil can round up, where int
			// division would give 7/3 as 2. A voteSam of 0 with positive likes gives an infinite
			// step, which the clamp turns into lowestPrice.
			nowPrice = (float) (oriPrice - Math.ceil((double) likes/voteSam) * priceSam);
			if (nowPrice <= lowestPrice) {
				nowPrice = lowestPrice;
			}
		}
		return nowPrice;
	}
    
    public void setCurrentUserAvatar(Bitmap bitmap){
    	mCurrentUserAvatar = bitmap;
    }
    
    public Bitmap getCurrentUserAvatar(){
    	return mCurrentUserAvatar;
    }
    
    /**
     * Builds a one-button dialog on the given context. A null title leaves it untitled, and the
     * button only dismisses the dialog.
     */
    public void showAlert(String content, String title , Context context){
    	
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
    	if(title!=null){
    		alertDialog.setTitle(title);
    	}
    	alertDialog.setMessage(content);
    	alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener(){
              public void onClick(DialogInterface dialog, int which) {
            	  dialog.dismiss();
              }        	  
    	}); 
    	
    	alertDialog.create().show();
    }
}
