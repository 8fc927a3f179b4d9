/* Stand-in for the AMap SDK's GeocodeResult (not served by any registry): result type of a forward geocode (never produced by
 * the stand-in, only the listener's parameter type). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
