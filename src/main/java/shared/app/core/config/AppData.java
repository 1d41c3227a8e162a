package shared.app.core.config;

/**
 * The app's own names: shown when a picture is shared, the privacy page, and the folder under
 * external storage that saved pictures go to.
 */
public class AppData {
    public static String appName = "Photo Cut Editor";
    public static String developerName = "Photo Cut Editor Team";
    public static String privacyPolicyUrl = "file:///android_asset/privacy_policy.html";
    public static String folderName = "PhotoCutEditor";
}
