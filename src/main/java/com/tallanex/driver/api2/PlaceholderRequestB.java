/*
 * Empty subclass that adds nothing to the shared request helpers and clients.
 */
package com.tallanex.driver.api2;

public class PlaceholderRequestB extends BaseRequest {
}
