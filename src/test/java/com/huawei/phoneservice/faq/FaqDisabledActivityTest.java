package com.huawei.phoneservice.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.faq.widget.FaqNoticeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The FAQ status page: the FAQ SDK could not reach its cloud, so the page shows the server error, and a tap retries
 * and ends the same way; with no network it shows the network error and asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaqDisabledActivityTest {
    @Test
    public void showsServerErrorAndRetriesOnTap() {
        FaqDisabledActivity activity = Robolectric.buildActivity(FaqDisabledActivity.class).setup().get();
        FaqNoticeView noticeView = activity.findViewById(R.id.faq_disabled_noticeView);
        assertEquals(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR, noticeView.getFaqErrorCode());
        assertEquals(activity.getString(R.string.faq_sdk_server_error_vendor),
            noticeView.getNoticeTextView().getText().toString());

        noticeView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the retry asks for the service address again (loading wheel); the SDK's listener brings the error back
        assertEquals(true, activity.needsRetry);
        assertEquals(android.view.View.VISIBLE, noticeView.getNoticeTextView().getVisibility());
        assertEquals(FaqConstants.FaqErrorCode.CONNECT_SERVER_ERROR, noticeView.getFaqErrorCode());
    }

    @Test
    public void showsNetworkErrorWithoutConnection() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        FaqDisabledActivity activity = Robolectric.buildActivity(FaqDisabledActivity.class).setup().get();
        FaqNoticeView noticeView = activity.findViewById(R.id.faq_disabled_noticeView);
        assertEquals(FaqConstants.FaqErrorCode.INTERNET_ERROR, noticeView.getFaqErrorCode());
    }
}
