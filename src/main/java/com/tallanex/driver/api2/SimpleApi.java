/*
 * Declares no members of its own, so everything it offers comes from BaseRequest.
 */
package com.tallanex.driver.api2;

public class SimpleApi extends BaseRequest {
}
