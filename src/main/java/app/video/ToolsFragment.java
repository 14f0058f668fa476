package app.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.parser.R;
import com.galtenix.parser.view.LivePhotoComposeActivity;
import com.galtenix.parser.view.MainActivity;

import java.util.List;

/** Tools tab: the live-photo composer and the tools the config recommends. */
public class ToolsFragment extends PageFragment implements View.OnClickListener {
    public LinearLayout recommendationList;
    public TextView externalAppView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        view.findViewById(R.id.item_live_photo).setOnClickListener(this);
        recommendationList = view.findViewById(R.id.list_recommendations);
        externalAppView = view.findViewById(R.id.item_external_app);
        externalAppView.setOnClickListener(this);
        showConfig();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showConfig();
        }
    }

    /** Lists the config's open recommendations and its external app. */
    public void showConfig() {
        if (recommendationList == null) {
            return;
        }
        AppConfig config = ConfigManager.config;
        recommendationList.removeAllViews();
        List<AppConfig.Recommendation> recommendations = config != null ? config.getRecommendations() : null;
        if (recommendations != null) {
            LayoutInflater inflater = LayoutInflater.from(recommendationList.getContext());
            for (AppConfig.Recommendation recommendation : recommendations) {
                if (!recommendation.isOpen()) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_tool, recommendationList, false);
                ((TextView) row.findViewById(R.id.tv_title)).setText(recommendation.getTitle());
                ((TextView) row.findViewById(R.id.tv_content)).setText(recommendation.getDescription());
                row.setTag(recommendation.getUrl());
                row.setOnClickListener(this);
                recommendationList.addView(row);
            }
        }
        AppConfig.ExternalApp externalApp = config != null ? config.getExternalApp() : null;
        if (externalApp != null && !TextUtils.isEmpty(externalApp.getName())) {
            externalAppView.setText(externalApp.getName());
            externalAppView.setVisibility(View.VISIBLE);
        } else {
            externalAppView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_live_photo) {
            startActivity(new Intent(requireContext(), LivePhotoComposeActivity.class));
        } else if (view.getId() == R.id.item_external_app) {
            AppConfig config = ConfigManager.config;
            AppConfig.ExternalApp externalApp = config != null ? config.getExternalApp() : null;
            if (externalApp == null) {
                return;
            }
            Intent launch = TextUtils.isEmpty(externalApp.getPackageName()) ? null
                    : requireContext().getPackageManager().getLaunchIntentForPackage(externalApp.getPackageName());
            if (launch != null) {
                startActivity(launch);
            } else {
                openUrl(externalApp.getDownloadUrl());
            }
        } else {
            openUrl((String) view.getTag());
        }
    }

    private void openUrl(String url) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openUrl(url);
        }
    }
}
