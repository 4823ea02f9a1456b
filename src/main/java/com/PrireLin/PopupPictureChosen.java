/*
 * Offers camera, gallery or cancel. Each choice starts the matching system activity for a result.
 * onActivityResult then hands the photo to the listener CoreHandle holds at that moment: a Bitmap
 * from the camera, or a file path from the gallery. The popup finishes whatever the outcome.
 */
package com.PrireLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Bottom popup that takes a photo with the camera or picks one from the gallery and hands it to
 * CoreHandle.getTakePhotoListener(), then closes.
 */
public class PopupPictureChosen extends Activity {

	/**
	 * Looked up in CoreHandle only when a result arrives; it is not called on a cancel, a missing
	 * result or a failed lookup.
	 */
	public interface OnTakePhotoListener {
		public void onTakePhoto(Bitmap bitmap);

		public void onGetPhotoFromPhone(String path);
	}

	/**
	 * These codes tell onActivityResult which of the two started activities returned.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_GET_PHOTO  = 2;

	private OnClickListener mButtonClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_take_photo:
				// Without an output URI the camera returns a small Bitmap in the "data" extra,
				// which onActivityResult reads.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
				break;
			case R.id.button_get_photo_from_phone:
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GET_PHOTO);
				break;
			case R.id.button_cancel:
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.layout_popup_window_chosen);

		findViewById(R.id.button_take_photo).setOnClickListener(mButtonClickListener);
		findViewById(R.id.button_get_photo_from_phone).setOnClickListener(mButtonClickListener);
		findViewById(R.id.button_cancel).setOnClickListener(mButtonClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		OnTakePhotoListener listener = CoreHandle.getInstance().getTakePhotoListener();
		// On a cancel, an empty result or no listener, nothing is passed on, but the popup still
		// finishes below.
		if (resultCode == RESULT_OK && data != null && listener != null) {
			if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null) {
				listener.onTakePhoto((Bitmap) data.getExtras().get("data"));
			} else if (requestCode == REQUEST_GET_PHOTO && data.getData() != null) {
				// The path may be null when the provider has no DATA value for the picked image.
				listener.onGetPhotoFromPhone(getPicturePath(data.getData()));
			}
		}
		finish();
	}

	private String getPicturePath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Only the first row is read; an empty cursor leaves the path null.
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}
}
