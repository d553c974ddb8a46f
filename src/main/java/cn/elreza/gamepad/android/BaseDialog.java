/*
 * Passes each key event through GamePadManager and hands the returned event to the normal Dialog
 * dispatch, with no validity check.
 */
package cn.elreza.gamepad.android;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import cn.elreza.gamepad.GamePadManager;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(GamePadManager.getInstance().dispatchKeyEvent(event));
	}

}
