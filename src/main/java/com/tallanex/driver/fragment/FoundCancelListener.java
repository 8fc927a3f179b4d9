/*
 * Callback for a FoundFragment two-button dialog: confirming does nothing, and cancelling opens
 * the add-member screen through FoundFragment.startAddMemberActivity.
 */
package com.tallanex.driver.fragment;

import com.tallanex.driver.dialog.TwoButtonDialog;

class FoundCancelListener implements TwoButtonDialog.ButtonCallback 
{
	final FoundFragment foundFragment;

	FoundCancelListener(FoundFragment ctx)
	{
		foundFragment = ctx;
	}
	@Override
	public void onConfirm() {
		// empty
	}
	@Override
	public void cancel() {
		
		FoundFragment.startAddMemberActivity(foundFragment);
	}
}
