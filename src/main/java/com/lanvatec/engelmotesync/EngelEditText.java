/*
 * EditText that reports the release of the Back key, together with its current text, to a
 * registered listener before the input method handles the key.
 */
package com.lanvatec.engelmotesync;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EngelEditText extends EditText {
	
    private EngelEditTextListener mOnImeBack;

    public EngelEditText(Context context) {
        super(context);
        }

        public EngelEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EngelEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Only the key-up of Back triggers, so one press notifies once; with no listener set
            // nothing is reported.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
            	&& event.getAction() == KeyEvent.ACTION_UP 
            	&& mOnImeBack != null)
                mOnImeBack.onImeBack(this, this.getText().toString());

            // The event is still dispatched, so normal Back handling continues after the listener
            // runs.
            return super.dispatchKeyEvent(event);
        }

        public void setOnEditTextImeBackListener(EngelEditTextListener listener) {
            mOnImeBack = listener;
        }
        
        public interface EngelEditTextListener {
            public void onImeBack(EngelEditText ctrl, String text);
        }

}
