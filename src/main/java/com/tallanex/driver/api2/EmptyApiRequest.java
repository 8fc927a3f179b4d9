/*
 * Subclasses BaseRequest without adding or overriding any members.
 */
package com.tallanex.driver.api2;

public class EmptyApiRequest extends BaseRequest {
}
