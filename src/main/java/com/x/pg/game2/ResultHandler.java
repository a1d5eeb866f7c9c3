/*
 * Turns each result message into changes on the StatusScreen it was built with. Every message
 * first clears requesting, so another check can start. A positive code may then show an
 * interstitial ad before the matching dialog appears and player data is updated. Code 0 keeps its
 * progress dialog in screen.progressDialog, and later codes dismiss it from there. The reward
 * cases read goldReward and expReward from the same screen.
 */
package com.x.pg.game2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.aiakrnxb.adsdk.AdHelper;
import com.x.pg.R;
import com.x.pg.game.GameData;

/**
 * Receives the outcome of NetTimeChecker.start as message codes. Code 0 opens a progress dialog,
 * and 1 and 2 close it with a notice. Codes 2 to 4 mark the player checked in, and 3 and 4 also grant
 * gold and experience. Any other code only clears requesting.
 */
final class ResultHandler extends Handler {

	/**
	 * Supplies the context, player, progress dialog and reward amounts used by every case.
	 */
	final StatusScreen screen;

	@Override
	public final void handleMessage(Message message) {
	super.handleMessage(message);
	// This is cleared for every code, including 0, so the check-in button can start a new request.
	screen.requesting=false;
	// The ad depends on two conditions: the code is positive and GameData reports its cooldown
	// elapsed. The cooldown is then set again with 30000.
	if (message.what>0 && GameData.getInstance(screen.context).isCooldownElapsed()){
		AdHelper.showInterstitial(screen.context);
		GameData.getInstance(screen.context).setCooldown(30000L);
	}
	switch (message.what) {
	case 0:
		// Stored on the screen so cases 1 to 4 can dismiss it later.
		screen.progressDialog = new ProgressDialog(screen.context);
		screen.progressDialog.setTitle(screen.context.getString(R.string.notification));
		screen.progressDialog.setMessage(screen.context.getString(R.string.waiting_results));
		// Not cancelable, so the user cannot back out while the result is pending.
		screen.progressDialog.setCancelable(false);
		screen.progressDialog.show();
		break;
	case 1:
		// The null check covers a result that arrives before any code 0 has created the dialog.
		if (screen.progressDialog!=null)
		screen.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(screen.context)
				.setTitle(screen.context.getString(R.string.notification))
				.setMessage(screen.context.getString(R.string.no_ptp));
		// PositiveClickListener has an empty onClick, so this button only closes the notice.
		builder.setPositiveButton(screen.context.getString(R.string.agreed), new PositiveClickListener(screen)).create();
		builder.show();
		break;
	case 2:
		if (screen.progressDialog!=null)
		screen.progressDialog.dismiss();
		AlertDialog.Builder ptpbuilder = new AlertDialog.Builder(screen.context)
				.setTitle(screen.context.getString(R.string.notification))
				.setMessage(screen.context.getString(R.string.ptp_live));
		ptpbuilder.setPositiveButton(screen.context.getString(R.string.agreed), new PositiveClickListener(screen)).create();
		ptpbuilder.show();
		// Code 2 marks the check-in but calls neither setCheckInTime nor any reward method.
		screen.player.markCheckedIn();
		break;
	case 4:
		if (screen.progressDialog!=null)
		screen.progressDialog.dismiss();
		// For codes 3 and 4, message.obj must be a Long or null; any other type throws
		// ClassCastException here.
		screen.player.setCheckInTime((Long)message.obj);
		screen.player.markCheckedIn();
		// Code 4 pays 1x, or 2x for a VIP; code 3 pays 2x, or 4x for a VIP. With 15 gold and
		// 100 exp, code 3 for a VIP grants 60 and 400. The dialog text and the amounts added
		// must use the same factor.
		if (!screen.player.isVip()){
		// The rewarded string's [gold] and [exp] placeholders are replaced with the base amounts.
		AlertDialog.Builder success1builder = new AlertDialog.Builder(screen.context)
				.setTitle(screen.context.getString(R.string.notification))
				.setMessage(screen.context.getString(R.string.rewarded).replace("[gold]", String.valueOf(screen.goldReward)).replace("[exp]", String.valueOf(screen.expReward)));
		success1builder.setPositiveButton(screen.context.getString(R.string.agreed), new PositiveClickListener(screen)).create();
		success1builder.show();
		screen.player.addGold(screen.goldReward);
		screen.player.addExperience(screen.expReward);
		}else {
			// For a VIP, the andsuppress text is appended in parentheses after the doubled
			// amounts.
			String gotstring=screen.context.getString(R.string.rewarded)
					.replace("[gold]", String.valueOf(screen.goldReward*2))
					.replace("[exp]", String.valueOf(screen.expReward*2));	
		AlertDialog.Builder altsuccess1builder = new AlertDialog.Builder(screen.context)
				.setTitle(screen.context.getString(R.string.notification))
				.setMessage(new StringBuilder(gotstring).append("(").append(screen.context.getString(R.string.andsuppress)).append(")").toString());
		altsuccess1builder.setPositiveButton(screen.context.getString(R.string.agreed), new PositiveClickListener(screen)).create();
		altsuccess1builder.show();
		screen.player.addGold(2*screen.goldReward);
		screen.player.addExperience(2*screen.expReward);
		}
		break;
	case 3:
	if (screen.progressDialog!=null)
		screen.progressDialog.dismiss();
		// The same Long cast applies here as in code 4.
		screen.player.setCheckInTime((Long)message.obj);
		screen.player.markCheckedIn();
		if (!screen.player.isVip()){
		// A non-VIP gets doubled amounts, with the withbonus text in parentheses.
		String gotstring=screen.context.getString(R.string.rewarded)
				.replace("[gold]", String.valueOf(screen.goldReward*2))
				.replace("[exp]", String.valueOf(screen.expReward*2));
		AlertDialog.Builder success2builder = new AlertDialog.Builder(screen.context)
				.setTitle(screen.context.getString(R.string.notification))
				.setMessage(new StringBuilder(gotstring).append("(").append(screen.context.getString(R.string.withbonus)).append(")").toString());
		success2builder.setPositiveButton(screen.context.getString(R.string.agreed), new PositiveClickListener(screen)).create();
		success2builder.show();
		screen.player.addGold(2*screen.goldReward);
		screen.player.addExperience(2*screen.expReward);
	}else {
			// A VIP gets four times the base amounts.
			String gotstring=screen.context.getString(R.string.rewarded)
			.replace("[gold]", String.valueOf(screen.goldReward*4))
			.replace("[exp]", String.valueOf(screen.expReward*4));
			AlertDialog.Builder altsuccess1builder = new AlertDialog.Builder(screen.context)
			.setTitle(screen.context.getString(R.string.notification))
			.setMessage(new StringBuilder(gotstring).append("(").append(screen.context.getString(R.string.withbonus)).append(screen.context.getString(R.string.andsuppress)).append(")").toString());
			altsuccess1builder.setPositiveButton(screen.context.getString(R.string.agreed), new PositiveClickListener(screen)).create();
			altsuccess1builder.show();
			screen.player.addGold(4*screen.goldReward);
			screen.player.addExperience(4*screen.expReward);
	}
		break;
	}
}

/**
 * The no-argument Handler constructor binds to the calling thread's Looper, so this must be built
 * on a thread that has one.
 */
ResultHandler(StatusScreen statusScreen) {
super();
screen =statusScreen;
}

}
