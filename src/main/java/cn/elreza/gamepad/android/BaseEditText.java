/*
 * An EditText whose pre-IME key events pass through GamePadManager.dispatchKeyEventPreIme before
 * the input method sees them. Ordinary key dispatch is printed and left unchanged.
 */
package cn.elreza.gamepad.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.elreza.gamepad.GamePadManager;

public class BaseEditText extends EditText {

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return super.dispatchKeyEventPreIme(GamePadManager.getInstance().dispatchKeyEventPreIme(event));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}
}
