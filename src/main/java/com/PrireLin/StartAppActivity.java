/*
 * Shows a splash layout for about one second, then opens MainActivity. onCreate starts a worker
 * thread running LoadingAppThread, and after roughly 1000 ms the worker posts NOTIFY_START_APP to
 * handler. handler then closes this screen and starts MainActivity with a slide animation. The
 * volatile mIsExitAppThread flag is shared by the UI thread and the worker, which lets the back
 * key stop the worker before it posts.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

public class StartAppActivity extends Activity {
	
	// 开启主Activity的消息宏定义
	public static final int NOTIFY_START_APP = 1;
	
	private volatile boolean mIsExitAppThread = false;
	private Thread mMainWorkThread = null;
	
	// 处理不同消息的句柄
	Handler handler = new Handler() {
		// 重写其handlerMessage方法
		@Override
		public void handleMessage(Message message) {
			// 区分不同的消息
			switch (message.what) {
				// 开启主Activity
				case NOTIFY_START_APP: 
				{
					// 关闭当前Activity
					finish();
					Intent intent = new Intent(StartAppActivity.this, MainActivity.class);
					startActivity(intent);
					// 从右进入，从左边滑出
					overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
				}
				break;
			}
			super.handleMessage(message);
		}
	};

	/*
	 * 重载Activity的onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// 设置透明无标题主题
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		// 调用APP onCreate方法
		super.onCreate(savedInstanceState);
		
		//设置屏幕方向保持纵向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 设置显示启动界面的布局
		setContentView(R.layout.layout_activity_main);
		
		//启动一个新的线程，开始数据的加载
		mIsExitAppThread = false;
		mMainWorkThread = new Thread(new LoadingAppThread());
		mMainWorkThread.start();
	}
	
	/*
	 * 重载Activity的onDestroy方法
	 */
	@Override
	public void onDestroy() {
			
		// 调用onDestroy方法
		super.onDestroy();
	}
	
	/*
	 * 重载KeyDown按键响应事件
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键退出
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
    		// 停止处理线程
    		mIsExitAppThread = true;
    		
    		// 等待处理线程结束
    		if(mMainWorkThread != null && mMainWorkThread.isAlive()){
    			// Back sets the flag and then blocks the UI thread until the worker returns, which
    			// takes at most one 250 ms sleep. A worker that is still sleeping therefore exits
    			// its loop without sending the start message.
    			try {  
    				mMainWorkThread.join();
    			} catch (InterruptedException e) {  
    				e.printStackTrace();  
    			}  
    			mMainWorkThread = null;
    		}
    	}
    	
    	// 默认返回处理
        return super.onKeyDown(keyCode, event);
    }
	
    /*
     * 加载应用程序时的进度显示处理数据的线程进程
     */
	class LoadingAppThread implements Runnable{
		@Override
		public void run() {		
			
			long startTime = System.currentTimeMillis();
			
			// 循环处理, 当程序没有退出时.
			while(!mIsExitAppThread){
				// 比较当前时间，如果不超过Loading Time的时间则睡眠继续
				if((System.currentTimeMillis() - startTime) < 1000L){
					try {
						//每次睡眠250ms
						Thread.sleep(250);	
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}
				// 如果超过Loading Time的时间则发送关闭当前Activity的消息
				else{
					// 循环退出，事件处理线程退出
					mIsExitAppThread = true;
					
					// 设置消息,并发送相应消息
					Message message = new Message();
					message.what = StartAppActivity.NOTIFY_START_APP;
					// handler was created on the UI thread, so handleMessage runs there even
					// though this worker thread sends the message.
					handler.sendMessage(message);
					break;
				}
				
			}
		}	
	}
}
