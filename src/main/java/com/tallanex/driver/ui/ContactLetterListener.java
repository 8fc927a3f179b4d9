/*
 * Scrolls the contact list to the group whose name equals the letter picked on the AssortView
 * index bar. Releasing the touch does nothing.
 */
package com.tallanex.driver.ui;

import com.tallanex.driver.model.ContactGroupModel;
import com.tallanex.driver.pinyin.AssortView;

class ContactLetterListener implements AssortView.OnLetterChangedListener {

	final ContactActivity activity;

	ContactLetterListener(ContactActivity contactactivity) {
		activity = contactactivity;
	}

	@Override
	public void onTouchReleased() {
	}

	@Override
	public void onLetterSelected(String s) {
		// There is no break, so if several groups share the name, the last one ends up selected.
		// With no match, the list does not move.
		for (int i = 0; i < activity.groups.size(); i++) {
			if (s.equals(((ContactGroupModel) activity.groups.get(i)).name))
				activity.contactListView.setSelectedGroup(i);
		}
	}

}
