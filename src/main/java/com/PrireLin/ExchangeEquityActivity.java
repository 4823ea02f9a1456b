/*
 * Lets the user convert integral into equity or back at 66 to 1, previews the result while they
 * type, and sends the exchange to the server. The values passed in the starting Intent fill the
 * balance labels. The two radio buttons set mCurrentExchangeMode, which the text watcher, the
 * request URL and the response handler all read. Tapping exchange shows WaitingPopupDialog and
 * sends a GET request through mAsyncHttpClient. mResponseHandler closes that dialog and, when the
 * answer parses as a success, adjusts the shown balances locally and sets the CoreHandle reload
 * flag.
 */
package com.PrireLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireLin.Services.ExchangeIntegralOrEquityService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.ui.OwnerImageButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
* @ClassName: ExchangeEquityActivity
* @Description: 积分兑换活力值界面
*
 */
public class ExchangeEquityActivity extends Activity
{
	/**
	 * Mode values kept in mCurrentExchangeMode. They are final with constant values, so they can
	 * be switch case labels; they map to request type 1 and 2 in that order.
	 */
	public final int EXCHANGE_EQUITY_MODE_EQUITY = 0;
	public final int EXCHANGE_EQUITY_MODE_INTEGRAL = 1;
	
	private OwnerImageButton 		mButtonReturn = null ;
	private OwnerImageButton 		mButtonExchange = null ;
	private EditText				mEditTextExchangeValue = null ;
	public TextView					mTextViewExchangeFormula = null ;
	public TextView					mTextViewExchangeRawUnit = null ;
	public TextView					mTextViewExchangeResult = null ;
	public TextView					mTextViewExchangeResultUnit = null ;
	public TextView					mTextViewMyIntegral = null ;
	public TextView					mTextViewMyEquity = null ;
	public RadioButton 				mRadioButtonEquity = null ;
	public RadioButton 				mRadioButtonIntegral = null ;
	
	/**
	 * The text watcher reads this to pick the preview formula, the exchange click reads it to pick
	 * the type parameter, and the response handler reads it to pick how the balances change; only
	 * mCheckChangeListener writes it.
	 */
	public int						mCurrentExchangeMode = EXCHANGE_EQUITY_MODE_EQUITY ;	//0:积分换活力值；1：活力值换积分
	
	/**
	 * Stays -1 when the Intent carries no user_id, and then the userid parameter is left out of
	 * the request.
	 */
	public int						mUserId	= -1 ;		
	/**
	 * Local copies of the balances. They change only after a successful exchange and are never
	 * read back from the server here.
	 */
	public int						mMyIntegral = 0 ;
	public int						mMyEquity	= 0 ;
	
	public AsyncHttpClient 			mAsyncHttpClient = new AsyncHttpClient(); 
	// loopj 1.4.4 holds a handler only weakly while its answer waits for the main thread, so a
	// garbage collection could drop the answer; the handler is kept here.
	private AsyncHttpResponseHandler mResponseHandler = getResponseHandler();
	
	/**
	 * The theme is set before super.onCreate and setContentView so the views are built with it.
	 * The Intent extras are read before initControls because initTextView prints them.
	 */
	public void onCreate( Bundle savedInstanceState )
	{
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate( savedInstanceState );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView( R.layout.layout_activity_exchange_equity );
        mUserId 		= getIntent().getIntExtra( "user_id", -1 ) ;
        mMyIntegral	= getIntent().getIntExtra( "my_integral", 0 ) ;
        mMyEquity	= getIntent().getIntExtra( "my_equity", 0 ) ;
        initControls() ;
	}
	
    /**
     * Order matters here. initRadioButton checks a radio button, which fires mCheckChangeListener,
     * and that listener writes to the text views, the exchange button and the edit text, so all of
     * those must be found first.
     */
    public void initControls()
    {
    	initTextView() ;
    	initButton() ;
    	initEditText() ;
    	initRadioButton() ;
    }

  //初始化选择按钮
    public void initRadioButton()
    {
    	mRadioButtonEquity = (RadioButton)findViewById( R.id.radiobutton_exchange_equity ) ;
    	mRadioButtonEquity.setOnCheckedChangeListener( mCheckChangeListener ) ;
    	mRadioButtonIntegral = (RadioButton)findViewById( R.id.radiobutton_exchange_integral ) ;
    	mRadioButtonIntegral.setOnCheckedChangeListener( mCheckChangeListener ) ;
    	
    	// Checking this runs the listener for equity mode, which sets the formula, the unit labels
    	// and the button text at start without a separate call.
    	mRadioButtonEquity.setChecked( true ) ;
    }
    
