package com.engiweb.pm.entity;

import java.util.ArrayList;

/**
 * A list of beans read from the database.
 */
public class BeanList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
}
