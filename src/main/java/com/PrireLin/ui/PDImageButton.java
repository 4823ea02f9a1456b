/*
 * Abstract base for RelativeLayout buttons that repaint themselves on press and focus. Each
 * constructor attaches a touch listener and a focus listener, and both feed state changes into
 * onGetFocus, which subclasses implement to change their look. Subclasses also supply initControls
 * to build their children.
 */
package com.PrireLin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class PDImageButton extends RelativeLayout {

    // Each subclass constructor calls initControls once, after its own fields are initialised.
    public PDImageButton(Context context) {
        super(context);

        setOnTouchListener(new ButtonTouchListener());
        setOnFocusChangeListener(new ButtonFocusChangeListener());
    }

    public PDImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(new ButtonTouchListener());
        setOnFocusChangeListener(new ButtonFocusChangeListener());
    }

    public PDImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener(new ButtonTouchListener());
        setOnFocusChangeListener(new ButtonFocusChangeListener());
    }

    public abstract void initControls(Context context);

    public abstract void onGetFocus(View view, boolean bFocus);

    private class ButtonTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // DOWN highlights, UP and CANCEL restore, and MOVE follows the view's current pressed
            // state.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onGetFocus(view, true);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onGetFocus(view, false);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (view.isPressed()) {
                        onGetFocus(view, true);
                    } else {
                        onGetFocus(view, false);
                    }
                    break;

                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs, including click detection.
            return false;
        }
    }

    private class ButtonFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                onGetFocus(v, true);

                // Gaining focus while in touch mode also fires a click, so a tap that focuses the
                // button triggers its click listener.
                if (v.isInTouchMode()) {
                    v.performClick();
                }
            } else {
                onGetFocus(v, false);
            }
        }

    }
}
