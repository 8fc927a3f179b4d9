/* Stand-in for the AMap SDK's PoiSearch (not served by any registry): keyword search handed on to Android's Geocoder
 * (getFromLocationName), each Address mapped to a PoiItem; the listener is answered on the main thread with code 1000
 * (AMapException.CODE_AMAP_SUCCESS) on success. The POI type filter has no Geocoder counterpart and is not applied. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderLookup;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    /** Result code: the query has no keyword. */
    private static final int CODE_INVALID_PARAMS = 1901;
    /** Result code: the geocoder could not answer. */
    private static final int CODE_SERVICE_ERROR = 1902;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city == null ? "" : city;
        }

        /** Results per page, 1 to 50. */
        public void setPageSize(int pageSize) {
            this.pageSize = Math.max(1, Math.min(50, pageSize));
        }

        /** Page to fetch, counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return keyword.equals(other.keyword) && type.equals(other.type) && city.equals(other.city)
                    && pageSize == other.pageSize && pageNum == other.pageNum;
        }

        @Override
        public int hashCode() {
            int h = keyword.hashCode();
            h = 31 * h + type.hashCode();
            h = 31 * h + city.hashCode();
            h = 31 * h + pageSize;
            return 31 * h + pageNum;
        }
    }

    private final Context context;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the keyword up (within the query's city when one is set) and answers with the query's page of places. */
    public void searchPOIAsyn() {
        final Query q = query;
        if (q == null || q.keyword.trim().length() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    answer(new PoiResult(q, Collections.<PoiItem>emptyList(), Collections.<SuggestionCity>emptyList()),
                            CODE_INVALID_PARAMS);
                }
            });
            return;
        }
        // AMap's search uses the city as a search area. Here the city name only goes in front of
        // the keyword text, so the Geocoder may still return places elsewhere.
        String name = q.city.length() > 0 ? q.city + " " + q.keyword : q.keyword;
        final int first = q.pageNum * q.pageSize;
        // Android's Geocoder has no paging, whereas AMap's service returns the requested page
        // itself. So this asks for every result up to the page's end and skips the earlier ones:
        // page 2 with size 20 asks for 60 and keeps results 40 to 59.
        GeocoderLookup.fromLocationName(context, name, first + q.pageSize, new GeocoderLookup.Callback() {
            @Override
            public void onDone(List<Address> addresses, String error) {
                if (error != null) {
                    answer(new PoiResult(q, Collections.<PoiItem>emptyList(), Collections.<SuggestionCity>emptyList()),
                            CODE_SERVICE_ERROR);
                    return;
                }
                List<PoiItem> items = new ArrayList<PoiItem>();
                for (int i = first; i < addresses.size() && items.size() < q.pageSize; i++) {
                    PoiItem item = toPoiItem(addresses.get(i));
                    if (item != null) {
                        items.add(item);
                    }
                }
                answer(new PoiResult(q, items, Collections.<SuggestionCity>emptyList()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private void answer(PoiResult result, int code) {
        if (listener != null) {
            listener.onPoiSearched(result, code);
        }
    }

    private static PoiItem toPoiItem(Address address) {
        if (!address.hasLatitude() || !address.hasLongitude()) {
            return null;
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                if (lines.length() > 0) {
                    lines.append(' ');
                }
                lines.append(line);
            }
        }
        String title = address.getFeatureName();
        if (title == null || title.length() == 0) {
            title = lines.length() > 0 ? lines.toString() : address.getThoroughfare();
        }
        PoiItem item = new PoiItem(new LatLonPoint(address.getLatitude(), address.getLongitude()), title, lines.toString());
        item.setProvinceName(address.getAdminArea());
        item.setCityName(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
        item.setAdName(address.getSubLocality());
        // Province, city and district codes stay empty, unlike AMap's POIs, which carry them.
        return item;
    }
}
