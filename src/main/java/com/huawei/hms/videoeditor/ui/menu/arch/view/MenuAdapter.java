/*
 * Binds MenuItem rows into a menu list whose size, spacing, visibility, enabled state and click
 * handling depend on the language, the screen class and whether it is an operate menu. The
 * constructor computes one size template through refreshContentParams. convert then copies that
 * template for each row and sets position-based margins. It collapses hidden rows to zero size,
 * dims disabled ones and wires clicks to the registered OnItemClickListener. updateUnableMenu
 * swaps both id lists and rebinds every row, and both lists must be non-null before any row binds,
 * because convert calls contains on them.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PadUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class MenuAdapter extends RCommandAdapter<MenuItem> {

    /**
     * Event ids whose rows are shrunk to a 0x0 slot in convert instead of being removed, so
     * positions still match mList indices.
     */
    public List<Integer> unVisibleIds;

    /**
     * Event ids whose rows stay visible but are disabled and drawn at 45% alpha, alongside items
     * flagged isDisableForever.
     */
    public List<Integer> unAbleIds;
    
    private static final String TAG = "MenuAdapter";

    /**
     * Size template built by refreshContentParams; convert copies it per row, so binding never
     * alters it, and if it is null convert logs and leaves the row unbound.
     */
    private ConstraintLayout.LayoutParams contentParams;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Operate menus get narrower widths, wrap-content height, no position margins and no
     * accessibility delegate.
     */
    private final boolean isOperateMenu;

    private Context mContext;

    /**
     * Keeps both lists by reference and rebinds all rows so visibility and enabled state are
     * re-evaluated.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateUnableMenu(List<Integer> unVisibleIds, List<Integer> unAbleIds) {
        this.unAbleIds = unAbleIds;
        this.unVisibleIds = unVisibleIds;
        notifyDataSetChanged();
    }

    public MenuAdapter(Context context, List<MenuItem> datas, int layoutId, boolean isOperateMenu, List<Integer> unVisibleIds, List<Integer> unAbleIds) {
        super(context, datas, layoutId);
        this.mContext = context;
        this.isOperateMenu = isOperateMenu;
        this.unAbleIds = unAbleIds;
        this.unVisibleIds = unVisibleIds;
        refreshContentParams(context);
    }

    /**
     * Width in dp comes from language, screen class and menu type, and height from language and
     * screen class, before conversion to pixels. For example, a non-Chinese phone gives 68x64 dp,
     * or 64 dp wide for an operate menu. A Chinese phone gives 60x56 dp, or 56 dp wide. Big views
     * use 76 (72 for operate) by 72 dp in either language.
     */
    private void refreshContentParams(Context context) {
        int itemWidth;
        if (LanguageUtils.isZh()) {
            if (PadUtil.isBigView(context)) {
                float itemWidthSize = 76.0f;
                if(isOperateMenu){
                    itemWidthSize=72.0f;
                }
                itemWidth = SizeUtils.dp2Px(context,itemWidthSize);
            } else {
                float itemWidthSize = 60.0f;
                if(isOperateMenu){
                    itemWidthSize=56.0f;
                }
                itemWidth = SizeUtils.dp2Px(context,itemWidthSize);
            }
        } else {
            if (PadUtil.isBigView(context)) {
                float itemWidthSize = 76.0f;
                if(isOperateMenu){
                    itemWidthSize=72.0f;
                }
                itemWidth = SizeUtils.dp2Px(context,itemWidthSize);
            } else {
                float itemWidthSize = 68.0f;
                if(isOperateMenu){
                    itemWidthSize=64.0f;
                }
                itemWidth = SizeUtils.dp2Px(context,itemWidthSize);
            }
        }
        int itemHeight;
        if (LanguageUtils.isZh()) {
            if (PadUtil.isBigView(context)) {
                itemHeight = SizeUtils.dp2Px(context, 72.0f);
            } else {
                itemHeight = SizeUtils.dp2Px(context, 56.0f);
            }
        } else {
            if (PadUtil.isBigView(context)) {
                itemHeight = SizeUtils.dp2Px(context, 72.0f);
            } else {
                itemHeight = SizeUtils.dp2Px(context, 64.0f);
            }
        }
        // On big views the already-converted pixel values are scaled again by bigViewValue.
        if (PadUtil.isBigView(context)) {
            itemWidth = PadUtil.bigViewValue(context,itemWidth);
            itemHeight = PadUtil.bigViewValue(context,itemHeight);
        }
        // Operate menus discard the computed height and wrap their content vertically.
        contentParams = new ConstraintLayout.LayoutParams(itemWidth, isOperateMenu ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight);
    }

    @Override
    public void convert(RViewHolder holder, MenuItem item, int position, int itemPosition) {
        if (contentParams == null) {
            SmartLog.e(TAG, "contentParams is null");
            return;
        }
        ConstraintLayout.LayoutParams contentParams = new ConstraintLayout.LayoutParams(this.contentParams);
        holder.itemView.setLayoutParams(contentParams);
        View icon = holder.getView(R.id.iv_icon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        if (layoutParams == null) {
            SmartLog.e(TAG, "contentParams is null");
            return;
        }
        // Base icon size of 24 dp, replaced by a big-view-scaled size further down.
        layoutParams.width = SizeUtils.dp2Px(this.mContext, 24.0f);
        layoutParams.height = SizeUtils.dp2Px(this.mContext, 24.0f);
        // Each row gets its own copy of contentParams, so these margins apply to this row only.
        if (!isOperateMenu) {
            // The first row gets 16 dp leading and 2 dp trailing margin, the last row 2 and 16,
            // and the others 2 and 2, so neighbours sit 4 dp apart. A single-item list takes the
            // first-row branch.
            if (itemPosition == 0) {
                contentParams.setMarginStart(SizeUtils.dp2Px(this.mContext, 16.0f));
                contentParams.setMarginEnd(SizeUtils.dp2Px(this.mContext, 2.0f));
            } else if (itemPosition == mList.size() - 1) {
                contentParams.setMarginStart(SizeUtils.dp2Px(this.mContext, 2.0f));
                contentParams.setMarginEnd(SizeUtils.dp2Px(this.mContext, 16.0f));
            } else {
                contentParams.setMarginStart(SizeUtils.dp2Px(this.mContext, 2.0f));
                contentParams.setMarginEnd(SizeUtils.dp2Px(this.mContext, 2.0f));
            }
            setAccessibility(holder.itemView,item.getMenuCode());
        }
        // Hidden rows get a fresh 0x0 params rather than the template copy; for operate menus it
        // also carries a negative start margin from dp2Px(-4.0f).
        boolean isVisible = !unVisibleIds.contains(item.getEventId());
        ConstraintLayout.LayoutParams voidParams = new ConstraintLayout.LayoutParams(0, 0);
        if(isOperateMenu){
            voidParams.setMargins(SizeUtils.dp2Px(-4.0f),0,0,0);
        }
        holder.itemView.setLayoutParams(isVisible ? contentParams : voidParams);
        // Only Chinese, non-big-view, non-operate rows push the icon in by 16 dp on each side and
        // 8 dp from the top.
        if (LanguageUtils.isZh() && !PadUtil.isBigView(this.mContext) && !isOperateMenu) {
            layoutParams.setMargins(SizeUtils.dp2Px(this.mContext, 16.0f), SizeUtils.dp2Px(this.mContext, 8.0f), SizeUtils.dp2Px(this.mContext, 16.0f), 0);
        }
        if (PadUtil.isBigView(this.mContext)) {
            layoutParams.width = PadUtil.bigViewValue(this.mContext,SizeUtils.dp2Px(this.mContext, 24.0f));
            layoutParams.height = PadUtil.bigViewValue(this.mContext,SizeUtils.dp2Px(this.mContext, 24.0f));
            TextView textView = holder.getView(R.id.tv_name);
            // The text size in sp is taken from the pixel size of the dp_6 dimension.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.mContext.getResources().getDimensionPixelSize(R.dimen.dp_6));
        }
        icon.setLayoutParams(layoutParams);
        // A row is enabled only if the item is not permanently disabled and its event id is not in
        // unAbleIds.
        boolean isEnable = !item.isDisableForever() && !unAbleIds.contains(item.getEventId());
        holder.itemView.setEnabled(isEnable);
        holder.setViewAlpha(R.id.iv_icon, isEnable ? 1.0f : 0.45f);
        holder.setViewAlpha(R.id.tv_name, isEnable ? 1.0f : 0.45f);
        holder.setImageResource(R.id.iv_icon, item.getDefaultIcon());
        holder.setText(R.id.tv_name, item.getName());
        // Lets other code recover the bound MenuItem from the row view.
        holder.itemView.setTag(R.id.editMenuTag, item);
        // Disabled rows get no listener here and rely on setEnabled(false) to block clicks.
        if (isEnable) {
            holder.itemView.setOnClickListener(new OnClickRepeatedListener(v->{
                if (mOnItemClickListener != null) {
                    // Passes itemPosition as the first argument and position as the second.
                    mOnItemClickListener.onItemClick(itemPosition, position);
                }
            }));
        }

    }
    /**
     * For the three text-related menu codes, the node gets the add-text description and loses its
     * click action. Every other code gets an empty description. Long-click is removed in both
     * cases.
     */
    private void setAccessibility(View v,String menuCode) {
        v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // Returns before the super call, so a null host or info leaves the node
                // uninitialised.
                if (host == null || info == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (menuCode.equals("MENU_NEW_TEXT")||menuCode.equals("MENU_NEW_TEXT_TEMPLATE")||menuCode.equals("MENU_IDENTIFY_SUBITLES")){
                    info.setContentDescription(mContext.getResources().getString(R.string.add_text_btn_talkback));
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfo.ACTION_CLICK);
                }else {
                    info.setContentDescription("");
                }
                info.setLongClickable(false);
                info.removeAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
            }
        });
    }
    /**
     * Replaces the size template for rows bound afterwards; passing null makes convert skip every
     * row.
     */
    public void setContentParams(ConstraintLayout.LayoutParams contentParams) {
        this.contentParams = contentParams;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives convert's itemPosition as position and its position as index.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, int index);
    }
}
