/*
 * Declares an empty class with no fields or methods.
 */
package com.valletia.mobile.index.bean;

public class IndexMyOrderBean {
}
