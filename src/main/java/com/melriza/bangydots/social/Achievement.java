package com.melriza.bangydots.social;

/**
 * One achievement: its service id (no '_', ':' or '|', see PlayerProfile), and the name and
 * description shown in the achievements dialog.
 */
public class Achievement {

	private final String id;
	private final String name;
	private final String desc;

	public Achievement(String id, String name, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}
}
