/*
 * Scrolls the add-member contact list to the group whose name matches a letter picked on the side
 * index, after briefly toasting that letter.
 */
package com.tallanex.driver.ui;

import android.widget.Toast;

import com.tallanex.driver.pinyin.AssortView;

class AddMemberLetterListener implements AssortView.OnLetterChangedListener {

    final AddMemberActivity activity;

    AddMemberLetterListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchReleased() {

    }

    @Override
    public void onLetterSelected(String letter) {
        Toast.makeText(activity, letter, Toast.LENGTH_SHORT).show();

        // Every group is checked with no early exit, so if several groups share the letter as
        // their name, the last match is the one left selected.
        for (int i = 0; i < activity.groups.size(); i++) {
            if (letter.equals(activity.groups.get(i).name)) {
                activity.listView.setSelectedGroup(i);
            }
        }
    }
}
