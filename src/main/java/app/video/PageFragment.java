package app.video;

import android.content.Intent;

/** A tab page of the main screen (Home, Tools, Mine). */
public class PageFragment extends lb0 {
    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }
}
