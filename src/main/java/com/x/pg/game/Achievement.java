package com.x.pg.game;

/**
 * One achievement read from achieve.json: its id, name and the condition it describes.
 */
public final class Achievement
{
	public String id;
	public String name;
	public String description;
	public boolean unlocked = false;

	public Achievement(String id, String name, String description)
	{
		this.id = id;
		this.name = name;
		this.description = description;
	}
}
