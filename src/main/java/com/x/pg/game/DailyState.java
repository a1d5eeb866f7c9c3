/*
 * Plain holder for a score starting at zero and a last-date string.
 */
package com.x.pg.game;

public final class DailyState
{
	public int score;
	public String lastDate;
	
	public DailyState()
	{
		score = 0;
		lastDate = "2000-01-01";
	}
}
