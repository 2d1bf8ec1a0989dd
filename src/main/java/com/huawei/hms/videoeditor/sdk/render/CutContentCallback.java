/*
 * Reacts to cut-content material results. A finished response and an updated response are each
 * cast to MaterialsCutContentResp and passed, with the stored context and local data manager, to
 * MaterialsDownloader.downloadAllContents. Errors are only logged, so a failed request starts no
 * download.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

final class CutContentCallback implements MaterialsCallBackListener {

	public final Context context;

	public final MaterialsLocalDataManager localDataManager;

	public CutContentCallback(Context context, MaterialsLocalDataManager localDataManager) {
		this.context = context;
		this.localDataManager = localDataManager;
	}

	@Override
	public void onFinish(Object cutContentResp) {
		// Any other response type throws ClassCastException here.
		MaterialsCutContentResp resp = (MaterialsCutContentResp) cutContentResp;
		MaterialsDownloader.downloadAllContents(resp, context, localDataManager);
	}

	@Override
	public void onUpdate(Object cutContentResp) {
		MaterialsCutContentResp resp = (MaterialsCutContentResp) cutContentResp;
		MaterialsDownloader.downloadAllContents(resp, context, localDataManager);
	}

	@Override
	public void onError(Exception exception) {
		SmartLog.e("DownloadCloudDataUtils", exception.getMessage());
	}
}
