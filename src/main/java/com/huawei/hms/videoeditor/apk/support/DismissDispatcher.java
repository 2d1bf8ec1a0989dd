/*
 * Forwards a dialog dismissal to one of three static handlers picked by the kind code fixed at
 * construction, passing the stored target and the dismissed dialog. The target is cast only when
 * the dismissal arrives.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.DialogInterface;

import com.huawei.hms.videoeditor.ui.template.comment.CommentDetailFragment;
import com.huawei.videoeditor.cameraclippreview.minimovie.view.ClipsReviewPage;

public final class	DismissDispatcher	implements	DialogInterface.OnDismissListener	{
				
				public	final	Object	target;
				public	final	int	kind;
				
				public	DismissDispatcher(Object	target,	int	kind)	{
								this.kind	=	kind;
								this.target	=	target;
				}
				
				@Override
				public	final	void	onDismiss(DialogInterface	dialog)	{
								// Any kind other than 0 or 1 reaches the fragment handler, so the
								// target must be that fragment.
								switch	(kind)	{
												case	0	:
																ClipsReviewPage.onDialogDismiss((ClipsReviewPage)	target,	dialog);
																break;
												case	1	:
																ClipsReviewPage.onOtherDialogDismiss((ClipsReviewPage)	target,	dialog);
																break;
												default	:
																CommentDetailFragment.onDialogDismiss((CommentDetailFragment)	target,	dialog);
																break;
								}
				}
}
