package guide;

import android.app.Activity;
import android.content.Intent;

import com.ou.wordtree.root.learn.detail.sort.DetailItemSortActivity;

/**
 * Opens the guide of the word detail page, where the user orders its sections and switches them
 * on or off (DetailItemSortActivity).
 */
public final class GuideLauncher {
    private GuideLauncher() {
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DetailItemSortActivity.class));
    }
}
