/*
 * Empty subclass; all of its behavior comes from the base request class.
 */
package com.tallanex.driver.api2;

public class PlaceholderRequestC extends BaseRequest {
}
