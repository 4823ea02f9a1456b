/*
 * A PDImageButton whose content is a 69 by 69 picture with a black text label to its right,
 * centred as one group on a light grey background. initControls, called from each constructor,
 * builds the wrapper layout, picture and label, and the setters forward to those children, doing
 * nothing while they are still null. Press and focus changes reported by the base class swap the
 * background between light grey and a darker grey.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PrireLin.R;

public class PDDetailImageButton extends PDImageButton {

    /**
     * Public so callers can reach the children directly; all three stay null until initControls
     * runs.
     */
    public TextView mText = null;
    public ImageView mImage = null;
    public RelativeLayout mRLayout = null;

    public PDDetailImageButton(Context context) {
        super(context);

        initControls(context);
    }

    public PDDetailImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initControls(context);
    }

    public PDDetailImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initControls(context);
    }

    public void setText(String message) {
        if (null != mText) {
            mText.setText(message);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (null != mImage) {
            mImage.setImageBitmap(bitmap);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (null != mImage) {
            // Sets the picture's background rather than its content, so a bitmap from
            // setImageBitmap is drawn over this drawable.
            mImage.setBackgroundDrawable(drawable);
        }
    }

    public void setImageVisibility(int iVisibility) {
        if (null != mImage) {
            mImage.setVisibility(iVisibility);
        }
    }

    public void setTextVisibility(int iVisibility) {
        if (null != mText) {
            mText.setVisibility(iVisibility);
        }
    }

    @Override
    public void initControls(Context context) {

        mRLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mRLayout.setLayoutParams(layoutParam);

        // Fixed size in raw pixels; FIT_XY below stretches any picture to fill it exactly.
        RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(69, 69);
        layoutParam1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        mImage = new ImageView(context);
        // The picture needs an id because the label's RIGHT_OF rule refers to it by id.
        mImage.setId(R.id.detail_image_btn_pic);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mImage.setLayoutParams(layoutParam1);
        mRLayout.addView(mImage);

        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam2.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        layoutParam2.addRule(RelativeLayout.RIGHT_OF, mImage.getId());
        layoutParam2.leftMargin = 10;

        mText = new TextView(context);
        mText.setTextColor(Color.rgb(0x00, 0x00, 0x00));
        mText.setLayoutParams(layoutParam2);
        mRLayout.addView(mText);

        // The centred wrapper keeps picture and label together in the middle of the button
        // whatever the button's size.
        addView(mRLayout);

        setBackgroundColor(Color.rgb(0xE9, 0xE9, 0xE9));
    }

    @Override
    public void onGetFocus(View view, boolean bFocus) {
        if (bFocus) {
            // The listeners are attached to this button, so the view passed in is the button
            // itself and its whole background changes.
            view.setBackgroundColor(Color.rgb(0xD2, 0xD2, 0xD2));
        } else {
            view.setBackgroundColor(Color.rgb(0xE9, 0xE9, 0xE9));
        }
    }

}
