package com.zalmetor.shangnamei.model;

public class Branch {

}
