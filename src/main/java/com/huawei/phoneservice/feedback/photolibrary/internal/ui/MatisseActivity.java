/*
 * Lets the user pick media from device albums and returns the chosen items to the caller. onCreate
 * checks storage permission and SelectionSpec.allowExtra, restores or preselects items, and starts
 * the MediaLoaderPresenter loader; when albums arrive, onPageReady opens the saved album through
 * onItemSelected and showAlbum, which swaps in an AlbumMediaFragment. Tapping an item opens
 * AlbumPreviewActivity with request code 23. Its result either finishes this screen with the
 * selection or syncs it back into selectedItemCollection. The title always shows the selected
 * count, and selection, album index and the original flag survive through onSaveInstanceState.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.ui;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.huawei.hms.videoeditor.apk.support.ActionBarHelper;
import com.huawei.hms.videoeditor.apk.support.AlbumCursorAdapter;
import com.huawei.hms.videoeditor.apk.support.DoneClickListener;
import com.huawei.hms.videoeditor.apk.support.HomeClickListener;
import com.huawei.hms.videoeditor.apk.support.MediaLoaderPresenter;
import com.huawei.hms.videoeditor.apk.support.SelectionSpec;
import com.huawei.phoneservice.faq.base.util.FaqLogger;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.photolibrary.internal.SelectedItemCollection;
import com.huawei.phoneservice.feedback.photolibrary.internal.adapter.AlbumMediaAdapter;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;
import com.huawei.phoneservice.feedback.ui.FeedBaseActivity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends FeedBaseActivity implements MediaLoaderPresenter.Callbacks,
        AdapterView.OnItemSelectedListener, AlbumMediaFragment.PageCallback, View.OnClickListener,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener,
        AlbumMediaAdapter.OnPhotoCaptureListener {
    public static final int NO_VALUE = 0;
    public AlbumCursorAdapter albumAdapter;
    /**
     * Holds the selected items and their collectionType; it is restored in onCreate, replaced from
     * preview results and saved in onSaveInstanceState.
     */
    public SelectedItemCollection selectedItemCollection = new SelectedItemCollection(this);
    /**
     * Sent to the preview screen, read back from its result and returned to the caller on apply;
     * saved under "checkState".
     */
    public boolean originalEnabled;
    public View emptyView;
    public View containerView;
    public SelectionSpec mSpec;

    /**
     * currentSelection is the index of the open album in the album cursor; its context, loader
     * manager and callbacks are wired in onCreate and the callbacks are cleared in onDestroy.
     */
    public final MediaLoaderPresenter mediaLoaderPresenter = new MediaLoaderPresenter();

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Storing the index first lets onSaveInstanceState keep it, so onPageReady can reopen the
        // same album after recreation.
        mediaLoaderPresenter.currentSelection = position;
        // Needs albumAdapter to hold a cursor already, which onPageReady guarantees by swapping it
        // in before calling here.
        albumAdapter.getCursor().moveToPosition(position);
        Album album = Album.fromCursor(albumAdapter.getCursor());
        // Only the all-media album gets the capture entry, and only when capture is enabled in the
        // spec.
        if (album.isAll() && SelectionSpec.InstanceHolder.INSTANCE.capture) {
            album.addCaptureType();
        }
        showAlbum(album);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onPageReady() {
        // The loaded albums go to the album list, and the saved (or first) album is shown.
        albumAdapter.swapCursor(mediaLoaderPresenter.albums);
        // parent and view are unused by onItemSelected, so nulls are passed; position 0 is used
        // when nothing was restored.
        onItemSelected(null, null, mediaLoaderPresenter.currentSelection, 0L);
    }

    @Override
    public final void onPageCleared() {

    }

    @Override
    public final void onPageRefreshed() {

    }

    /**
     * 显示相册
     *
     * @param album album
     */
    public final void showAlbum(Album album) {
        // The empty view appears only when the all-media album has zero items; any other album,
        // even an empty one, still gets a fragment.
        if (album.isAll() && album.count == 0L) {
            containerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new fragment is built for each album, with the album passed under "extra_album"
            // and tagged by class name so onActivityResult can find it later.
            // commitAllowingStateLoss avoids the exception a plain commit throws after state has
            // been saved.
            Fragment fragment = new AlbumMediaFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("extra_album", album);
            fragment.setArguments(arguments);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, AlbumMediaFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 23 is the request code that openPreview uses; other requests and missing data are
            // ignored.
            if (data == null || requestCode != 23) {
                return;
            }
            try {
                Bundle selectedResults = data.getBundleExtra("extra_result_bundle");
                if (selectedResults == null) {
                    return;
                }
                ArrayList<MediaItem> selectedMediaItems = selectedResults.getParcelableArrayList("state_selection");
                originalEnabled = data.getBooleanExtra("extra_result_original_enable", false);
                int collectionType = selectedResults.getInt("state_collection_type", 0);
                boolean isApply = data.getBooleanExtra("extra_result_apply", false);
                // Apply means the user confirmed in the preview, so the selection and original
                // flag are forwarded to this activity's caller and the picker closes.
                if (isApply) {
                    Intent result = new Intent();
                    result.putParcelableArrayListExtra("extra_result_selection", selectedMediaItems);
                    result.putExtra("extra_result_original_enable", originalEnabled);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    if (selectedMediaItems != null) {
                        // An empty returned list resets the type to 0, for example when the user
                        // deselected everything in the preview; clear then addAll replaces the
                        // contents rather than merging them.
                        selectedItemCollection.collectionType = selectedMediaItems.size() != 0 ? collectionType : 0;
                        selectedItemCollection.items.clear();
                        selectedItemCollection.items.addAll(selectedMediaItems);
                    }
                    Fragment mediaSelectionFragment = getSupportFragmentManager()
                            .findFragmentByTag(AlbumMediaFragment.class.getSimpleName());
                    // The grid adapter is refreshed so its check marks match the selection that
                    // came back from the preview.
                    if (mediaSelectionFragment instanceof AlbumMediaFragment) {
                        ((AlbumMediaFragment) mediaSelectionFragment).mediaAdapter.notifyDataSetChanged();
                    }
                }
                resetTitle();
            } catch (Exception exception) {
                FaqLogger.e("MatisseActivity", exception.getMessage());
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The spec is read before super.onCreate runs, so it is already set for the checks that
        // follow.
        mSpec = SelectionSpec.InstanceHolder.INSTANCE;
        super.onCreate(savedInstanceState);
        // Without read permission the screen closes without setting a result, before any loader is
        // created.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        // When allowExtra is off, the caller gets RESULT_CANCELED right away.
        if (!mSpec.allowExtra) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        containerView = findViewById(R.id.container);
        emptyView = findViewById(R.id.empty_view);
        // The saved selection is restored first, and the spec's preselected items are then added
        // on top of it.
        selectedItemCollection.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            originalEnabled = savedInstanceState.getBoolean("checkState");
        }

        List<MediaItem> mediaItems = mSpec.preselected;
        if (mediaItems != null) {
            for (int i = 0; i < mediaItems.size(); i++) {
                MediaItem item = mediaItems.get(i);
                selectedItemCollection.add(item);
            }
        }
        albumAdapter = new AlbumCursorAdapter(this);
        // The presenter must be fully wired before initLoader, because its callbacks are what
        // deliver albums to onPageReady; the weak reference keeps the presenter from holding the
        // activity alive.
        mediaLoaderPresenter.contextRef = new WeakReference<>(this);
        mediaLoaderPresenter.loaderManager = getSupportLoaderManager();
        mediaLoaderPresenter.callbacks = this;
        if (savedInstanceState != null) {
            mediaLoaderPresenter.currentSelection = savedInstanceState.getInt("state_current_selection");
        }
        // Loader id 1 must match the id destroyed in onDestroy.
        mediaLoaderPresenter.loaderManager.initLoader(1, null, mediaLoaderPresenter);
        // The reminder text is filled with the maximum file count and maximum video size from
        // SdkProblemManager.
        String textRemind = String.format(getResources().getString(R.string.feedback_sdk_upload_media_remind), SdkProblemManager.getMaxFileCount(), SdkProblemManager.getMaxVideoSize());
        TextView uploadRemindTv = findViewById(R.id.mUploadRemindTV);
        TextPaint mediaTPaint = uploadRemindTv.getPaint();
        mediaTPaint.setFakeBoldText(true);
        uploadRemindTv.setText(textRemind);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.feedback_sdk_ic_close_white_24dp);
            HomeClickListener homeClickListener = new HomeClickListener(this);
            // One path sets the close icon as the home-as-up indicator; the other builds it into a
            // custom bar view with a start button that runs HomeClickListener.
            if (ActionBarHelper.isEmuiActionBar()) {
                actionBar.setHomeAsUpIndicator(closeDrawable);
            } else {
                View customView = actionBar.getCustomView();
                // An untagged custom view is removed from the bar before
                // ActionBarHelper.obtainCustomView is called; a prior custom view that differs
                // from the returned bar view is moved into custom_container and hides the title.
                if (customView != null && customView.getTag() == null) {
                    actionBar.setCustomView(null);
                }
                View barView = ActionBarHelper.obtainCustomView(actionBar);
                TextView titleView = (TextView) ActionBarHelper.findView(barView, R.id.title);
                LinearLayout customContainer = (LinearLayout) ActionBarHelper.findView(barView, R.id.custom_container);
                if (customView != null && customView != barView) {
                    customContainer.removeAllViews();
                    customContainer.addView(customView);
                    customContainer.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }
                CharSequence customTitle = ActionBarHelper.customTitle;
                // ActionBarHelper.customTitle, when set, takes precedence over the action bar's
                // own title.
                titleView.setText(customTitle == null ? actionBar.getTitle() : customTitle);
                ImageView startButton = (ImageView) ActionBarHelper.findView(barView, R.id.btn_start);
                // If the close drawable cannot be loaded, a bundled back icon is used instead.
                if (closeDrawable == null) {
                    startButton.setImageResource(R.drawable.feedback_sdk_photo_back);
                } else {
                    startButton.setImageDrawable(closeDrawable);
                }
                startButton.setOnClickListener(homeClickListener);
                startButton.setVisibility(View.VISIBLE);
            }
            Drawable checkDrawable = ContextCompat.getDrawable(this, R.drawable.feedback_sdk_ic_check_white_24dp);
            DoneClickListener doneClickListener = new DoneClickListener(this);
            if (ActionBarHelper.isEmuiActionBar()) {
                // Set the end icon through the system ActionBarEx class when it is available
                try {
                    System.currentTimeMillis();
                    // setEndIcon is looked up by this exact signature on the ActionBarEx class, if
                    // the device has it, and invoked as a static method; a missing class or method
                    // or a failed call leaves the bar without the check icon.
                    Class[] parameterTypes = {ActionBar.class, boolean.class, Drawable.class, View.OnClickListener.class};
                    Object[] args = {actionBar, Boolean.TRUE, checkDrawable, doneClickListener};
                    Class actionBarExClass;
                    try {
                        actionBarExClass = Class.forName("com.huawei.android.app.ActionBarEx");
                    } catch (ClassNotFoundException exception) {
                        exception.getMessage();
                        actionBarExClass = null;
                    }
                    if (actionBarExClass != null) {
                        Method setEndIcon = null;
                        try {
                            setEndIcon = actionBarExClass.getDeclaredMethod("setEndIcon", parameterTypes);
                        } catch (NoSuchMethodException exception) {
                            exception.getMessage();
                        }
                        if (setEndIcon != null) {
                            try {
                                setEndIcon.invoke(actionBarExClass, args);
                            } catch (IllegalAccessException | IllegalArgumentException
                                    | InvocationTargetException exception) {
                                exception.getMessage();
                            }
                        }
                    }
                    System.currentTimeMillis();
                } catch (Throwable ignored) {
                }
            } else {
                // Same custom bar setup as the start button, but it shows the end button wired to
                // DoneClickListener.
                View customView = actionBar.getCustomView();
                if (customView != null && customView.getTag() == null) {
                    actionBar.setCustomView(null);
                }
                View barView = ActionBarHelper.obtainCustomView(actionBar);
                TextView titleView = (TextView) ActionBarHelper.findView(barView, R.id.title);
                LinearLayout customContainer = (LinearLayout) ActionBarHelper.findView(barView, R.id.custom_container);
                if (customView != null && customView != barView) {
                    customContainer.removeAllViews();
                    customContainer.addView(customView);
                    customContainer.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                }
                CharSequence customTitle = ActionBarHelper.customTitle;
                titleView.setText(customTitle == null ? actionBar.getTitle() : customTitle);
                ImageView endButton = (ImageView) ActionBarHelper.findView(barView, R.id.btn_end);
                // If the check drawable cannot be loaded, a bundled OK icon is shown instead.
                if (checkDrawable == null) {
                    endButton.setImageResource(R.drawable.feedback_sdk_ic_ok_blue_normal);
                } else {
                    endButton.setImageDrawable(checkDrawable);
                }
                endButton.setOnClickListener(doneClickListener);
                endButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LoaderManager loaderManager = mediaLoaderPresenter.loaderManager;
        // The null check covers the case where onCreate finished early and never wired the
        // presenter.
        if (loaderManager != null) {
            loaderManager.destroyLoader(1);
        }
        // Clearing the callbacks stops late loader results from reaching a destroyed activity.
        mediaLoaderPresenter.callbacks = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // "state_current_selection" and "checkState" are read back in onCreate; the items are
        // copied into an ArrayList, which is the type putParcelableArrayList needs.
        outState.putParcelableArrayList("state_selection", new ArrayList<>(selectedItemCollection.items));
        outState.putInt("state_collection_type", selectedItemCollection.collectionType);
        outState.putInt("state_current_selection", mediaLoaderPresenter.currentSelection);
        outState.putBoolean("checkState", originalEnabled);
    }

    @Override
    public final void setTitle(CharSequence title) {
        // The title argument is ignored. The title is always the plural "already selected" string
        // for the current count; with 3 items, the quantity and the format argument are both 3.
        int count = selectedItemCollection.items.size();
        String countTitle = getResources().getQuantityString(R.plurals.feedback_sdk_already_select, count, count);
        super.setTitle(countTitle);
        final ActionBar ab = getActionBar();
        if (ab == null) {
            return;
        }
        // The same text is also pushed to the action bar through ActionBarHelper, which covers the
        // custom bar view.
        ActionBarHelper.setTitle(ab, countTitle);
    }

    /**
     * 更新标题
     */
    public final void resetTitle() {
        // The empty string is ignored by setTitle, which recomputes the text from the selection
        // count.
        setTitle("");
    }

    @Override
    public final SelectedItemCollection getSelectedItemCollection() {
        return selectedItemCollection;
    }

    @Override
    public final void onSelectionCleared() {

    }

    @Override
    public final void openPreview(Album album, MediaItem item, int adapterPosition) {
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);
        intent.putExtra("extra_item", item);
        // The current selection goes along as a bundle; the preview's answer comes back through
        // onActivityResult with the same code 23.
        intent.putExtra("extra_default_bundle", selectedItemCollection.getDataWithBundle());
        intent.putExtra("extra_result_original_enable", originalEnabled);
        startActivityForResult(intent, 23);
    }

    @Override
    public final void resetSelection() {
        resetTitle();
    }

    @Override
    public final void onBackPressed() {
        // Leaving by back or the home button always reports RESULT_CANCELED, so the caller gets no
        // selection.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // The count is recomputed on each resume, so the title matches the selection after
        // returning from another screen.
        setTitle(getTitle());
        resetTitle();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }

    /**
     * 返回ActionBar 的Title TextView
     *
     * @return title text view
     */
    @Override
    public final TextView getActionBarTitleView() {
        // The id is resolved from the framework's "action_bar_title" resource name at run time,
        // and the view is then searched for in the whole window.
        int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        return (TextView) getWindow().findViewById(id);
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.feedback_sdk_activity_matisse;
    }

    @Override
    public final int[] getRequiredViewIds() {
        // The reminder text and the fragment container are the views this layout must provide.
        return new int[]{
            R.id.mUploadRemindTV, R.id.container
        };
    }
}
