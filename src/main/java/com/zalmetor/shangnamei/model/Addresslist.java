/*
 * Holds the address list that MyAddressList.data carries in a response.
 */
package com.zalmetor.shangnamei.model;

import java.io.Serializable;
import java.util.List;

public class Addresslist implements Serializable {
    private static final long serialVersionUID = 1995893543205950676L;
    public List<MyAddress> list;
}
