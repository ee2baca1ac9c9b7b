package com.engiweb.pm.entity;

/**
 * A page of a search: at most maxRows rows.
 */
public class Paging {

	private int maxRows;

	public Paging(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
