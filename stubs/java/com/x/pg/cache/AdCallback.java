package com.x.pg.cache;

/**
 * Stand-in for the ad-removal offer service's callback: told when the offer was completed.
 */
public interface AdCallback {
	void onSuccess();
}
