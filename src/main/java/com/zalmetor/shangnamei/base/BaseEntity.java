/*
 * Serializable contract whose implementers turn a JSON string into a single T or a list of T.
 */
package com.zalmetor.shangnamei.base;

import java.io.Serializable;
import java.util.List;

public interface BaseEntity<T> extends Serializable {
    T jsonString2Entity(String json) throws Exception;
    List<T> jsonString2EntityArray(String json) throws Exception;
}
