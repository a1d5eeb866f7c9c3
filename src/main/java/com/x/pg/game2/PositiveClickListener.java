/*
 * Holds the StatusScreen passed to its constructor, and its onClick body is empty.
 */
package com.x.pg.game2;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final StatusScreen screen;

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}

	PositiveClickListener(StatusScreen statusScreen) {
		super();
		screen = statusScreen;
	}
}
