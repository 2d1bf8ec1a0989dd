/*
 * Binds first-row menu tabs, one MenuItem per row, sizing each cell from the screen width and
 * device form. A single selected row is marked by its text color and by the icon's selected state.
 * The owner pushes the selection in through setCurrentSelectIndex, and taps go back through
 * OnItemClickListener with the row position and the data position.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.commonutils.FoldScreenUtil;
import com.huawei.hms.videoeditor.commonutils.MultiWindowUtil;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class FirstMenuAdapter extends RCommandAdapter<MenuItem> {
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at row 0, so the first tab is drawn selected before any call to
     * setCurrentSelectIndex.
     */
    private int mCurrentSelectIndex = 0;
    private final int mTextDefaultColor;
    private final int mTextSelectColor;

    public FirstMenuAdapter(Context context, List<MenuItem> data, int layoutId) {
        super(context, data, layoutId);

        mTextDefaultColor = ContextCompat.getColor(context, R.color.tab_text_default_color);
        mTextSelectColor = ContextCompat.getColor(context, R.color.tab_text_tint_color);
    }

    /**
     * Rebinds only the previous and the new row; passing the current index does nothing.
     */
    public void setCurrentSelectIndex(int index) {
        if (mCurrentSelectIndex == index) {
            return;
        }
        int lastSelect = mCurrentSelectIndex;
        mCurrentSelectIndex = index;
        notifyItemChanged(lastSelect);
        notifyItemChanged(index);
    }

    @Override
    public void convert(RViewHolder holder, MenuItem entity, int dataPosition, int position) {
        EditorTextView nameView = (EditorTextView) holder.getView(R.id.tv_name);
        ImageFilterView imageView = (ImageFilterView) holder.getView(R.id.iv_image);

        // Cells are the screen width divided by 6.5, or by 9 on a pad not in big view; for
        // example, a 1080px-wide phone gives 166px cells. Height is 72dp, except that big view
        // uses WRAP_CONTENT.
        float num = 6.5f;
        boolean isPad = PadUtil.isPAD(mContext);

        int dp = 72;
        if (PadUtil.isBigView(mContext)) {
            dp = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (isPad) {
            num = 9;
        }

        int width1 = (int) (ScreenBuilderUtil.getScreenWidth(mContext) / num);
        boolean isBaliDevice = FoldScreenUtil.isBaliDevice();
        boolean isFoldable = FoldScreenUtil.isFoldable();
        boolean isExpand = FoldScreenUtil.isFoldableScreenExpand(mContext);
        boolean isMultiWindow = MultiWindowUtil.getIsMultiWindow((Activity) mContext);
        // On an expanded foldable that is not the Bali device and not in multi-window mode, the
        // width is pinned to 56dp instead.
        boolean isExpandOpenMulti = !isBaliDevice && isFoldable && isExpand && !isMultiWindow;
        if (mContext instanceof Activity && isExpandOpenMulti) {
            width1 = SizeUtils.dp2Px(mContext, 56);
        }

        // WRAP_CONTENT is a negative sentinel, so it is passed through unconverted rather than
        // treated as dp.
        int height = dp == ViewGroup.LayoutParams.WRAP_CONTENT ? dp : SizeUtils.dp2Px(mContext, dp);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width1, height);
        holder.itemView.setLayoutParams(params);
        // Big view scales the 24dp icon with bigViewValue and resizes the label, but only when the
        // icon's layout params are ConstraintLayout params.
        if (PadUtil.isBigView(mContext)) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                int dp1 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_24);
                dp1 = PadUtil.bigViewValue(mContext, dp1);
                int dp2 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_24);
                dp2 = PadUtil.bigViewValue(mContext, dp2);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                lp.width = dp1;
                lp.height = dp2;
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mContext.getResources().getDimensionPixelSize(R.dimen.dp_6));
            }

        }

        imageView.setImageResource(entity.getDefaultIcon());
        nameView.setText(entity.getName());
        // A row counts as selected when its position equals the current index; color and icon
        // state both follow that test.
        nameView.setTextColor(position == mCurrentSelectIndex ? mTextSelectColor : mTextDefaultColor);
        imageView.setSelected(position == mCurrentSelectIndex);
        holder.itemView.setTag(R.id.tabBottomTag, entity);
        // position and dataPosition are reported in that order, and the owner reads the first as
        // holderPosition.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> handleItemClick(position, dataPosition, v)));
    }
    private void handleItemClick(int position, int dataPosition, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, dataPosition);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int dataPosition);
    }
}
