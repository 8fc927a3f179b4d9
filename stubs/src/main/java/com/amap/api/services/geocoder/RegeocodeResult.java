/* Stand-in for the AMap SDK's RegeocodeResult (not served by any registry): a reverse-geocode query with the address found. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    /** Null when nothing was found at the point. */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
