package app.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtenix.parser.R;
import com.galtenix.parser.view.ParseResultActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Home tab: a share link or share text is typed or pasted and parsed. */
public class HomeFragment extends PageFragment implements View.OnClickListener {
    public static final Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
    public EditText linkInput;
    public String currentLink;
    public String pendingSharedText;
    public String lastParsedUrl;

    /** The first link found in a share text. */
    public static String extractLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        linkInput = view.findViewById(R.id.et_link);
        view.findViewById(R.id.btn_parse).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String shared = pendingSharedText;
        if (shared != null) {
            pendingSharedText = null;
            linkInput.setText(shared);
            linkInput.setSelection(shared.length());
            view.post(new DispatchRunnable(this, 19, shared));
        }
    }

    @Override
    public void onClick(View view) {
        String text = linkInput.getText().toString().trim();
        if (text.isEmpty()) {
            UiUtils.showToast(requireContext(), StringDecoder.decode("", ""));
            return;
        }
        String link = extractLink(text);
        currentLink = (link == null || link.trim().isEmpty()) ? text : link.trim();
        ParseResultActivity.start(requireContext(), currentLink);
    }

    public boolean isReady() {
        return isAdded() && linkInput != null;
    }

    public Activity getHostActivity() {
        return getActivity();
    }
}
