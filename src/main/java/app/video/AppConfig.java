/*
 * Turns a JSON configuration string into an AppConfig holding top-level strings, a recommendation
 * list and optional nested sections for an external app, an announcement, feedback, four text
 * sections and update settings. Only fromJson fills the fields, and every nested class has getters
 * only, so values are fixed once parsing returns. A section that is absent or is not a JSON object
 * leaves its field null. A present section gets a default for each missing key: an empty string, 1
 * for open flags, or a decoded default for a few fields. Every JSON key name comes from
 * StringDecoder.decode at lookup time.
 */
package app.video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    private TextSection about;
    private Announcement announcement;
    private String code;
    private TextSection disclaimer;
    private ExternalApp externalApp;
    private Feedback feedback;
    private TextSection privacyPolicy;
    private List<Recommendation> recommendations;
    private String searchEndpoint;
    private String shareText;
    private UpdateConfig updateConfig;
    private TextSection userAgreement;

    /**
     * Returns null for null input and lets a JSONException from the JSONObject constructor escape
     * for malformed text; after that, missing or mistyped keys never throw because every lookup
     * uses an opt method with a default.
     */
    public static AppConfig fromJson(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject root = new JSONObject(json);
        AppConfig config = new AppConfig();
        // Top-level strings fall back to an empty string when the key is missing, so these three
        // fields have a value after a successful parse.
        config.code = root.optString(StringDecoder.decode("", ""), "");
        config.searchEndpoint = root.optString(StringDecoder.decode("", ""), "");
        config.shareText = root.optString(StringDecoder.decode("", ""), "");

        JSONArray recommendationsJson = root.optJSONArray(StringDecoder.decode("", ""));
        // The list stays null, not empty, when the array is missing or has no elements, so callers
        // of getRecommendations must check for null.
        if (recommendationsJson != null && recommendationsJson.length() > 0) {
            ArrayList<Recommendation> list = new ArrayList<>();
            for (int i = 0; i < recommendationsJson.length(); i++) {
                // Entries that are not objects are skipped, so the list can be shorter than the
                // array; an array holding only such entries yields an empty, non-null list.
                JSONObject item = recommendationsJson.optJSONObject(i);
                if (item != null) {
                    Recommendation recommendation = new Recommendation();
                    recommendation.title = item.optString(StringDecoder.decode("", ""), "");
                    recommendation.description = item.optString(StringDecoder.decode("", ""), "");
                    recommendation.icon = item.optString(StringDecoder.decode("", ""), "");
                    recommendation.url = item.optString(StringDecoder.decode("", ""), "");
                    // A recommendation with no open key defaults to 1, which isOpen treats as
                    // open; unlike feedback, no text fallback is tried here.
                    recommendation.open = item.optInt(StringDecoder.decode("", ""), 1);
                    list.add(recommendation);
                }
            }
            config.recommendations = list;
        }

        // Each nested section below follows one shape: look up an object, leave the field null if
        // it is absent, otherwise fill every field from its own key with a default.
        JSONObject externalAppJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (externalAppJson != null) {
            ExternalApp externalApp = new ExternalApp();
            externalApp.name = externalAppJson.optString(StringDecoder.decode("", ""), "");
            externalApp.packageName = externalAppJson.optString(StringDecoder.decode("", ""), "");
            externalApp.downloadUrl = externalAppJson.optString(StringDecoder.decode("", ""), "");
            externalApp.copyMode = externalAppJson.optString(StringDecoder.decode("", ""), "");
            config.externalApp = externalApp;
        }

        JSONObject announcementJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (announcementJson != null) {
            Announcement announcement = new Announcement();
            // Display mode, show interval and show delay default to decoded strings rather than
            // empty ones, and both timing values are kept as strings, so any numeric conversion
            // happens in the caller.
            announcement.displayMode = announcementJson.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            announcement.title = announcementJson.optString(StringDecoder.decode("", ""), "");
            announcement.content = announcementJson.optString(StringDecoder.decode("", ""), "");
            announcement.primaryButtonText = announcementJson.optString(StringDecoder.decode("", ""), "");
            announcement.secondaryButtonText = announcementJson.optString(StringDecoder.decode("", ""), "");
            announcement.secondaryButtonUrl = announcementJson.optString(StringDecoder.decode("", ""), "");
            announcement.showIntervalSeconds = announcementJson.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            announcement.showDelaySeconds = announcementJson.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            config.announcement = announcement;
        }

        JSONObject feedbackJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (feedbackJson != null) {
            Feedback feedback = new Feedback();
            feedback.title = feedbackJson.optString(StringDecoder.decode("", ""), "");
            feedback.url = feedbackJson.optString(StringDecoder.decode("", ""), "");
            // The feedback flag goes through parseOpenValue, which also accepts the number written
            // as text.
            feedback.open = parseOpenValue(feedbackJson);
            config.feedback = feedback;
        }

        JSONObject aboutJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (aboutJson != null) {
            // About, user agreement, privacy policy and disclaimer share the TextSection shape and
            // are parsed the same way from their own keys.
            TextSection about = new TextSection();
            about.title = aboutJson.optString(StringDecoder.decode("", ""), "");
            about.content = aboutJson.optString(StringDecoder.decode("", ""), "");
            config.about = about;
        }

        JSONObject userAgreementJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (userAgreementJson != null) {
            TextSection userAgreement = new TextSection();
            userAgreement.title = userAgreementJson.optString(StringDecoder.decode("", ""), "");
            userAgreement.content = userAgreementJson.optString(StringDecoder.decode("", ""), "");
            config.userAgreement = userAgreement;
        }

        JSONObject privacyPolicyJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (privacyPolicyJson != null) {
            TextSection privacyPolicy = new TextSection();
            privacyPolicy.title = privacyPolicyJson.optString(StringDecoder.decode("", ""), "");
            privacyPolicy.content = privacyPolicyJson.optString(StringDecoder.decode("", ""), "");
            config.privacyPolicy = privacyPolicy;
        }

        JSONObject disclaimerJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (disclaimerJson != null) {
            TextSection disclaimer = new TextSection();
            disclaimer.title = disclaimerJson.optString(StringDecoder.decode("", ""), "");
            disclaimer.content = disclaimerJson.optString(StringDecoder.decode("", ""), "");
            config.disclaimer = disclaimer;
        }

        JSONObject updateJson = root.optJSONObject(StringDecoder.decode("", ""));
        if (updateJson != null) {
            UpdateConfig updateConfig = new UpdateConfig();
            // Update method and type get decoded defaults; the URLs, titles, changelog and version
            // default to empty strings, and version is kept as text with no comparison done here.
            updateConfig.updateMethod = updateJson.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            updateConfig.updateType = updateJson.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            updateConfig.apkUrl = updateJson.optString(StringDecoder.decode("", ""), "");
            updateConfig.webUrl = updateJson.optString(StringDecoder.decode("", ""), "");
            updateConfig.title = updateJson.optString(StringDecoder.decode("", ""), "");
            updateConfig.subTitle = updateJson.optString(StringDecoder.decode("", ""), "");
            updateConfig.changelog = updateJson.optString(StringDecoder.decode("", ""), "");
            updateConfig.version = updateJson.optString(StringDecoder.decode("", ""), "");
            config.updateConfig = updateConfig;
        }

        return config;
    }

    /**
     * Reads the open flag as an int when possible, otherwise as text, and returns 1 for anything
     * unusable. Integer.MIN_VALUE marks a failed optInt; a stored value that really is
     * Integer.MIN_VALUE takes the text path, where optString yields "-2147483648" and parseInt
     * returns that same number. Text such as "abc" makes parseInt throw, giving 1.
     */
    private static int parseOpenValue(JSONObject json) {
        if (json == null) return 1;
        int openInt = json.optInt(StringDecoder.decode("", ""), Integer.MIN_VALUE);
        if (openInt != Integer.MIN_VALUE) return openInt;
        // When the key is missing, the decoded default string is trimmed and parsed in the same
        // way, so the result then depends on that default.
        String openText = json.optString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (openText == null) return 1;
        String trimmed = openText.trim();
        // Blank text counts as open rather than as an error.
        if (trimmed.isEmpty()) return 1;
        try {
            return Integer.parseInt(trimmed);
        } catch (Exception ignored) {
            return 1;
        }
    }

    /**
     * Section getters return null when that section was absent from the JSON or was not an object.
     */
    public TextSection getAbout() {
        return about;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    public String getCode() {
        return code;
    }

    public TextSection getDisclaimer() {
        return disclaimer;
    }

    public ExternalApp getExternalApp() {
        return externalApp;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public TextSection getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Null when the array was missing or empty; empty only when every array entry was a
     * non-object.
     */
    public List<Recommendation> getRecommendations() {
        return recommendations;
    }

    public String getSearchEndpoint() {
        return searchEndpoint;
    }

    public String getShareText() {
        return shareText;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public TextSection getUserAgreement() {
        return userAgreement;
    }

    /**
     * Announcement: the timing values are strings exactly as found in the JSON, or their decoded
     * defaults.
     */
    public static class Announcement {
        private String content;
        private String displayMode;
        private String primaryButtonText;
        private String secondaryButtonText;
        private String secondaryButtonUrl;
        private String showDelaySeconds;
        private String showIntervalSeconds;
        private String title;

        public String getContent() {
            return content;
        }

        public String getDisplayMode() {
            return displayMode;
        }

        public String getPrimaryButtonText() {
            return primaryButtonText;
        }

        public String getSecondaryButtonText() {
            return secondaryButtonText;
        }

        public String getSecondaryButtonUrl() {
            return secondaryButtonUrl;
        }

        public String getShowDelaySeconds() {
            return showDelaySeconds;
        }

        public String getShowIntervalSeconds() {
            return showIntervalSeconds;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ExternalApp {
        private String copyMode;
        private String downloadUrl;
        private String name;
        private String packageName;

        public String getCopyMode() {
            return copyMode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /**
     * Feedback: getOpen exposes the raw value and isOpen is true only for exactly 1, so values
     * such as 0, 2 or -1 all read as closed.
     */
    public static class Feedback {
        private int open;
        private String title;
        private String url;

        public int getOpen() {
            return open;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isOpen() {
            return open == 1;
        }
    }

    /**
     * Recommendation: same open rule as Feedback; a missing open key was set to 1 during parsing,
     * so such items report open.
     */
    public static class Recommendation {
        private String description;
        private String icon;
        private int open;
        private String title;
        private String url;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public int getOpen() {
            return open;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isOpen() {
            return open == 1;
        }
    }

    /**
     * TextSection: a plain title and content pair reused for four sections of the config.
     */
    public static class TextSection {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * UpdateConfig: every field is a raw string; interpreting method, type and version is left to
     * the caller.
     */
    public static class UpdateConfig {
        private String apkUrl;
        private String changelog;
        private String subTitle;
        private String title;
        private String updateMethod;
        private String updateType;
        private String version;
        private String webUrl;

        public String getApkUrl() {
            return apkUrl;
        }

        public String getChangelog() {
            return changelog;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdateMethod() {
            return updateMethod;
        }

        public String getUpdateType() {
            return updateType;
        }

        public String getVersion() {
            return version;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }
}
