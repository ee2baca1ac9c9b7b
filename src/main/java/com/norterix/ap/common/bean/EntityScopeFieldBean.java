/*
 * Describes one field of an entity that a request changes, with its old and new value and how it
 * is shown and edited. SwimRequestDAO writes each property to the request_fields column of the
 * same name and reads those rows back into this bean in id order.
 */
package com.norterix.ap.common.bean;

import com.norterix.ap.backend.util.enums.EntityRequestType;

/**
 * A field of an entity that a request changes, with its old and new value.
 */
public class EntityScopeFieldBean {

	private String field;
	/**
	 * Stored by its enum name, or null when unset, so a renamed EntityRequestType constant no
	 * longer matches rows already stored.
	 */
	private EntityRequestType entityTypeEnum;
	private String repository;
	/**
	 * Old and new values are kept as strings, whatever the field's own type.
	 */
	private String oldValue;
	private String newValue;
	private Integer columnType;
	private String localization;
	private String defaultValue;
	/**
	 * editable is a Long while mandatory is a Boolean, and each is written to its column as it is,
	 * null included.
	 */
	private Long editable;
	private Boolean mandatory;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public EntityRequestType getEntityTypeEnum() {
		return entityTypeEnum;
	}

	public void setEntityTypeEnum(EntityRequestType entityTypeEnum) {
		this.entityTypeEnum = entityTypeEnum;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public Integer getColumnType() {
		return columnType;
	}

	public void setColumnType(Integer columnType) {
		this.columnType = columnType;
	}

	public String getLocalization() {
		return localization;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}
}
