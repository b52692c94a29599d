/*
 * Defines Branch as a Store subtype that adds no behaviour.
 */
package com.zalmetor.shangnamei.model;

/** 同一连锁的其他门店，与门店同样的字段 */
public class Branch extends Store {
	/**
	 * A fixed ID keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = -6178212907330617451L;
}
