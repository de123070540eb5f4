/*
 * Lists channel kinds; toString prints name and ordinal, for example ChannelType{EMAIL(2)}.
 */
package com.norlerel.ucc.data.model;

public enum ChannelType {
	/**
	 * Supported ChannelType(s)
	 */
	INVALID,
	NUMBER,
	EMAIL;

	@Override
	public String toString() {
		return "ChannelType{" +
				name() +
				"(" + ordinal() +
				")}";
	}

}
