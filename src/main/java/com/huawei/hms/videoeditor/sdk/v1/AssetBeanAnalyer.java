/*
 * Reads config.json from an asset directory into an AssetBean when the object is built, and
 * exposes the path and type of its first resource config. Parsing runs once in the constructor. It
 * leaves mAssetBean null on an empty path, a JSON error or a bean that fails isLegal, and both
 * getters then return an empty string.
 */
package com.huawei.hms.videoeditor.sdk.v1;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.v1.bean.AssetBean;
import com.huawei.hms.videoeditor.sdk.v1.bean.ResourceConfig;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class AssetBeanAnalyer {
    private static final String TAG = "AssetBeanAnalyer";

    private String assetPath;

    private AssetBean mAssetBean;

    public AssetBeanAnalyer(String assetPath) {
        this.assetPath = assetPath;
        mAssetBean = parse();
    }

    /**
     * Returns null instead of an instance for a null or empty path, so callers must check the
     * result.
     */
    public static AssetBeanAnalyer create(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        } else {
            return new AssetBeanAnalyer(assetPath);
        }
    }

    private AssetBean parse() {
        if (TextUtils.isEmpty(assetPath)) {
            return null;
        }
        String contentJson = FileUtil.readJsonFile(assetPath + File.separator + "config.json");
        JSONObject configBean;
        try {
            configBean = new JSONObject(contentJson);
            AssetBean assetBean = new AssetBean();
            // optInt and optString fall back to 0 and an empty string, so missing top-level fields
            // never fail the parse.
            int version = configBean.optInt("version");
            String effectName = configBean.optString("effectName");
            String effectType = configBean.optString("effectType");
            assetBean.setVersion(version);
            assetBean.setEffectName(effectName);
            assetBean.setEffectType(effectType);

            // Unlike the fields above, a missing or non-array resourceConfigs throws
            // JSONException, and the parse then yields null. The same happens for any element that
            // is not an object.
            JSONArray resourceConfigs = configBean.getJSONArray("resourceConfigs");
            ArrayList<ResourceConfig> configList = new ArrayList<>();
            if (resourceConfigs != null) {
                for (int i = 0; i < resourceConfigs.length(); i++) {
                    JSONObject resourceConfig = resourceConfigs.getJSONObject(i);
                    if (resourceConfig != null) {
                        String name = resourceConfig.optString("name");
                        String type = resourceConfig.optString("type");
                        String path = resourceConfig.optString("path");
                        ResourceConfig resourceConfigBean = new ResourceConfig(name, type, path);
                        configList.add(resourceConfigBean);
                    }
                }
            }
            // An empty array leaves the bean's resource list unset rather than empty.
            if (configList.size() > 0) {
                assetBean.setResourceConfigs(configList);
            }

            // Only a bean that isLegal accepts is kept; otherwise null is returned, as for a JSON
            // error.
            if (assetBean.isLegal()) {
                return assetBean;
            }
        } catch (JSONException e) {
            SmartLog.e(TAG, "parse json error, wrong format");
        }
        return null;
    }

    @KeepOriginal
    public String getAssetPath() {
        // Joins the asset directory and the first resource's relative path; for example, /x/fx and
        // main.png give /x/fx/main.png.
        return mAssetBean == null ? "" : assetPath + File.separator + mAssetBean.getResourceConfigs().get(0).getPath();
    }

    @KeepOriginal
    public String getType() {
        return mAssetBean == null ? "" : mAssetBean.getResourceConfigs().get(0).getType();
    }

}
