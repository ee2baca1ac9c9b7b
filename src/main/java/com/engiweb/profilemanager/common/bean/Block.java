package com.engiweb.profilemanager.common.bean;

/**
 * The lock of an account: insert is its lock string.
 */
public class Block {

	private String insert;

	public Block() {
	}

	public Block(String insert) {
		this.insert = insert;
	}

	public String getInsert() {
		return insert;
	}

	public void setInsert(String insert) {
		this.insert = insert;
	}
}
