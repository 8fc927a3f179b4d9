package com.tallanex.driver.util;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The socket factory of the HTTPS client: the platform's default, which checks certificates and host names.
 */
public class SslHelper {

	public static SSLSocketFactory getSocketFactory() {
		return SSLSocketFactory.getSocketFactory();
	}
}
