/*
 * Themed dialog that picks its layout in onCreate. The byte constructor sets mode 1 whatever value
 * it gets, which selects the menu layout; the other constructor leaves the pause layout.
 */
package com.x.pg.game2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.x.pg.R;

public final class MessageDialog extends Dialog {
	private TextView textView;
	private Button firstButton;
	private Button secondButton;
	private int mode = 0;

	public MessageDialog(Context context) {
		super(context, R.style.MyDialog);
		bindViews();
	}

	public MessageDialog(Context context, byte menuMode) {
		super(context, R.style.MyDialog);
		bindViews();
		mode = 1;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mode == 1) {
			setContentView(R.layout.menu_dialog);
		} else {
			setContentView(R.layout.pause_dialog);
		}
		// The constructor's bindViews runs before any layout is set, so the null checks let this
		// call fill in the views that only exist now.
		bindViews();
	}

	private void bindViews() {
		if (textView == null) {
			textView = (TextView) findViewById(R.id.text);
		}
		if (firstButton == null) {
			firstButton = (Button) findViewById(R.id.btn_first);
		}
		if (secondButton == null) {
			secondButton = (Button) findViewById(R.id.btn_second);
		}
	}
}
