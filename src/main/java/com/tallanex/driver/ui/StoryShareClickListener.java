/*
 * Share button handler for StoryActivity. It starts ShareActivity with from set to 4 and the
 * activity's adModel, read at click time, as extras.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.view.View;

class StoryShareClickListener implements View.OnClickListener {
    final StoryActivity storyActivity;

    StoryShareClickListener(StoryActivity storyActivity) {
        this.storyActivity = storyActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(storyActivity, ShareActivity.class);
        intent.putExtra("from", 4);
        intent.putExtra("admodel", storyActivity.adModel);
        storyActivity.startActivity(intent);
    }
}
