/*
 * Declares a class with no fields or methods, holding no state.
 */
package com.valletia.common.utils;

public class DateUtil {
}
