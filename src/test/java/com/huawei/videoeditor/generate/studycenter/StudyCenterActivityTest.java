/*
 * Checks the study centre's records tab under Robolectric, without any server. One test stores a
 * signed-out state, opens the activity, checks the sign-in prompt and that its link starts
 * SignInHubActivity for a result, then answers with RESULT_CANCELED and checks that nothing
 * changed. The other test finds the StudyRecordFragment among the activity's fragments, pushes a
 * parsed StudyRecordResp into its view model's LiveData, and lays out the list to read the first
 * row's author. Each test initializes the library startup component and AppUtilContext itself
 * before building the activity.
 */
package com.huawei.videoeditor.generate.studycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;

import com.google.gson.Gson;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.videoeditor.R;
import com.huawei.hms.support.picker.SignInHubActivity;
import com.huawei.videoeditor.generate.studycenter.fragment.StudyRecordFragment;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.StudyRecordResp;
import com.huawei.videoeditor.generate.studycenter.viewmodel.StudyCenterViewModel;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The study centre, opened from the tutorials tab with no account signed in: the records tab asks the user to sign
 * in instead of loading records, and its sign-in link starts the account kit's sign-in for a result; with no account
 * handed back, the records keep asking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StudyCenterActivityTest {
    @Test
    public void withoutAccountTheRecordsAskForSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        // The flag is stored before the activity is built, so the records tab reads the signed-out
        // state on its first load.
        MemberSPUtils.getInstance().setAccountLogin(false);

        StudyCenterActivity activity = Robolectric.buildActivity(StudyCenterActivity.class,
            new Intent(app, StudyCenterActivity.class)).setup().get();
        // Idling runs the work posted during setup, so the visibilities checked next reflect the
        // loaded tab.
        ShadowLooper.idleMainLooper();

        View noLogged = activity.findViewById(R.id.record_no_logged_layout);
        assertNotNull(noLogged);
        assertEquals(View.VISIBLE, noLogged.getVisibility());
        // The loading layout staying GONE shows that no record loading was started.
        assertEquals(View.GONE, activity.findViewById(R.id.record_loading_layout).getVisibility());

        activity.findViewById(R.id.record_no_logged_title).performClick();
        // getNextStartedActivityForResult returns null when nothing was started for a result, and
        // assertNotNull catches that.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());

        // the account kit hands back no account: the records still ask for sign-in and nothing is loaded
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        // Idling lets the result handling finish before the same views are checked again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, noLogged.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.record_loading_layout).getVisibility());
        // The stored login flag is still false after the canceled sign-in.
        assertFalse(MemberSPUtils.getInstance().getAccountLogin());
    }

    @Test
    public void aRecordWithoutAuthorShowsTheDefaultCreator() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        AppUtilContext.init(app);
        StudyCenterActivity activity = Robolectric.buildActivity(StudyCenterActivity.class,
            new Intent(app, StudyCenterActivity.class)).setup().get();
        // Idling lets the tabs attach their fragments before the fragment list is read.
        ShadowLooper.idleMainLooper();
        Fragment records = null;
        // records stays null if no StudyRecordFragment was added; if there were several, the last
        // would win.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudyRecordFragment) {
                records = fragment;
            }
        }
        assertNotNull(records);

        // a page of records whose tutorial is on the shelf but names no author
        new ViewModelProvider(records).get(StudyCenterViewModel.class).getStudyRecordList().setValue(
            new Gson().fromJson("{\"records\":[{\"tutorialsId\":\"t1\",\"time\":1,\"tutorialsBase\":"
                + "{\"tutorialsId\":\"t1\",\"title\":\"Cut\",\"state\":1,\"duration\":10}}],\"total\":1}",
                StudyRecordResp.class));
        // Idling lets the adapter receive the new page before the list is measured.
        ShadowLooper.idleMainLooper();
        RecyclerView list = records.getView().findViewById(R.id.record_recycler_view);
        // A RecyclerView creates rows only once it is measured and laid out; an exact 1080 by 1920
        // pass leaves room for the first row, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        TextView author = list.getChildAt(0).findViewById(R.id.tv_author);
        // With no author in the record, the row shows the app's defaule_creator_name string.
        assertEquals(app.getString(R.string.defaule_creator_name), author.getText().toString());
    }
}
