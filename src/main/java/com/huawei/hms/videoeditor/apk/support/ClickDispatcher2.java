/*
 * Forwards a view click to one of three static handlers picked by the kind code fixed at
 * construction, passing a target, an extra argument and the clicked view. Both objects are cast
 * only when the click arrives, so a wrong pairing fails at click time.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.videoeditor.generate.materialupload.MaterialUploadActivity;

public final class	ClickDispatcher2	implements	View.OnClickListener	{
				
				public	final	Object	target;
				public	final	Object	extra;
				public	final	int	kind;
				
				public	ClickDispatcher2(Object	target,	Object	extra,	int	kind)	{
								this.kind	=	kind;
								this.target	=	target;
								this.extra	=	extra;
				}
				
				@Override
				public	final	void	onClick(View	v)	{
								// Kinds 0 and 1 are matched exactly, and every other value reaches
								// the last handler.
								switch	(kind)	{
												case	0	:
																CommonProgressDialog.onButtonClick((CommonProgressDialog)	target,	(CommonProgressDialog.OnClickListener)	extra,	v);
																break;
												case	1	:
																MaterialUploadActivity.onTextClick((MaterialUploadActivity)	target,	(String)	extra,	v);
																break;
												default	:
																MaterialUploadActivity.onViewClick((MaterialUploadActivity)	target,	(View)	extra,	v);
																break;
								}
				}
}
