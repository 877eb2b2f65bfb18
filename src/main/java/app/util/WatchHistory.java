/*
 * Keeps the watch history as a list in PreferenceStore under the key history, newest last, with
 * each video id stored at most once and the length capped.
 */
package app.util;

import com.priterel.edu.two.model.WatchHistoryModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WatchHistory {

    /**
     * Save history
     */
    public static void save(String v_id, String v_url, String v_name, String v_type) {
        List<WatchHistoryModel> words = new ArrayList<WatchHistoryModel>();
        WatchHistoryModel model = new WatchHistoryModel();
        model.v_id = v_id;
        model.v_url = v_url;
        model.v_name = v_name;
        model.v_type = v_type;

        List<WatchHistoryModel> result = (List<WatchHistoryModel>) PreferenceStore.getList("history", WatchHistoryModel.class);

        if (result == null || result.size() == 0) {
            // A missing or empty list starts fresh with just this entry.
            words.add(model);
        } else {
            for (Iterator<WatchHistoryModel> it = result.iterator(); it.hasNext(); ) {
                WatchHistoryModel wt = it.next();
                // Removing an earlier entry with the same id moves a rewatched video to the end;
                // entries with a null id never match and are kept.
                if (wt.v_id != null && wt.v_id.equals(v_id)) {
                    it.remove();
                }
            }
            // At most 51 entries: with 50 left after removal the new one makes 51; with 51, index
            // 0, the oldest, is dropped first, so the size stays 51.
            if (result.size() < 51) {
                result.add(model);
                PreferenceStore.saveList("history", result);
                return;
            }
            result.remove(0);
            result.add(model);
            PreferenceStore.saveList("history", result);
            return;
        }
        PreferenceStore.saveList("history", words);
    }
}
