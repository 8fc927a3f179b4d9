/*
 * Registers the push SDK's PushService under this app's package without adding behavior.
 */
package com.tallanex.driver.service;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {
}