    public void initTextView()
    {
    	mTextViewExchangeFormula 	= (TextView)findViewById( R.id.text_exchange_formula ) ;
    	mTextViewExchangeRawUnit 	= (TextView)findViewById( R.id.text_exchange_raw_unit ) ;
    	mTextViewExchangeResult 	= (TextView)findViewById( R.id.text_exchange_result ) ;
    	mTextViewExchangeResultUnit = (TextView)findViewById( R.id.text_exchange_result_unit ) ;
    	mTextViewMyIntegral 		= (TextView)findViewById( R.id.text_my_integral ) ;
    	mTextViewMyEquity 			= (TextView)findViewById( R.id.text_my_equity ) ;
    	
    	// Each label is its resource prefix followed by the balance from the Intent, so a missing
    	// my_integral extra shows the prefix followed by 0.
    	mTextViewMyIntegral.setText( getResources().getString( R.string.exchange_equity_my_integral ) + Integer.toString(mMyIntegral) );
    	mTextViewMyEquity.setText( getResources().getString( R.string.exchange_equity_my_equity ) + mMyEquity );
    }
    
    public void initButton()
    {
    	mButtonReturn = (OwnerImageButton)findViewById( R.id.button_return ) ;
        mButtonReturn.setButtonDrawables( R.drawable.image_button_return, R.drawable.image_button_return_pt );
        mButtonReturn.setOnClickListener( mButtonClickListener );
        
        mButtonExchange = (OwnerImageButton)findViewById( R.id.button_exchange ) ;
        mButtonExchange.setButtonDrawables( R.drawable.image_button_orange, R.drawable.image_button_orange_pt );
        mButtonExchange.setOnClickListener( mButtonClickListener );
    }
    
