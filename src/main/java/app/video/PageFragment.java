package app.video;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/** A tab page of the main screen (Home, Tools, Mine). */
public class PageFragment extends Fragment {
    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }
}
