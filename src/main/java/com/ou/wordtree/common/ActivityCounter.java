/*
 * Process-wide counter reached through one static instance; BaseActivity raises it in onCreate,
 * lowers it in onDestroy and reads it to decide whether the home button shows.
 */
package com.ou.wordtree.common;

public class ActivityCounter {
	private static ActivityCounter instance = new ActivityCounter();
	public static ActivityCounter getInstance(){
		return instance;
	}

	/**
	 * Number of BaseActivity instances created and not yet destroyed.
	 */
	private int count;
	private boolean flag;
	public void decrementCount(){
		this.count--;
	}

	public int getCount() {
		return count;
	}

	public void incrementCount(){
		this.count++;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
