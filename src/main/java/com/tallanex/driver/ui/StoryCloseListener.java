/*
 * Click handler that finishes the StoryActivity it was built with, whichever view was clicked.
 */
package com.tallanex.driver.ui;

import android.view.View;

class StoryCloseListener implements View.OnClickListener {
    final StoryActivity storyActivity;

    StoryCloseListener(StoryActivity storyActivity) {
        this.storyActivity = storyActivity;
    }

    @Override
    public void onClick(View v) {
        storyActivity.finish();
    }
}
