package com.x.pg.game2;

/**
 * Wraps GameView.run so it can be posted or scheduled as a Runnable.
 */
final class UpdateRunnable implements Runnable {
    final GameView owner;
	
	UpdateRunnable(GameView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.run();
	}
}
