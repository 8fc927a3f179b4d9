package com.tallanex.driver.ui;

import android.text.Editable;
import android.text.TextWatcher;

import support.StringUtils;

/**
 * Searches POIs for the typed keyword, of the screen's address type, each time the text changes;
 * not for the title that picking a place puts in the field.
 */
class SearchTextWatcher implements TextWatcher {

    final SearchAddressActivity activity;

    SearchTextWatcher(SearchAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyWord = s.toString().trim();
        if (StringUtils.isNotEmpty(keyWord)
                && (activity.selectedPoi == null || !keyWord.equals(activity.selectedPoi.getTitle()))) {
            SearchAddressActivity.searchPoi(activity, keyWord, activity.addrType);
        }
    }
}
