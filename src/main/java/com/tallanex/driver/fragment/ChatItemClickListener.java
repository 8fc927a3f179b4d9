/*
 * Routes taps on the chat list's first four rows to other screens, using the hosting
 * ChatFragment's activity as the launch context.
 */
package com.tallanex.driver.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.ui.ad.ActivityActivity;
import com.tallanex.driver.ui.ad.InformActivity;

class ChatItemClickListener  implements AdapterView.OnItemClickListener
{
	final ChatFragment chatFragment;

	ChatItemClickListener(ChatFragment ctx)
	{
		chatFragment = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// Rows 0, 1 and 2 open InformActivity with codes 3, 2 and 4, row 3 opens ActivityActivity,
		// and any other row does nothing.
		switch (position) {
		case 0:
			InformActivity.launch(chatFragment.getActivity(), 3);
			break;
		case 1:
			InformActivity.launch(chatFragment.getActivity(), 2);
			break;
		case 2:
			InformActivity.launch(chatFragment.getActivity(), 4);
			break;
		case 3:
			ActivityActivity.launch(chatFragment.getActivity());
			break;
		default:
			break;
		}
	}

}
