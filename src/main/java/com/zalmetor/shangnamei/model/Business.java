/*
 * Serializable holder for one business area's name, with a getter and a setter and nothing else.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;

/**
 * 商圈(区域)
 */
public class Business implements Serializable {
	private static final long serialVersionUID = -7459671235719589202L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
