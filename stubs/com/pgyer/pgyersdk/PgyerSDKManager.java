// Stand-in for the Pgyer SDK (com.pgyer.pgyersdk), not the real library: checks for updates against a
// local JSON list of builds named by the system property pgyer.data.file.
package com.pgyer.pgyersdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pgyer.pgyersdk.callback.CheckoutVersionCallBack;
import com.pgyer.pgyersdk.model.CheckSoftModel;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class PgyerSDKManager {

    /** Calls back synchronously on the calling thread. */
    @SuppressWarnings("deprecation")
    public static void checkSoftwareUpdate(Activity activity, CheckoutVersionCallBack callBack) {
        JsonObject newest = newestBuild(System.getProperty("pgyer.data.file"));
        if (newest == null) {
            callBack.onFail("no build data");
            return;
        }
        int appVersionCode;
        try {
            appVersionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onFail("cannot read the app's version: " + e.getMessage());
            return;
        }
        newest.addProperty("buildHaveNewVersion", newest.get("buildVersionNo").getAsInt() > appVersionCode);
        CheckSoftModel model = new Gson().fromJson(newest, CheckSoftModel.class);
        callBack.onSuccess(model);
    }

    /** The build with the highest buildVersionNo, or null when there is no usable data. */
    private static JsonObject newestBuild(String path) {
        if (path == null) {
            return null;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            JsonElement root;
            try {
                root = JsonParser.parseReader(reader);
            } finally {
                reader.close();
            }
            JsonObject newest = null;
            for (JsonElement element : root.getAsJsonArray()) {
                JsonObject build = element.getAsJsonObject();
                if (newest == null
                        || build.get("buildVersionNo").getAsInt() > newest.get("buildVersionNo").getAsInt()) {
                    newest = build;
                }
            }
            return newest == null ? null : newest.deepCopy();
        } catch (Exception e) { // missing or unreadable file, wrong shape
            return null;
        }
    }
}
