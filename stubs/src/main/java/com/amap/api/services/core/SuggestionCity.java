/* Stand-in for the AMap SDK's SuggestionCity (not served by any registry): a city suggested when a POI search finds nothing
 * (the stand-in's geocoder suggests none). */
package com.amap.api.services.core;

public class SuggestionCity {
}
