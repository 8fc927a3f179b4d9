package com.tallanex.driver.api;

import com.tallanex.driver.config.ApiUrls2;

/**
 * Searches the home addresses (communities) of a district by name; answers as SchoolQueryRequest does.
 */
public class AddressQueryRequest extends SchoolQueryRequest {

    public void queryAddresses(String districtId, String keyword) {
        query(ApiUrls2.ADDRESS_QUERY_URL, districtId, keyword);
    }
}
