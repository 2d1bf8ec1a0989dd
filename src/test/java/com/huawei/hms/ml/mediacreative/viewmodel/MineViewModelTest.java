/*
 * Tests MineViewModel.getMyFundAndCloudConfig in two settings. The first test installs a package
 * and registers CloudProvider under the authority the view model queries. It then expects the
 * provider's single row in getMyCloud and checks the selection arguments the provider received.
 * The second test marks the account as signed in and runs the same call twice: first with
 * Robolectric's default manufacturer, then with the manufacturer string changed. It expects no
 * error code the first time and SERVICES_MISSING the second. Each value is read only after the
 * main looper is idled, because the results are posted there.
 */
package com.huawei.hms.ml.mediacreative.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The "mine" page's cloud space line, read from the cloud space app's provider when that app is installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineViewModelTest {
    /**
     * The cloud space app's display-content provider: one row for the asked start source.
     */
    public static class CloudProvider extends ContentProvider {
        /**
         * Static so the test can read the arguments after the view model's query; each query
         * overwrites it, and nothing resets it between tests.
         */
        static String[] lastArgs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Recorded before answering so the test can check what the view model sent.
            lastArgs = selectionArgs;
            // Returns the same single row for any URI, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_content"});
            cursor.addRow(new Object[] {"5 GB free"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void installedCloudSpaceShowsItsDisplayContent() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtilContext.init(app);
        PackageInfo cloud = new PackageInfo();
        cloud.packageName = "com.huawei.hidisk";
        // Installing the package alone is not enough; the provider must also be registered under
        // its authority below.
        shadowOf(app.getPackageManager()).installPackage(cloud);
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.huawei.android.hicloud.provider";
        // create(info) attaches the provider under that authority, so resolver queries to it reach
        // this class.
        Robolectric.buildContentProvider(CloudProvider.class).create(info);

        MineViewModel model = new MineViewModel(app);
        model.getMyFundAndCloudConfig();
        // the value is posted to the main thread
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5 GB free", model.getMyCloud().getValue());
        // The view model must pass exactly these two selection arguments, in this order.
        assertArrayEquals(new String[] {"SOURCE_ID_VIDEOEDITOR_USER", "1"}, CloudProvider.lastArgs);
    }

    @Test
    public void walletAssetsAskTheWalletOnlyForASignedInHuaweiPhone() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtilContext.init(app);
        // Set before the view model is built and before its first request.
        MemberSPUtils.getInstance().setAccountLogin(true);
        MineViewModel model = new MineViewModel(app);
        model.getMyFundAndCloudConfig();
        shadowOf(Looper.getMainLooper()).idle();
        // With the default manufacturer, no error code is posted, so the value stays null.
        assertNull(model.getMyFundErrorCode().getValue());

        // the wallet service (mobile services) is not installed on this phone
        ShadowBuild.setManufacturer("HUAWEI");
        model.getMyFundAndCloudConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(HuaweiApi.SERVICES_MISSING), model.getMyFundErrorCode().getValue());
        // When the service is missing, no fund value is posted either.
        assertNull(model.getMyFund().getValue());
    }
}
