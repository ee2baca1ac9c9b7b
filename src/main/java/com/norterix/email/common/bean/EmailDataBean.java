/*
 * Holds the sender and three recipient lists as plain fields, with no checks.
 * WebEmailDAO.submitEmail stores the sender as given and joins each list with commas, so a null
 * list is stored as null and an empty list as an empty string.
 */
package com.norterix.email.common.bean;

import java.util.List;

/**
 * The sender and the recipients (to, cc, ccn) of an email.
 */
public class EmailDataBean {

	private String fromAddress;
	private List<String> toAddresses;
	private List<String> cc_toAddresses;
	private List<String> ccn_toAddresses;

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public List<String> getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(List<String> toAddresses) {
		this.toAddresses = toAddresses;
	}

	public List<String> getCc_toAddresses() {
		return cc_toAddresses;
	}

	public void setCc_toAddresses(List<String> cc_toAddresses) {
		this.cc_toAddresses = cc_toAddresses;
	}

	public List<String> getCcn_toAddresses() {
		return ccn_toAddresses;
	}

	public void setCcn_toAddresses(List<String> ccn_toAddresses) {
		this.ccn_toAddresses = ccn_toAddresses;
	}
}
