/*
 * Checks that closing a sort popup puts a screen's window alpha back to 1.0 after a test has
 * dimmed it to 0.5. DismissDispatcher2 picks its screen by a kind number. Kinds 0 and 1 go to the
 * creator fragments, kind 3 to the media picker, and any other kind to the template search
 * activity. FragmentDismissListener is checked for the courses fragment. The fragments are not
 * attached, so each test sets mActivity on the fragment directly, and onDismiss reaches the window
 * through that field.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DismissDispatcher2Test {
    /**
     * Builds a resumed FragmentActivity and dims its window to 0.5, so restoring to 1.0 can be
     * seen.
     */
    private static FragmentActivity dimmed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dim(activity);
        return activity;
    }

    /**
     * The attributes are read, changed and written back, because a change to the LayoutParams only
     * reaches the window through setAttributes.
     */
    private static void dim(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
    }

    /** Kinds 0 and 1 put the creator pages' window alpha back when their sort popup closes. */
    @Test
    public void creatorKindsRestoreWindowAlpha() {
        FragmentActivity pictures = dimmed();
        CreatorPicturesFragment picturesFragment = new CreatorPicturesFragment();
        // The fragment is not attached, so its activity field is set by hand for onDismiss to find
        // the window.
        picturesFragment.mActivity = pictures;
        new DismissDispatcher2(picturesFragment, 0).onDismiss();
        assertEquals(1.0f, pictures.getWindow().getAttributes().alpha, 0f);

        FragmentActivity templates = dimmed();
        CreatorTemplateFragment templateFragment = new CreatorTemplateFragment();
        templateFragment.mActivity = templates;
        new DismissDispatcher2(templateFragment, 1).onDismiss();
        assertEquals(1.0f, templates.getWindow().getAttributes().alpha, 0f);

        FragmentActivity courses = dimmed();
        // FragmentDismissListener is built with kind 0 for the courses fragment, and it restores
        // the window like DismissDispatcher2 does.
        CreatorCoursesFragment coursesFragment = CreatorCoursesFragment.newInstance(0);
        coursesFragment.mActivity = courses;
        new FragmentDismissListener(coursesFragment, 0).onDismiss();
        assertEquals(1.0f, courses.getWindow().getAttributes().alpha, 0f);
    }

    /** Kind 3 puts the media picker's window alpha back when its sort popup closes. */
    @Test
    public void kindThreeRestoresMediaPickWindowAlpha() {
        FragmentActivity activity = dimmed();
        MediaPickCommonFragment fragment = new MediaPickCommonFragment();
        fragment.mActivity = activity;

        new DismissDispatcher2(fragment, 3).onDismiss();

        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0f);
    }

    /** Any other kind puts the template search's window alpha back. */
    @Test
    public void otherKindRestoresTemplateSearchWindowAlpha() {
        // The activity is built without setup, so none of its lifecycle methods run before its
        // window is dimmed.
        SearchTemplateActivity activity = Robolectric.buildActivity(SearchTemplateActivity.class).get();
        dim(activity);
        // Kind 4 matches neither the creator kinds nor kind 3, so it takes the template search
        // branch.
        new DismissDispatcher2(activity, 4).onDismiss();
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
