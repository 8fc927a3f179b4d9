/*
 * Moves the brand list to the group whose name equals the letter picked on the side index;
 * releasing the touch does nothing.
 */
package com.tallanex.driver.ui.info;

import com.tallanex.driver.model.BrandGroupModel;
import com.tallanex.driver.pinyin.AssortView;

class CarBrandLetterListener implements AssortView.OnLetterChangedListener {
    final CarBrandActivity activity;

    CarBrandLetterListener(CarBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchReleased() {
    }

    @Override
    public void onLetterSelected(String charc) {
        // The loop has no break, so if group names repeat the last match is selected; a letter
        // with no group leaves the list where it is.
        for (int i = 0; i < activity.brandGroups.size(); i++) {
            if (charc.equals(((BrandGroupModel) activity.brandGroups.get(i)).name)) {
                activity.brandListView.setSelectedGroup(i);
            }
        }
    }
}
