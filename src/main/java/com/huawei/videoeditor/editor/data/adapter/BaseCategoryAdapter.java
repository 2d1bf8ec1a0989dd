package com.huawei.videoeditor.editor.data.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.category.BaseRepresentation;
import com.huawei.videoeditor.editor.data.category.CategoryEntry;
import com.huawei.videoeditor.editor.ui.CategoryView;
import com.huawei.videoeditor.editor.ui.HwCustomDialogHelper;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videolib.Path;

/**
 * Base class which inherits from ArrayAdapter.
 *
 */
public class BaseCategoryAdapter extends ArrayAdapter<CategoryEntry> implements CategoryEntry.Listener {
    /**
     * Sentinel for "no item selected"; initFirstSelected returns it when no entry matches the
     * path.
     */
    private static final int NONE = -1;
    private static final int ITEM_HEIGHT = 72;
    private static final int GAP = 2;
    private int mItemHeight;
    private int mItemWidth;
    /**
     * The variable is used to indicate the selected location.
     */
    private int mSelectedPosition = NONE;
    private Request mRequest;

    public BaseCategoryAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Constructor of the base class
     *
     * @param context information
     */
    public BaseCategoryAdapter(Context context) {
        // Width also comes from ITEM_HEIGHT, so items are square, 72dp a side. The two-argument
        // constructor leaves both sizes 0.
        this(context, 0);
        mItemHeight = ScreenUtils.dp2px(ITEM_HEIGHT);
        mItemWidth = ScreenUtils.dp2px(ITEM_HEIGHT);
    }

    /**
     * Get the selected position
     *
     * @return an integer value to represent the selected position index
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        CategoryView categoryView;
        // Only a CategoryView is reused. The entry is set again on every bind, so a recycled view
        // never keeps its old item.
        if (convertView == null || !(convertView instanceof CategoryView)) {
            categoryView = new CategoryView(getContext(), getItem(position), this);
        } else {
            categoryView = (CategoryView) convertView;
        }
        CategoryEntry category = getItem(position);
        categoryView.setEntry(category);
        // The tag holds the position that isSelected and post read back by unboxing. A view whose
        // tag is not an Integer would throw there.
        categoryView.setTag(position);
        if (category != null) {
            categoryView.setContentDescription(getContext().getResources().getString(category.getNameId()));
        }
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
        int gap = ScreenUtils.dp2px(GAP);
        // Portrait lays the strip out horizontally, so the gap goes left and right. Landscape puts
        // it above and below.
        if (LayoutHelper.isPort()) {
            lParams.setMargins(gap, 0, gap, 0);
        } else {
            lParams.setMargins(0, gap, 0, gap);
        }
        categoryView.setLayoutParams(lParams);
        categoryView.setTag(position);
        // Redraws every leaf view, so the selection highlight follows mSelectedPosition after
        // recycling.
        invalidate(categoryView);
        return categoryView;
    }

    /**
     * Initialize the view data
     *
     * @param path which index locate
     * @return an integer value to represent the selected position index
     */
    public int initFirstSelected(Path path) {
        // Only the first matching entry is selected. The request is posted with isFilterForClick
        // false to mark a programmatic selection.
        int selectedPosition = NONE;
        for (int i = 0, n = getCount(); i < n; i++) {
            if (getItem(i).isSame(path)) {
                mSelectedPosition = i;
                notifyDataSetChanged();
                selectedPosition = mSelectedPosition;
                if (mRequest != null) {
                    mRequest.post(getItem(i).getRepresentation(), this, false);
                }
                break;
            }
        }
        return selectedPosition;
    }

    /**
     * Refresh the view.
     *
     * @param view that need to be refreshed.
     */
    protected void invalidate(View view) {
        // Only leaf views are invalidated; groups are walked recursively.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
                invalidate(((ViewGroup) view).getChildAt(i));
            }
        } else {
            view.invalidate();
        }
    }

    /**
     * Check the specified item whether the user has been selected.
     *
     * @param view The views in the list.
     * @return true represent the specified item whether the user has been selected, otherwise not selected.
     */
    public boolean isSelected(View view) {
        if (view == null) {
            return false;
        }
        int position = (int) view.getTag();
        return mSelectedPosition == position;
    }

    /**
     * Respond to user click
     *
     * @param view    which object be clicked
     * @param content representation of the clicked item
     */
    public void post(View view, BaseRepresentation content) {
        if (view == null) {
            return;
        }
        DialogInterface.OnClickListener onClickHuawei;
        int position = (int) view.getTag();
        // Tapping the item that is already selected does nothing, not even the dialog.
        if (mSelectedPosition == position) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Once the user ticks "don't show again", later taps switch at once. Choosing the none
        // entry never asks.
        boolean isNotShowTips = sharedPreferences.getBoolean("Key-ChangeStyleNoTips", false);
        boolean isNoneCategory = getItem(position).getNameId() == R.string.white_balance_none;
        if (isNotShowTips || isNoneCategory) {
            mSelectedPosition = position;
            notifyDataSetChanged();
            if (mRequest != null) {
                mRequest.post(content, this, true);
            }
            return;
        }
        HwCustomDialogHelper helper = new HwCustomDialogHelper(getContext(), 34013289);
        final AlertDialog alertDialog = helper.getAlertDialog();
        alertDialog.setTitle(getContext().getString(R.string.tips_est_save_to));
        alertDialog.setMessage(getContext().getString(R.string.is_continue));

        // The positive button stores the checkbox state and also applies the new selection.
        DialogInterface.OnClickListener onClickBclick = (dialogInterface, i) -> {
            sharedPreferences.edit().putBoolean("Key-ChangeStyleNoTips", helper.getIsNotShowTips()).apply();
            alertDialog.dismiss();
            mSelectedPosition = position;
            notifyDataSetChanged();
            if (mRequest!= null) {
                mRequest.post(content, this, true);
            }
        };
        // Cancel stores the checkbox state but leaves the current selection untouched.
        onClickHuawei = (dialogInterface, i) -> {
            sharedPreferences.edit().putBoolean("Key-ChangeStyleNoTips", helper.getIsNotShowTips()).apply();
            alertDialog.dismiss();
        };
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.ok), onClickBclick);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), onClickHuawei);
        alertDialog.show();
    }

    @Override
    public void requestRender() {
        // Callback from a CategoryEntry; a full refresh redraws the affected item.
        notifyDataSetChanged();
    }

    /**
     * In the control object initialization, refresh properties such as the position of the selected effects item
     */
    public void reset() {
        // Skips the refresh when nothing was selected.
        if (mSelectedPosition != NONE) {
            mSelectedPosition = NONE;
            notifyDataSetChanged();
        }
    }

    /**
     * Set up a request
     *
     * @param request callback notified when an item gets selected
     */
    public void setRequest(Request request) {
        this.mRequest = request;
    }

    public interface Request {
        void post(BaseRepresentation content, BaseCategoryAdapter adapter, boolean isFilterForClick);
    }
}
