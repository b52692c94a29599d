/*
 * Declares an empty public class with no members or behaviour.
 */
package com.zalmetor.shangnamei.activity;

public class TestClass {}
