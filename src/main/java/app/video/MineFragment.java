package app.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenix.parser.R;

/** Mine tab: downloads, history, info texts, feedback, share and the update check. */
public class MineFragment extends PageFragment {
    public static int classInit;

    /** Menu rows in the order of MineItemClickListener's kinds (the last one is the update check). */
    static final int[] ITEM_IDS = {
            R.id.item_downloads, R.id.item_history, R.id.item_clear_cache, R.id.item_about,
            R.id.item_feedback, R.id.item_share, R.id.item_notice, R.id.item_info, R.id.item_check_update
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            view.findViewById(ITEM_IDS[i]).setOnClickListener(new MineItemClickListener(this, i));
        }
        return view;
    }

    /** The config's "about" text. */
    public String getInfoText() {
        AppConfig config = ConfigManager.config;
        AppConfig.TextSection about = config != null ? config.getAbout() : null;
        return about != null ? about.getContent() : null;
    }
}
