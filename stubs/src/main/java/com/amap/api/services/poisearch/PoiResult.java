/* Stand-in for the AMap SDK's PoiResult (not served by any registry): one page of a POI search with the query that made it. */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final List<SuggestionCity> suggestionCities;

    PoiResult(PoiSearch.Query query, List<PoiItem> pois, List<SuggestionCity> suggestionCities) {
        this.query = query;
        this.pois = new ArrayList<PoiItem>(pois);
        this.suggestionCities = new ArrayList<SuggestionCity>(suggestionCities);
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** Cities that hold the keyword (the stand-in's geocoder gives none, so this is empty). */
    public List<SuggestionCity> getSearchSuggestionCitys() {
        return suggestionCities;
    }
}
