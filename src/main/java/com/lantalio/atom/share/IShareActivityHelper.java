package com.lantalio.atom.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * What ShareActivity hands the chosen channel to: the helper class named by the caller under
 * "key_process_class".
 */
public interface IShareActivityHelper {

    /** Takes what the helper needs from the screen's extras. */
    HashMap<String, Object> parse(Bundle bundle);

    /** Shares through the chosen channel; intent is the ACTION_SEND the channel was found with. */
    void onItemClick(ShareActivity.ShareChannel channelItem, int state, HashMap<String, Object> param,
            Intent intent, Activity activity);
}
