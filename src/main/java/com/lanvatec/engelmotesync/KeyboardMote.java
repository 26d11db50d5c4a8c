/*
 * Fragment that turns typing on the soft keyboard into EngelInputPacket key events sent through
 * the host's KeyboardInterface. A transparent EngelEditText holding the placeholder "engel" keeps
 * focus, and onTextChanged inspects each change: deletions send code 14, newline 28, tab 15, and
 * other characters a code from Codes with a shift flag and an accent modifier, while txtBox
 * mirrors recent characters. afterTextChanged restores the placeholder whenever the box empties,
 * so later deletions still produce changes. onHiddenChanged shows or hides the soft keyboard, and
 * Back or the Done action call dimissKeyboard on the host.
 */
package com.lanvatec.engelmotesync;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvatec.engelmotesync.utils.Codes;
import com.lanvatec.engelpackets.EngelInputPacket;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class KeyboardMote extends Fragment implements TextWatcher,
		EngelEditText.EngelEditTextListener, TextView.OnEditorActionListener {
	/**
	 * Set in onCreateView; setVisibilityKeyboard relies on it being set first.
	 */
	private static InputMethodManager keyboard;
	private EngelEditText inputBox;
	private boolean isStart = true;
	private TextView txtBox;
	private static final int TEXT_MAX_SIZE = 20;
	private static final int TEXT_MAX_SIZE2 = 35;
	private static final String INPUT_TEXT = "engel";
	KeyboardInterface mCallback;
	private View root;
	/**
	 * Guards onHiddenChanged against running before onCreateView has found the views.
	 */
	private boolean isCreated = false;
	int len = 0;
	/**
	 * True while the box holds only the restored placeholder.
	 */
	boolean isEmpty = true;

	public interface KeyboardInterface {
		public void sendKeyboardAction(EngelInputPacket code);
		public void dimissKeyboard();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (KeyboardInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (isCreated) {
			if (hidden) {
				txtBox.setText("");
				mCallback.dimissKeyboard();
			}
			setVisibilityKeyboard(!hidden);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.keyboard_view, container, false);
		inputBox = (EngelEditText) root.findViewById(R.id.inputText);
		txtBox = (TextView) root.findViewById(R.id.txt_to_show);
		inputBox.setText(INPUT_TEXT);
		// The caret sits after the placeholder, so a deletion removes its last character and still
		// registers as a change.
		inputBox.setSelection(INPUT_TEXT.length());
		isStart = true;
		isCreated = true;
		

		inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		inputBox.setOnEditorActionListener(this);
		inputBox.addTextChangedListener(this);
		inputBox.setOnEditTextImeBackListener(this);
		keyboard = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		return root;
	}

	public void setVisibilityKeyboard(boolean state) {

		if (state) {
			keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			inputBox.setVisibility(View.VISIBLE);
			// Alpha 0 keeps the box focusable but invisible, and the touch listener consumes every
			// touch so the caret cannot be moved.
			inputBox.setAlpha(0);
			inputBox.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					return true;
				}
			});
			// Restarting input before requesting focus makes the input method read the box's
			// current state.
			keyboard.restartInput(inputBox);
			inputBox.requestFocus();

		} else {
			keyboard.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

		// keep the placeholder text in the box so deletions can still be detected
		if (s.length() == 0) {
			isEmpty = true;
			inputBox.setText(INPUT_TEXT);
			inputBox.setSelection(INPUT_TEXT.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Empty text is returned unchanged.
	 */
	public String deleteLastChar(String text) {
		if (text.length() > 0)
			text = text.substring(0, text.length() - 1);
		return text;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {

		String comp = s.toString();
		
		// The text equal to the placeholder while isEmpty is set means afterTextChanged has just
		// restored it.
		if (s.length() >= 1 && comp.equals(INPUT_TEXT) && isEmpty)
		{
			mCallback.sendKeyboardAction(new EngelInputPacket(0, EngelInputPacket.KEYBOARD,
					14, 0, 0));
		}
		else 
		{
			isEmpty = false;
			// count 0 means text was removed and none inserted, handled as one deletion.
			if (count == 0 && !isEmpty) {
				txtBox.setText(deleteLastChar(txtBox.getText().toString()));
				mCallback.sendKeyboardAction(new EngelInputPacket(0, EngelInputPacket.KEYBOARD,
						14, 0, 0));
			} else {
				// Only the character at start is read, so a change that inserts several characters
				// sends one key.
				char newC = s.charAt(start);
				boolean uppercase = false;
				int special = EngelInputPacket.KEY_NONE;

				if (newC == '\n') {
					txtBox.setText("");
					mCallback.sendKeyboardAction(new EngelInputPacket(0,
							EngelInputPacket.KEYBOARD, 28, 0, 0));
				} else if (newC == '\t') {
					txtBox.setText("");
					mCallback.sendKeyboardAction(new EngelInputPacket(0,
							EngelInputPacket.KEYBOARD, 15, 0, 0));
				} else {
					if (Character.isLetter(newC)) {
						
					}

					// 'A' becomes 'a' with shift set to 1.
					if (Character.isUpperCase(newC)) {
						newC = Character.toLowerCase(newC);
						uppercase = true;
					}
					

					// Each pattern tests membership of the lowercased character, e.g. 'é' gives
					// KEY_CLOSE_ACCENT; removeAccents then turns it into 'e', whose code is sent
					// with that modifier.
					if (Pattern.matches(".*[èàùìò].*", ""+ newC))
						special = EngelInputPacket.KEY_OPEN_ACCENT;
					else if (Pattern.matches(".*[áéíóú].*", ""+ newC))
						special = EngelInputPacket.KEY_CLOSE_ACCENT;
					else if (Pattern.matches(".*[äëïöüÿ].*", ""+ newC))
						special = EngelInputPacket.KEY_DIERESIS;
					else if (Pattern.matches(".*[âêîôûŷŵŝĝĥĵẑĉ].*", ""+ newC))
						special = EngelInputPacket.KEY_CIRCUMFLEX;
					else if (Pattern.matches(".*[ñãõ].*", ""+ newC))
						special = EngelInputPacket.KEY_ENYE;
					else if (newC == 'ß')
						special = EngelInputPacket.KEY_SSHARP;
					else if (newC == 'ç')
						special = EngelInputPacket.KEY_CEDILLA;
					

					// Shift is also set when Codes reports that the character needs it.
					if (Codes.needShift(newC)) // check if the char needs shift
						uppercase = true;
					int code = Codes.convertCharToCode(removeAccents(""+ newC).charAt(0));
					txtBox.setText(txtBox.getText().toString()+ s.charAt(start));

					// The mirror clears on a space once it is over 20 characters, or at any
					// character once it passes 35.
					if ((txtBox.length() > TEXT_MAX_SIZE)
							&& (s.charAt(start) == ' '))
						txtBox.setText("");

					if (txtBox.length() > TEXT_MAX_SIZE2)
						txtBox.setText("");
						
						// Sent for every ordinary character; despite the indentation it is not
						// under the preceding if.
						mCallback.sendKeyboardAction(new EngelInputPacket(0, EngelInputPacket.KEYBOARD, code,
								uppercase ? 1 : 0, special));
				}
			}
		}
	}

	/**
	 * NFD splits letters from their accents, e.g. "ñ" becomes "n" plus a combining tilde, and
	 * dropping the non-spacing marks leaves "n"; 'ß' has no decomposition and stays as it is.
	 */
	private static String removeAccents(String accented) {
		String normalized = Normalizer.normalize(accented, Normalizer.Form.NFD);
		StringBuilder sb = new StringBuilder(accented.length());
		for (int i = 0; i < normalized.length(); i++) {
			char ch = normalized.charAt(i);
			int type = Character.getType(ch);
			// skip combining marks
			if (type != Character.NON_SPACING_MARK) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	@Override
	public void onImeBack(EngelEditText ctrl, String text) {
		mCallback.dimissKeyboard();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// A null event comes from the input method's action button: Done sends code 28, dismisses
		// the keyboard and returns false, Next falls through to return true, and other actions
		// return false.
		if (event == null) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {

				mCallback.sendKeyboardAction(new EngelInputPacket(0, EngelInputPacket.KEYBOARD,
						28, 0, 0));
				mCallback.dimissKeyboard();
				return (false);
			}
			else if(actionId != EditorInfo.IME_ACTION_NEXT)
                return(false);
		} else if (actionId == EditorInfo.IME_NULL) {
			// For IME_NULL both the key-down (empty branch, falling through) and the key-up are
			// consumed by returning true.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				
			} else
				return (true);        // We don't want the ENTER key up event to double up.
		} else {
			return (false); // Not us, pass it on
		}

		return (true);
	}
}
