/*
 * Builds a form for publishing an idea with a name, a description and up to five pictures. The
 * pictures live in CoreHandle's shared mIdeaGoodsBitmapList rather than in the activity, so
 * setUploadImageList redraws the slots from that list on every resume and after each added
 * picture. The add button opens PopupPictureChosen and registers an OnTakePhotoListener with
 * CoreHandle; its callbacks scale the picture, append it and redraw. The release button posts
 * NOTIFY_START_RELEASE_IDEA to handler, which opens WaitingPopupDialog and queues an
 * UploadIdeaServiceAction with ServerHandle. That action's callbacks post success or failure back
 * to handler, which closes the dialog and, on failure, shows a toast.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.PrireLin.Services.IServiceAction;
import com.PrireLin.Services.ServerHandle;
import com.PrireLin.Services.UploadIdeaService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.ImageUtil;
import com.PrireLin.Utils.UploadImageHelper;
import com.PrireLin.ui.GoodsImageGridAdapter;
import com.PrireLin.ui.OwnerImageButton;

import java.util.HashMap;
import java.util.Map;

public class UploadIdeaActivity extends Activity
{
	private OwnerImageButton mButtonCancel = null;
	private OwnerImageButton mButtonRelease = null;
	private OwnerImageButton mButtonAddImage = null;
	private EditText mEditTextName = null;
	private EditText mEditTextContent = null;
	private EditText mEditTextDescribe = null;
	private GridView mGridViewImage = null;
	/**
	 * Slot i shows element i of the shared bitmap list.
	 */
	private ImageView[] mImageViewBitmap = new ImageView[5];
	// five image slots plus the "add image" slot
	private RelativeLayout[] mRLayoutBitmap = new RelativeLayout[6];
	private GoodsImageGridAdapter mGoodsImageGridAdapter = null;

	/**
	 * Size of the shared list at the last setUploadImageList call; the photo callbacks compare it
	 * with 5 to cap the list.
	 */
	private int mCurrentImageCount = 0;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// Set before super.onCreate so the translucent, title-less theme is in place when the
		// window is built.
		setTheme( android.R.style.Theme_Translucent_NoTitleBar );
		super.onCreate( savedInstanceState );
		
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

		setContentView( R.layout.layout_activity_upload_idea );

		// Must follow setContentView, because every lookup searches that layout, and must come
		// before onResume, which reads the fields it fills.
		initControls();
		//end public void onCreate( Bundle savedInstanceState )
	}

	@Override 
	protected void onResume()
	{
		super.onResume();

		// Pictures added to the shared list while another screen was on top appear when this one
		// returns.
		setUploadImageList();
		//end protected void onResume()
	}

	public void initControls()
	{
		initButton();
		initEditText();
		initImageView();
		initLayout();
		//end public void initControls()
	}

	public void initButton()
	{
		{
			mButtonCancel = (OwnerImageButton)findViewById( R.id.button_cancel );
			mButtonCancel.setButtonDrawables( R.drawable.image_button_orange, R.drawable.image_button_orange_pt );
			mButtonCancel.setOnClickListener( mButtonClickListener );
		}
		
		{
			mButtonRelease = (OwnerImageButton)findViewById( R.id.button_release );
			mButtonRelease.setButtonDrawables( R.drawable.image_button_orange, R.drawable.image_button_orange_pt );
			mButtonRelease.setOnClickListener( mButtonClickListener );
		}
		
		{
			mButtonAddImage = (OwnerImageButton)findViewById( R.id.button_add_image );
			mButtonAddImage.setButtonDrawables( R.drawable.image_button_add, R.drawable.image_button_add_pt );
			mButtonAddImage.setOnClickListener( mButtonClickListener );
		}
		//end public void initButton()
	}

	public void initImageView()
	{
		{
			mImageViewBitmap[0] = (ImageView)findViewById( R.id.image_bitmap_1 );
			mImageViewBitmap[1] = (ImageView)findViewById( R.id.image_bitmap_2 );
			mImageViewBitmap[2] = (ImageView)findViewById( R.id.image_bitmap_3 );
			mImageViewBitmap[3] = (ImageView)findViewById( R.id.image_bitmap_4 );
			mImageViewBitmap[4] = (ImageView)findViewById( R.id.image_bitmap_5 );
		}
		//end public void initImageView()
	}

	public void initEditText()
	{
		{
			mEditTextName = (EditText)findViewById( R.id.edit_input_name );
			mEditTextContent = (EditText)findViewById( R.id.edit_input_content );
			mEditTextDescribe = (EditText)findViewById( R.id.edit_input_describe );
		}
		//end public void initEditText()
	}

	public void initGridView()
	{
		{
			mGridViewImage = (GridView)findViewById( R.id.gridview_image_list );
			mGoodsImageGridAdapter = new GoodsImageGridAdapter( this );
			mGoodsImageGridAdapter.setImageList( CoreHandle.getInstance().mIdeaGoodsBitmapList );
			mGridViewImage.setAdapter( mGoodsImageGridAdapter );
		}
	}

	public void initLayout()
	{
		{
			mRLayoutBitmap[0] = (RelativeLayout)findViewById( R.id.r_layout_bitmap_1 );
			mRLayoutBitmap[1] = (RelativeLayout)findViewById( R.id.r_layout_bitmap_2 );
			mRLayoutBitmap[2] = (RelativeLayout)findViewById( R.id.r_layout_bitmap_3 );
			mRLayoutBitmap[3] = (RelativeLayout)findViewById( R.id.r_layout_bitmap_4 );
			mRLayoutBitmap[4] = (RelativeLayout)findViewById( R.id.r_layout_bitmap_5 );
			mRLayoutBitmap[5] = (RelativeLayout)findViewById( R.id.r_layout_add_image );
		}
		//end public void initLayout()
	}

	/**
	 * Slot i is shown with bitmap i while i is below the list size, later slots are hidden, and
	 * the add button shows only under five pictures. With 2 bitmaps, slots 0 and 1 show, slots 2
	 * to 4 are gone and the add button is visible. With 5 or more, only the first five show and
	 * the add button is gone.
	 */
	public void setUploadImageList()
	{
		mCurrentImageCount = CoreHandle.getInstance().mIdeaGoodsBitmapList.size();

		for( int i = 0; i < 5; i++ )
		{
			if( i < mCurrentImageCount )
			{
				Bitmap tempBitmap = CoreHandle.getInstance().mIdeaGoodsBitmapList.get( i );

				// A null bitmap or missing view leaves that slot as it was instead of hiding it.
				if( mImageViewBitmap[i] != null && tempBitmap != null )
				{
					mImageViewBitmap[i].setImageBitmap( tempBitmap );

					// The frame shares the image's index; the sixth frame, which holds the
					// add-image button, is never changed here.
					mRLayoutBitmap[i].setVisibility( ImageView.VISIBLE );
				}
				//end if( mImageViewBitmap[i] != null && tempBitmap != null )
			}
			else
			{
				mRLayoutBitmap[i].setVisibility( ImageView.GONE );
			}
			//end for( int i = 0; i < 5; i++ )
		}

		if( mCurrentImageCount < 5 )
		{
			mButtonAddImage.setVisibility( ImageView.VISIBLE );
		}
		else
		{
			mButtonAddImage.setVisibility( ImageView.GONE );
		}
		//end public void setUploadImageList()
	}

	/**
	 * Shared by all three buttons and dispatched on the clicked view's id.
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			switch( v.getId() )
			{
				case R.id.button_cancel:
				{
					finish();
					// Called right after finish so the exit uses the left-to-right slide.
					overridePendingTransition( R.anim.move_in_left, R.anim.move_out_right );
				}
				break;
				case R.id.button_release:
				{
					// Only a logged-in user can publish, and the upload itself is deferred to
					// handler. Without a user the login screen opens full screen and the form is
					// kept.
					if( CoreHandle.getInstance().getCurrentUserInfo() != null )
					{
						Message messageStartRelease = new Message();

						messageStartRelease.what = NOTIFY_START_RELEASE_IDEA;

						handler.sendMessage( messageStartRelease );
					}
					else
					{
						Intent intentLogin = new Intent( CoreHandle.getInstance().getMainActivity(), LoginActivity.class );
						intentLogin.putExtra( "isshowfullscreen", true );
						startActivity( intentLogin );
						overridePendingTransition( R.anim.move_in_right, R.anim.move_out_left );
					}
				}
				break;
				case R.id.button_add_image:
				{
			Intent intentPopup = new Intent( UploadIdeaActivity.this, PopupPictureChosen.class );
			startActivity( intentPopup );
			
			// Registered after the picker is started; its callbacks append to the shared list and
			// redraw this activity's slots.
			CoreHandle.getInstance().setTakePhotoListener( new OnTakePhotoListener() );
				}
				break;
				default:
				break;
			}
		}
	};

	/**
	 * Both paths scale the picture to 360 by 640 with ImageUtil, append it only while the count
	 * from the last redraw is under five, then redraw.
	 */
	public class OnTakePhotoListener implements PopupPictureChosen.OnTakePhotoListener
	{
		@Override
		public void onTakePhoto( Bitmap tempBitmap )
		{
			if( tempBitmap != null )
			{
				Bitmap scaleBitmap = ImageUtil.scaleImageResolution( tempBitmap, 360, 640 );
				
				if( scaleBitmap != null )
				{
					// A picture that arrives when five are already held is dropped without a
					// message.
					if( mCurrentImageCount < 5 )
					{
						CoreHandle.getInstance().mIdeaGoodsBitmapList.add( scaleBitmap );
						setUploadImageList();
					}
					//end if( mCurrentImageCount < 5 )
				}
				//end if( scaleBitmap != null )
			}
		}

		@Override
		public void onGetPhotoFromPhone( String bitmapFilePath )
		{
			// A null or empty path is ignored.
			if( bitmapFilePath != null && !bitmapFilePath.equals("") )
			{
				// BitmapFactory.decodeFile returns null for a file it cannot decode, so such a
				// pick adds nothing.
				Bitmap tempBitmap = BitmapFactory.decodeFile( bitmapFilePath );

				if( tempBitmap != null )
				{
					Bitmap destBitmap = ImageUtil.scaleImageResolution( tempBitmap,
							360, 640 );
					
					if( mCurrentImageCount < 5 )
					{
						if( destBitmap != null )
						{
							CoreHandle.getInstance().mIdeaGoodsBitmapList.add( destBitmap );
							setUploadImageList();
						}
						//end if( destBitmap != null )
					}
					//end if( mCurrentImageCount < 5 )

					tempBitmap.recycle();
				}
				//end if( tempBitmap != null )
			}
			//end if( bitmapFilePath != null && !bitmapFilePath.equals("") )
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// Back leaves with the same slide as cancel; returning true keeps the default back
		// handling from running as well.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
		{
			finish();
			overridePendingTransition( R.anim.move_in_left, R.anim.move_out_right );
			return true;
		}
		else
		{
			return super.onKeyDown( keyCode, event );
		}
		//end public boolean onKeyDown( int keyCode, KeyEvent event )
	}

	/**
	 * The start code is posted by the release button; the success and failure codes come from
	 * UploadIdeaServiceAction.
	 */
	public static final int NOTIFY_START_RELEASE_IDEA 			= 1;
	public static final int NOTIFY_START_RELEASE_IDEA_SUCCESS 	= 2;
	public static final int NOTIFY_START_RELEASE_IDEA_FAILURE 	= 3;
	/**
	 * The no-argument Handler binds to the looper of the thread that built the activity. Messages
	 * sent from the service-action callbacks are therefore handled on that thread, where views,
	 * dialogs and toasts can be touched.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case NOTIFY_START_RELEASE_IDEA:
				{
					// Opened before the action is queued; the success and failure branches close
					// it through WaitingPopupDialog.stopWaitingDialog.
					Intent intentPopup = new Intent( UploadIdeaActivity.this, WaitingPopupDialog.class );
					startActivity( intentPopup );
					
					UploadIdeaServiceAction tempServiceAction = new UploadIdeaServiceAction();
					// The release button posts this code only after it finds a current user.
					tempServiceAction.mUserId = CoreHandle.getInstance().getCurrentUserInfo().getUserId();
					tempServiceAction.mName = mEditTextName.getText().toString();
					tempServiceAction.mContent = mEditTextDescribe.getText().toString();
					// with no photo added the request goes without one, and the server's refusal is shown
					if( CoreHandle.getInstance().mIdeaGoodsBitmapList.size() > 0 )
					{
						tempServiceAction.mPhotoData = ImageUtil.convertBitampToBytes( CoreHandle.getInstance().mIdeaGoodsBitmapList.get( 0 ) );
					}
					
					// From here the outcome returns only through UploadIdeaServiceAction's
					// callbacks, which post the success or failure code.
					ServerHandle.getServerHandle().pushServiceAction( tempServiceAction );
				}
				break;
				case NOTIFY_START_RELEASE_IDEA_SUCCESS:
				{
					WaitingPopupDialog.stopWaitingDialog();
				}
				break;
				case NOTIFY_START_RELEASE_IDEA_FAILURE:
				{
					WaitingPopupDialog.stopWaitingDialog();
					
					// For a network failure, doServiceError has just put the connection-error
					// string into UploadIdeaService.mStrMessage before posting this code.
					Toast.makeText( UploadIdeaActivity.this, UploadIdeaService.getErrorMsg(), 2000 ).show();
				}
				break;
				default:
				break;
			}
			
			super.handleMessage( msg );
		}
	};

	/**
	 * Carries the form values into ServerHandle. doSendRequest builds and posts the request, and
	 * doGetResponse and doServiceError turn the outcome into handler messages.
	 */
	public class UploadIdeaServiceAction implements IServiceAction
	{
		/**
		 * -1 means no user; doSendRequest sends nothing while this, mName or mContent is unset.
		 */
		public int mUserId = -1;
		public String mName = null;
		public String mContent = null;
		public byte[] mPhotoData = null;
		
		@Override
		public String doSendRequest()
		{
			String strResponseData = null;
			String serverURL = GlobalProfile.getServerURL() + "?ct=creative&ac=upload";
					
					
			// A failed check, or an exception during the post, leaves the result null.
			if( mUserId != -1 && mContent != null && mName != null )
			{
				try
				{
					Map<String, String> params = new HashMap<String, String>();
					params.put( "userid", Integer.toString( mUserId ) );
					params.put( "name", mName );
					params.put( "content", mContent );
					
					// every selected image is uploaded under a time-based name
					Map<String, byte[]> files = new HashMap<String, byte[]>();
					// The shared list is read when the request is sent, not when the action was
					// filled, so every picture it holds at that moment is sent.
					for( int i = 0; i < CoreHandle.getInstance().mIdeaGoodsBitmapList.size(); i++ )
					{
						// Appending the index gives each picture in one request its own key, so
						// three pictures get the time-based name followed by 0, 1 and 2.
						String photoName = CoreHandle.getPhotoNameByTime() + i;
						
						files.put( photoName, ImageUtil.convertBitampToBytes( CoreHandle.getInstance().mIdeaGoodsBitmapList.get( i ) ) );
						
						Log.i( GlobalProfile.getDebugTag(), "push picture:" + photoName );
					}
					// The text fields and the picture bytes go out in one post, and the response
					// text becomes the return value.
					strResponseData = UploadImageHelper.post2( serverURL, params, files );					
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			//end if( mUserId != -1 && mContent != null && mName != null )
			
			return strResponseData;
		}

		@Override
		public void doGetResponse( String responseData )
		{
			// Only a non-null response is parsed; a null one posts no message here.
			if( responseData != null )
			{
				Log.i( GlobalProfile.getDebugTag(), "responseData:" + responseData );
				
				// A false result leads handler to close the dialog and show the service's error
				// text.
				if( UploadIdeaService.parserJSONData( responseData ) )
				{
					Message messageSuccess = new Message();
					messageSuccess.what = NOTIFY_START_RELEASE_IDEA_SUCCESS;
					handler.sendMessage( messageSuccess );
				}
				else
				{
					Message messageFailure = new Message();
					messageFailure.what = NOTIFY_START_RELEASE_IDEA_FAILURE;
					handler.sendMessage( messageFailure );
				}
				//end if( UploadIdeaService.parserJSONData( responseData ) )
			}
			//end if( responseData != null )
		}
		
		@Override
		public void doServiceError() 
		{
			// Stored before the failure code is posted so that the handler's toast shows this
			// text.
			UploadIdeaService.mStrMessage = getResources().getString( R.string.network_connection_error );
			
			Message messageError = new Message();
			messageError.what = NOTIFY_START_RELEASE_IDEA_FAILURE;
			handler.sendMessage( messageError );
			//end public void doServiceError()
		}
	}
}
//end public class UploadIdeaActivity extends Activity
