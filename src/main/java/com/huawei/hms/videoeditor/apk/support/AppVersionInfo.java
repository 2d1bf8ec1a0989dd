/*
 * Holds request parameters in insertion order: packagename maps to the first constructor argument,
 * versionname to the second; label is not set here.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.LinkedHashMap;

public final class AppVersionInfo {
	public String label;
	public LinkedHashMap<String, String> params;

	public AppVersionInfo(String pagkageName, String serviceCountryCode) {
		this.params = new LinkedHashMap();
		this.params.put("packagename", pagkageName);
		this.params.put("versionname", serviceCountryCode);
	}
}
