package com.x.pg.game;

public final class DailyState
{
	public int count;
	public String lastDate;
	
	public DailyState()
	{
		count = 0;
		lastDate = "2000-01-01";
	}
}