    public void initEditText()
    {
    	mEditTextExchangeValue = (EditText)findViewById( R.id.edit_exchange_value ) ;
    	// Recomputes the preview on every edit. Empty text shows only the equal-sign prefix;
    	// otherwise the number goes through getEquity or getIntegral according to the current
    	// mode.
    	mEditTextExchangeValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String tempStr = mEditTextExchangeValue.getText().toString() ;
				if( tempStr.length() > 0 )
				{
					try
					{
						if( mCurrentExchangeMode == EXCHANGE_EQUITY_MODE_EQUITY )
						{
							// For example, typing 200 in equity mode shows the prefix followed by
							// 3.
							mTextViewExchangeResult.setText( getResources().getString( R.string.exchange_equity_equal ) + getEquity(Integer.valueOf(tempStr)) );
						}
						else
						{
							mTextViewExchangeResult.setText( getResources().getString( R.string.exchange_equity_equal ) + getIntegral(Integer.valueOf(tempStr)) );
						}
					}
					catch( NumberFormatException e )
					{
						// more digits than an int holds: no result to show
						mTextViewExchangeResult.setText( getResources().getString( R.string.exchange_equity_equal ) );
					}
				}
				else
				{
					mTextViewExchangeResult.setText( getResources().getString( R.string.exchange_equity_equal ) );
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editText) 
			{	
				
			}
		});
    }
    
    /**
    * @Title: setCurrentExchangeMode 
    * @Description: 设置当前积分兑换活力值模式 
    * @param mode
     */
    private void setCurrentExchangeMode( int mode )
    {
    	switch ( mode )
    	{
    		case EXCHANGE_EQUITY_MODE_EQUITY:
    		{
    			changeToEquityMode() ;
    			break ;
    		}
    		case EXCHANGE_EQUITY_MODE_INTEGRAL:
    		{
    			changeToIntegralMode() ;
    			break ;
    		}
    	}
    }
    
    /**
    * @Title: changeToEquityMode 
    * @Description: 切换到用户积分兑换活力值模式
     */
    private void changeToEquityMode()
    {
    	mTextViewExchangeFormula.setText( getResources().getString( R.string.exchange_equity_equity_formula ) ) ;
		mTextViewExchangeRawUnit.setText( getResources().getString( R.string.exchange_equity_integral ) ) ;
		mTextViewExchangeResultUnit.setText( getResources().getString( R.string.exchange_equity_equity ) ) ;
		mButtonExchange.setText( getResources().getString( R.string.exchange_equity_exchange_equity ) );
    }
    
    /**
    * @Title: changeToIntegralMode 
    * @Description: 切换到用户活力值兑换积分模式
     */
    private void changeToIntegralMode()
    {
    	mTextViewExchangeFormula.setText( getResources().getString( R.string.exchange_equity_integral_formula )  ) ;
	    mTextViewExchangeRawUnit.setText( getResources().getString( R.string.exchange_equity_equity ) ) ;
	    mTextViewExchangeResultUnit.setText( getResources().getString( R.string.exchange_equity_integral ) ) ;
	    mButtonExchange.setText( getResources().getString( R.string.exchange_equity_exchange_integral )  );
    }
    
    /**
    * @Title: getEquity 
    * @Description: 返回输入的积分在66：1下兑换的活力值数 
    * @param integral 要兑换的积分数
    * @return
     */
    public String getEquity( int integral )
    {
    	// Float division and then floor drop any remainder: 200 gives 200/66 = 3.03, floored to 3,
    	// and 65 gives 0.
    	return Integer.toString((int) Math.floor( integral / 66.0f )) ;
    }
    
    /**
    * @Title: getIntegral 
    * @Description: 返回兑换的活力值在66:1情况下兑换的积分
    * @param equity
    * @return
     */
    public String getIntegral( int equity )
    {
    	// This direction leaves no remainder: 3 equity gives 3*66 = 198 integral.
    	return Integer.toString( equity * 66 ) ;
    }
    
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			if( isChecked )
			{
				switch( buttonView.getId() )
				{
					case R.id.radiobutton_exchange_equity:
					{
						// The field is set before setCurrentExchangeMode and before the edit text
						// is reset below, so the recomputed preview uses the new direction.
						mCurrentExchangeMode = EXCHANGE_EQUITY_MODE_EQUITY ;
						mRadioButtonEquity.setTextColor( getResources().getColor( R.color.Orange ) );
						mRadioButtonIntegral.setTextColor( getResources().getColor( R.color.Black ) );
						setCurrentExchangeMode( EXCHANGE_EQUITY_MODE_EQUITY ) ;
						break ;
					}
					case R.id.radiobutton_exchange_integral:
					{
						mCurrentExchangeMode = EXCHANGE_EQUITY_MODE_INTEGRAL ;
						mRadioButtonEquity.setTextColor( getResources().getColor( R.color.Black ));
						mRadioButtonIntegral.setTextColor( getResources().getColor( R.color.Orange ) );
						setCurrentExchangeMode( EXCHANGE_EQUITY_MODE_INTEGRAL ) ;
						break ;
					}
				}
				// the result line is worked out again for the new direction
				mEditTextExchangeValue.setText( mEditTextExchangeValue.getText().toString() ) ;
				// setText moves the cursor to the start, so it is put back at the end of the text
				// for further typing.
				mEditTextExchangeValue.setSelection( mEditTextExchangeValue.length() ) ;
			}
		}
    };
    
    private View.OnClickListener mButtonClickListener = new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		switch( v.getId() )
    		{
	    		case R.id.button_return:
	    		{
	    			onBack() ;
	    			break ;
	    		}
	    		case R.id.button_exchange:
	    		{
	    			// Only non-empty text is sent. The number itself is not checked here, so the
	    			// text goes into the convert parameter exactly as typed.
	    			if( mEditTextExchangeValue != null && mEditTextExchangeValue.getText().toString() != null && mEditTextExchangeValue.getText().toString().length() > 0 )
					{
			    		Intent intent = new Intent();
					    // The waiting dialog stays up until mResponseHandler calls
					    // WaitingPopupDialog.stopWaitingDialog on success or on failure.
					    intent.setClass( ExchangeEquityActivity.this, WaitingPopupDialog.class );
					    startActivity( intent );
					    
					    // Built as a GET query: the type comes first, then userid if it is known,
					    // then convert with the typed value, for example
					    // ...&type=1&userid=7&convert=200.
					    String strURL = GlobalProfile.getServerURL() + "?ct=users&ac=integralOrequity" ;
					    if( mCurrentExchangeMode == EXCHANGE_EQUITY_MODE_EQUITY )
					    {
					    	strURL += "&type=1" ;
					    }
					    else if( mCurrentExchangeMode == EXCHANGE_EQUITY_MODE_INTEGRAL )
					    {
					    	strURL += "&type=2" ;
					    }
					    if( mUserId != -1 )
					    {
					    	strURL += "&userid=" + mUserId;
					    }
					    strURL = strURL + "&convert=" + mEditTextExchangeValue.getText().toString() ;
					    Log.i( GlobalProfile.getDebugTag(), strURL ) ;
					    // The 10000 ms timeout is set on every tap before the request. A request
					    // that runs past it ends in onFailure.
					    mAsyncHttpClient.setTimeout( 10000 );
					    mAsyncHttpClient.get( ExchangeEquityActivity.this, strURL, mResponseHandler );
					}
					else
					{
						Toast.makeText( ExchangeEquityActivity.this, getResources().getString( R.string.exchange_equity_value_check ), 2000 ).show() ;
					}
	    			break ;
	    		}
    		}
    	}
    };
    
    /**
     * Both the return button and the back key come here. finish is called first, and
     * overridePendingTransition then sets the slide animation used for leaving.
     */
    public void onBack()
    {
    	finish() ;
		overridePendingTransition( R.anim.move_in_left, R.anim.move_out_right );
    }
    
    public boolean onKeyDown( int keyCode, KeyEvent event )
 	{
 		boolean returnValue = false ;
 		// The back key goes through onBack and is reported as handled; every other key gets the
 		// default handling.
 		if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) )
 		{
 			onBack() ;
 			returnValue = true ;
 		}
 		else
 		{
 			returnValue = super.onKeyDown( keyCode, event );
 		}
 		return returnValue ;
 	}
    
	protected AsyncHttpResponseHandler getResponseHandler()
	{
		return new AsyncHttpResponseHandler()
		{
			@Override
			public void onStart() 
			{

			}
			
			@Override
			public void onSuccess( int statusCode, Header[] headers, byte[] response ) 
			{
				// The waiting dialog closes first, so it goes away whatever the answer says.
				WaitingPopupDialog.stopWaitingDialog() ;
				String strResponseData = new String( response );
				if( strResponseData != null )
				{
					Log.i( GlobalProfile.getDebugTag(), strResponseData ) ;
					// A true parse means the server accepted the exchange. The new balances are
					// then worked out locally from the typed value rather than read from the
					// answer.
					if( ExchangeIntegralOrEquityService.parserJSONData( strResponseData ) )
					{
						CoreHandle.getInstance().mIsNeedReloadUserInfo = true ;
						String valueString = mEditTextExchangeValue.getText().toString() ;
						int value = Integer.valueOf( valueString ) ;
						if( mCurrentExchangeMode == EXCHANGE_EQUITY_MODE_EQUITY )
						{
							// Only whole units are exchanged: 200 integral in this mode adds 3
							// equity and takes 3*66 = 198 integral, so the user keeps the other 2.
							mMyEquity = mMyEquity + (int)Math.floor( (float)value / 66.0f ) ;
							mMyIntegral = mMyIntegral - (int)Math.floor( (float)value / 66.0f )*66 ;
						}
						else if ( mCurrentExchangeMode == EXCHANGE_EQUITY_MODE_INTEGRAL )
						{
							// In this direction, taking away 5 equity adds 5*66 = 330 integral.
							mMyEquity = mMyEquity - value ;
							mMyIntegral = mMyIntegral + value*66 ;
						}
						mTextViewMyIntegral.setText( getResources().getString( R.string.exchange_equity_my_integral ) + mMyIntegral );
				    	mTextViewMyEquity.setText( getResources().getString( R.string.exchange_equity_my_equity ) + mMyEquity );
						// The service message appears as a toast on success; after a failed parse
						// it appears in a dialog instead.
						Toast.makeText( ExchangeEquityActivity.this, ExchangeIntegralOrEquityService.getErrorMsg(), 2000 ).show() ;
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder( ExchangeEquityActivity.this );
						builder.setMessage( ExchangeIntegralOrEquityService.getErrorMsg() );
						builder.setPositiveButton( "确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss() ;
							}
						});
						builder.create().show() ;
					}
				}
			}
			
			@Override
			public void onFailure( int statusCode, Header[] headers, byte[] errorResponse, Throwable e ) 
			{
				// Any HTTP or connection failure closes the waiting dialog and shows the generic
				// network error, without a server message.
				WaitingPopupDialog.stopWaitingDialog() ;
				Toast.makeText( ExchangeEquityActivity.this, getResources().getString( R.string.network_connection_error ), 2000 ).show() ;
			}
		};
	}
}
