/*
 * Holds the fields of one outgoing event as plain values, with no checks and no behaviour beyond
 * each getter and setter pair. Long and String fields start null and write starts false. Only
 * getters named get... returning a String, Boolean or Number become DAO.findByExample conditions,
 * so every field but write could filter a search.
 */
package com.engiweb.profilemanager.common.bean.event;

/**
 * An outgoing event of a target: an operation on an account of a person.
 */
public class EventOutBean {

	private Long id;
	private String target;
	private String application;
	private Long person;
	private String userID;
	/**
	 * valore1 to valore5 are five independent String slots; nothing here ties them to one another.
	 */
	private String valore1;
	private String valore2;
	private String valore3;
	private String valore4;
	private String valore5;
	private Long operation;
	private String codiceOperazione;
	/**
	 * Read through isWrite rather than a get method, and a primitive boolean, so it is never a
	 * findByExample condition and stays false until set.
	 */
	private boolean write;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public Long getPerson() {
		return person;
	}

	public void setPerson(Long person) {
		this.person = person;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getValore1() {
		return valore1;
	}

	public void setValore1(String valore1) {
		this.valore1 = valore1;
	}

	public String getValore2() {
		return valore2;
	}

	public void setValore2(String valore2) {
		this.valore2 = valore2;
	}

	public String getValore3() {
		return valore3;
	}

	public void setValore3(String valore3) {
		this.valore3 = valore3;
	}

	public String getValore4() {
		return valore4;
	}

	public void setValore4(String valore4) {
		this.valore4 = valore4;
	}

	public String getValore5() {
		return valore5;
	}

	public void setValore5(String valore5) {
		this.valore5 = valore5;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public String getCodiceOperazione() {
		return codiceOperazione;
	}

	public void setCodiceOperazione(String codiceOperazione) {
		this.codiceOperazione = codiceOperazione;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
	}
}
