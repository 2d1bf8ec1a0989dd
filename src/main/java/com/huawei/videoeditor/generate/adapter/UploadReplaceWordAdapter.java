/*
 * Shows a template's text assets as rows with a cover image and the asset's text, and keeps a
 * multi-selection. mSelectList is a private copy seeded by setSelectList; each bind mirrors it
 * into the mask, the check icon and the item's select flag, and each tap toggles membership and
 * reports the list. Covers are not stored on the item. getCoverUrl takes the uri of the first
 * entry in mDataAssetList whose time span holds the text's start time, so without setDataAssetList
 * every cover url is empty. getWordText builds the label from plain text or from template text
 * parts.
 */
package com.huawei.videoeditor.generate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextTemplateParser;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传时选择可替换文字的适配器
 *
 */
public class UploadReplaceWordAdapter extends RecyclerView.Adapter<UploadReplaceWordAdapter.ViewHolder> {
    private static final String TAG = "UploadReplaceWordAdapter";
    private final Context mContext;
    private final List<TemplateListBean> mHVETemplateList;
    private OnItemClickListener mOnItemClickListener;
    private final List<TemplateListBean> mSelectList = new ArrayList<>();
    private final List<HVEDataAsset> mDataAssetList = new ArrayList<>();

    public UploadReplaceWordAdapter(Context context, List<TemplateListBean> HVETemplateList) {
        mContext = context;
        mHVETemplateList = HVETemplateList;
    }

    /**
     * Copies the elements into mDataAssetList, which getCoverUrl scans in order; the argument must
     * not be null.
     */
    public void setDataAssetList(List<HVEDataAsset> selectList) {
        mDataAssetList.clear();
        mDataAssetList.addAll(selectList);
    }

    /**
     * Copies the selection; rows show it only after they are rebound.
     */
    public void setSelectList(List<TemplateListBean> selectList) {
        mSelectList.clear();
        mSelectList.addAll(selectList);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TemplateListBean item = mHVETemplateList.get(position);
        // Items that are not editable are set to GONE but keep their position.
        if (!item.isAssetEditable()) {
            holder.getCovertView().setVisibility(View.GONE);
        } else {
            holder.getCovertView().setVisibility(View.VISIBLE);
        }
        // The cover is worked out on each bind from mDataAssetList; when nothing matches, an empty
        // string is loaded.
        String coverPath = getCoverUrl(item);
        Glide.with(mContext)
            .load(coverPath)
            .apply(new RequestOptions().transform(
                new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2Px(mContext, 4.0F)))))
            .into(holder.mImageView);
        // 显示文字内容
        String wordText = getWordText(item);
        // The label is rebuilt on every bind, so for template text it may parse the template file
        // each time no cached text list is present.
        holder.mWordText.setText(wordText);
        // Selection state is redrawn from mSelectList and written back to the item's select flag.
        if (mSelectList.contains(item)) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.mIvAll.setSelected(true);
            item.setSelect(true);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.mIvAll.setSelected(false);
            item.setSelect(false);
        }
        // This listener is set directly, with no OnClickRepeatedListener around it, so each tap
        // toggles the selection.
        holder.mConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断选择监听是否赋值
                if (mOnItemClickListener == null) {
                    AutoTrackClick.onViewClick(view);
                    return;
                }
                // 用于判断选中模式，选中/未选中对当前列表集合的维护
                if (mSelectList.contains(item)) {
                    // Only the check icon changes now; the mask follows on the next bind. With
                    // [A], tapping A gives [] and tapping B gives [A, B].
                    holder.mIvAll.setSelected(false);
                    mSelectList.remove(item);
                } else {
                    holder.mIvAll.setSelected(true);
                    mSelectList.add(item);
                }
                // Reports the adapter's own list object and the position captured at bind time.
                mOnItemClickListener.onSelectClick(mSelectList, position);
                AutoTrackClick.onViewClick(view);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replace_word_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mHVETemplateList.size();
    }

    /**
     * 设置点击的选择回调
     *
     * <dd>Description:设置点击的选择回调
     *
     * @param onItemClickListener 选择回调接口
     * @see UploadReplaceResourceAdapter
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 选择接口
     *
     */
    public interface OnItemClickListener {
        void onSelectClick(List<TemplateListBean> selectList, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mConvertView;
        public ImageView mImageView;
        public View maskView;
        public TextView mWordText;
        public ImageView mIvAll;

        public ViewHolder(View itemView) {
            super(itemView);
            // mConvertView is the row root, which getCovertView returns for visibility changes and
            // the click listener.
            mConvertView = itemView;
            maskView = itemView.findViewById(R.id.mask_view);
            mImageView = itemView.findViewById(R.id.iv_asset);
            mWordText = itemView.findViewById(R.id.tv_word_text);
            mIvAll = itemView.findViewById(R.id.clip_all);
        }

        public View getCovertView() {
            return mConvertView;
        }
    }

    /**
     * Returns the uri of the first asset in mDataAssetList whose span, start inclusive and end
     * exclusive, holds this item's start time. For spans 1000–2000 and 2000–3000, a start time of
     * 1500 matches the first span and 2000 matches only the second. A missing asset logs an error
     * and returns an empty string. An empty list or no match also returns an empty string.
     */
    private String getCoverUrl(TemplateListBean item) {
        HVEDataAsset dataAsset = item.getAsset();
        String url = "";
        if (dataAsset == null) {
            SmartLog.e(TAG, "dataAsset is null!");
            return "";
        }

        if (mDataAssetList == null || mDataAssetList.size() == 0) {
            return url;
        }

        long assetStartTime = dataAsset.getStartTime();
        for (HVEDataAsset asset : mDataAssetList) {
            // Because the end is exclusive, spans that only touch never both match. When spans
            // overlap, the earlier entry in the list wins.
            if (assetStartTime >= asset.getStartTime() && assetStartTime < asset.getEndTime()) {
                url = asset.getUri();
                break;
            }
        }
        return url;
    }

    /**
     * Builds the label by word type. NORMAL uses the stored text. NORMAL_TEMPLATE joins the
     * template's text parts with no separator, so ["Hello", "World"] gives "HelloWorld". Any other
     * type, and a missing asset, gives an empty string.
     */
    private String getWordText(TemplateListBean item) {
        HVEDataAsset dataAsset = item.getAsset();
        String wordText = "";
        if (dataAsset == null) {
            SmartLog.e(TAG, "dataAsset is null!");
            return "";
        }

        if (dataAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL) { // 原文
            wordText = dataAsset.getWordText();
        } else if (dataAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) { // 模板
            StringBuilder text = new StringBuilder();
            List<String> textList = dataAsset.getTemplateTextList();
            // The cached template text list is used first; only when ArrayUtil.isEmpty reports it
            // empty is the file at getTemplatePath parsed.
            if (ArrayUtil.isEmpty(textList)) {
                textList = TextTemplateParser.parseText(dataAsset.getTemplatePath());
            }
            // If parsing also yields nothing, the label is an empty string.
            if (!ArrayUtil.isEmpty(textList)) {
                for (int i = 0; i < textList.size(); i++) {
                    text.append(textList.get(i));
                }
            }
            wordText = text.toString();
        }
        return wordText;
    }
}
