package com.engiweb.toolkit.common.enums;

/**
 * The applications of the server, each with the name its database users are set under.
 */
public enum IdeasApplications {
	ACCESSGOVERNANCECORE("AGC"), ACCESSREQUESTS("ARM"), EMAILSERVICE("EMS");

	private String acronym;

	private IdeasApplications(String acronym) {
		this.acronym = acronym;
	}

	public String getName() {
		return name();
	}

	public String getAcronym() {
		return acronym;
	}

	public static IdeasApplications get(String name) {
		return valueOf(name);
	}
}
