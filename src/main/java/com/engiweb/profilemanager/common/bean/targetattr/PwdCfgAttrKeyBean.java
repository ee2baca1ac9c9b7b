/*
 * Holds one pwdcfg_attrkeys row as PwdCfgDAO selects it. Each column fills the setter of the same
 * name, ignoring case, and a numeric value of another class is rebuilt through Long's String
 * constructor.
 */
package com.engiweb.profilemanager.common.bean.targetattr;

/**
 * An attribute key of an account configuration; attr2 is '1' for a multi-valued attribute.
 */
public class PwdCfgAttrKeyBean {

	private Long id;
	private String name;
	private Long visible;
	private Long editable;
	private Long required;
	/**
	 * PwdCfgDAO replaces this with placeholders resolved from the person's row, whose keys ignore
	 * case: ${CODE}-1 with code abc becomes abc-1, and a placeholder with no such column stays as
	 * written.
	 */
	private String defaultValue;
	private Long columnType;
	private String attr2;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getVisible() {
		return visible;
	}

	public void setVisible(Long visible) {
		this.visible = visible;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getColumnType() {
		return columnType;
	}

	public void setColumnType(Long columnType) {
		this.columnType = columnType;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}
}
