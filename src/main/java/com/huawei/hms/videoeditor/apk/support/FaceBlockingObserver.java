/*
 * LiveData observer bound to one FaceBlockingFragment: mode 0 sends values to its text handler,
 * and any other mode sends them to its download-info handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingFragment;

public final class FaceBlockingObserver implements Observer {
	public final int mode;
	public final FaceBlockingFragment fragment;

	public FaceBlockingObserver(FaceBlockingFragment paramFaceBlockingFragment, int mode) {
		this.mode = mode;
		fragment = paramFaceBlockingFragment;
	}

	@Override
	public final void onChanged(Object object) {
		switch (mode) {
			// Every mode other than 0 casts the value to MaterialsDownloadInfo, so a value of
			// another type throws ClassCastException.
			case 0 -> FaceBlockingFragment.onTextChanged(fragment, (String) object);
			default -> FaceBlockingFragment.onDownloadInfoChanged(fragment, (MaterialsDownloadInfo) object);
		}
	}
}
