/*
 * Binds each feedback entry into a conversation-style row: the user's description and creation
 * time, any question media, an optional reply picture, the reply text and time, and the
 * resolved/unresolved rating controls. While binding, each media item with a new attach ID is
 * added to the shared mediaList and attachIds, so the adapter builds up one collection across
 * every row bound so far. Each row's media adapters get a MediaPreviewCallback or
 * PicturePreviewCallback, which read that shared collection through buildMediaItems and
 * findMediaIndex and pass a download or preview request to listener. Rating taps reach the same
 * listener through ResolvedClickListener and UnresolvedClickListener.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.AnswerPreDrawListener;
import com.huawei.hms.videoeditor.apk.support.BaseListAdapter;
import com.huawei.hms.videoeditor.apk.support.JsonDeserializer;
import com.google.gson.JsonElement;
import com.huawei.hms.videoeditor.apk.support.TimeUtils;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class FeedDetailAdapter extends BaseListAdapter<FeedBackResponse.ProblemEnity> {

    /**
     * Media from every row bound so far, in first-seen order; always appended together with
     * attachIds, so the two lists stay parallel and each attach ID appears once.
     */
    public ArrayList<FeedMedia> mediaList = new ArrayList<>();
    public ArrayList<String> attachIds = new ArrayList<>();
    public Context context;
    /**
     * Target of media and rating actions; the callbacks and click listeners do nothing while it is
     * null and otherwise cast it to FeedDetailsActivity, so any other implementation fails that
     * cast.
     */
    public OnMediaClickListener listener;
    /**
     * Passed to ModuleConfigUtils.feedbackAssessmentEnabled on every bind to decide whether rating
     * controls appear.
     */
    public boolean assessmentEnabled;

    public FeedDetailAdapter(Context context, boolean assessmentEnabled) {
        this.context = context;
        this.assessmentEnabled = assessmentEnabled;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int item) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        FeedBackResponse.ProblemEnity itemData = getItem(item);
        // The cast holds because onCreateViewHolder below always creates a FeedDetailViewHolder.
        FeedDetailViewHolder detailViewHolder = (FeedDetailViewHolder)viewHolder;

        // Only the first row gets the description formatted through a string resource, then a
        // label resource and the problem ID, each on its own line; every other row shows the bare
        // description.
        if (item == 0 && context != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(context.getResources().getString(R.string.feedback_sdk_desc, itemData.getProblemDesc()));
            sb.append("\n");
            sb.append(context.getResources().getString(R.string.feedback_sdk_desc_numb));
            sb.append("\n");
            sb.append(itemData.getProblemId());
            detailViewHolder.myContent.setText(sb);
        } else {
            detailViewHolder.myContent.setText(itemData.getProblemDesc());
        }

        // Times from today show only hours and minutes; older ones are formatted with the date,
        // passed through FaqTimeStringUtil.formatDateString, and have each dash replaced by a
        // slash.
        if (TimeUtils.isToday(itemData.getCreateTime(), context)){
            detailViewHolder.imgfromChatTime.setText(TimeUtils.formatTime(itemData.getCreateTime(), "HH:mm"));
        } else {
            String strTime = TimeUtils.formatTime(itemData.getCreateTime(), "yyyy-MM-dd HH:mm");
            detailViewHolder.imgfromChatTime.setText(FaqTimeStringUtil.formatDateString(strTime, context).replace("-", "/"));
        }

        if(FaqCommonUtils.isEmpty(itemData.getMediaItemList())){
            detailViewHolder.questionImgList.setVisibility(View.GONE);
        }else{
            detailViewHolder.questionImgList.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            // Merges this row's media into the shared collection; binding the same row again adds
            // nothing, because its attach IDs are already recorded.
            for (FeedMedia eachItem : itemData.getMediaItemList()) {
                if (!attachIds.contains(eachItem.getAttachId())) {
                    attachIds.add(eachItem.getAttachId());
                    mediaList.add(eachItem);
                }
            }
            // A new media adapter is built on each bind and shows only this row's media, while its
            // preview callback works on the shared collection.
            BaseListAdapter<FeedMedia> mediaAdapter =
                    new QuestionMediaAdapter(context, new MediaPreviewCallback(this));
            detailViewHolder.questionImgList.setLayoutManager(layoutManager);
            detailViewHolder.questionImgList.setAdapter(mediaAdapter);
            mediaAdapter.setData(itemData.getMediaItemList());
        }
        if (itemData.getPicURL() != null){
            ArrayList<FeedMedia> feedMedia = new ArrayList<>();
            detailViewHolder.replayImgList.setVisibility(View.VISIBLE);
            feedMedia.add(itemData.getPicURL());
            // Only the shared media collection is de-duplicated; the reply picture is always shown
            if (!attachIds.contains(itemData.getPicURL().getAttachId())) {
                attachIds.add(itemData.getPicURL().getAttachId());
                mediaList.add(itemData.getPicURL());
            }
            // The single reply picture is wrapped in a one-element list because ReplyMediaAdapter
            // takes its data as a list.
            detailViewHolder.replayImgList.setLayoutManager(new LinearLayoutManager(context));
            BaseListAdapter adapter1 =
                    new ReplyMediaAdapter(context, new PicturePreviewCallback(this));
            detailViewHolder.replayImgList.setAdapter(adapter1);
            adapter1.setData(feedMedia);
        } else {
            detailViewHolder.replayImgList.setVisibility(View.GONE);
        }
        // With no answer, the reply time, the evaluation area and the reply block are all hidden.
        // Otherwise the reply time and text are filled in, and those views are shown.
        if (TextUtils.isEmpty(itemData.getAnswer())) {
            detailViewHolder.fromChatTime.setVisibility(View.GONE);
            detailViewHolder.evaluateLayout.setVisibility(View.GONE);
            detailViewHolder.msgFromLayout.setVisibility(View.GONE);
        } else {
            detailViewHolder.fromChatTime.setVisibility(View.VISIBLE);
            detailViewHolder.evaluateLayout.setVisibility(View.VISIBLE);
            detailViewHolder.msgFromLayout.setVisibility(View.VISIBLE);
            if (TimeUtils.isToday(itemData.getAnswerTime(), context)) {
                detailViewHolder.fromChatTime.setText(TimeUtils.formatTime(itemData.getAnswerTime(),"HH:mm"));
            } else {
                String str = TimeUtils.formatTime(itemData.getAnswerTime(), "yyyy-MM-dd HH:mm");
                detailViewHolder.fromChatTime.setText(FaqTimeStringUtil.formatDateString(str, context).replace("-","/"));
            }
            detailViewHolder.evaluateContent.setText(itemData.getAnswer());
        }
        // Rating is offered only when there is an answer, no score yet and assessment is enabled.
        // Both icons get their active images and are re-enabled, because a recycled holder may
        // still carry the greyed, disabled state set below for a rated row.
        if (!TextUtils.isEmpty(itemData.getAnswer())
            && TextUtils.isEmpty(itemData.getScore())
            && ModuleConfigUtils.feedbackAssessmentEnabled(assessmentEnabled)) {
            // Registers AnswerPreDrawListener with this holder, to run before the answer text is
            // next drawn.
            detailViewHolder.evaluateContent.getViewTreeObserver().addOnPreDrawListener(new AnswerPreDrawListener(detailViewHolder));
            detailViewHolder.resolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useful);
            detailViewHolder.unresolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useless);
            detailViewHolder.unresolvedIcon.setVisibility(View.VISIBLE);
            detailViewHolder.resolvedIcon.setVisibility(View.VISIBLE);
            detailViewHolder.resolvedIcon.setEnabled(true);
            detailViewHolder.unresolvedIcon.setEnabled(true);
            // Each listener captures this holder, the entry and its adapter position, which are
            // later packed into the AssessmentBean sent to the activity.
            detailViewHolder.resolvedIcon.setOnClickListener(new ResolvedClickListener(this, detailViewHolder, itemData, item));
            detailViewHolder.unresolvedIcon.setOnClickListener(new UnresolvedClickListener(this, detailViewHolder, itemData, item));
        } else {
            // Only the resolved icon is hidden here; the unresolved icon's visibility is left as
            // it was.
            detailViewHolder.resolvedIcon.setVisibility(View.INVISIBLE);
        }

        // Already rated: the evaluation area is shown, the chosen icon is greyed and disabled, the
        // other is removed, and the matching result text is written.
        boolean isVisible = !TextUtils.isEmpty(itemData.getAnswer())
            && !TextUtils.isEmpty(itemData.getScore())
            && ModuleConfigUtils.feedbackAssessmentEnabled(assessmentEnabled);

        if (isVisible) {
            detailViewHolder.evaluateLayout.setVisibility(View.VISIBLE);
            // Score "1" means resolved and "0" unresolved; any other non-empty score only makes
            // the evaluation area visible.
            if ("1".equals(itemData.getScore())) {
                detailViewHolder.resolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useful_gray);
                detailViewHolder.resolvedIcon.setVisibility(View.VISIBLE);
                detailViewHolder.resolvedIcon.setEnabled(false);
                detailViewHolder.unresolvedIcon.setVisibility(View.GONE);
                detailViewHolder.fromContent.setText(context.getResources().getString(R.string.feedback_sdk_question_details_evalua_yes));
            }
            if ("0".equals(itemData.getScore())) {
                detailViewHolder.unresolvedIcon.setImageResource(R.drawable.feedback_sdk_ic_comment_useless_gray);
                detailViewHolder.unresolvedIcon.setVisibility(View.VISIBLE);
                detailViewHolder.unresolvedIcon.setEnabled(false);
                detailViewHolder.resolvedIcon.setVisibility(View.GONE);
                detailViewHolder.fromContent.setText(context.getResources().getString(R.string.feedback_sdk_question_details_evalua_no));
            }
        }
    }

    /**
     * Linear search returning the index of the first MediaItem whose attachId equals the given
     * one, or -1 when none matches; attachId must not be null, since equals is called on it.
     */
    public static int findMediaIndex(FeedDetailAdapter adapter, List<MediaItem> list, String attachId) {
        for (int i = 0; i < list.size(); i++) {
            if (attachId.equals(list.get(i).attachId)) {
                return i;
            }
        }
        return -1;
    }

    // Builds preview items for the media whose files are still available locally
    public static List<MediaItem> buildMediaItems(FeedDetailAdapter adapter, List<FeedMedia> list) {
        // Each media item is looked up by attach ID in FeedbackMediaData; entries with no record,
        // or whose path and cache files are both missing, are skipped, so the result can be
        // shorter than the input and its indices can differ from mediaList's, which is why callers
        // search by attach ID.
        List<MediaItem> mediaItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FeedMedia media = list.get(i);
            MediaEntity mediaEntity = FeedbackMediaData.getInstance(adapter.context)
                    .getMediaEntityByAttach(media.getAttachId());
            if (mediaEntity != null) {
                String filePath = null;
                // The original path is preferred and the cache copy is the fallback.
                if (new File(mediaEntity.path).exists()) {
                    filePath = mediaEntity.path;
                } else if (new File(mediaEntity.cache).exists()) {
                    filePath = mediaEntity.cache;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    // The size string must parse as a long, or NumberFormatException ends the
                    // whole build; a null duration becomes 0.
                    MediaItem mediaItem = new MediaItem(adapter.context, MimeType.getSuffixFromUrl(mediaEntity.url),
                            filePath, Long.parseLong(media.getSize()),
                            mediaEntity.duration == null ? 0L : mediaEntity.duration.longValue(),
                            media.getAttachId());
                    mediaItems.add(mediaItem);
                }
            }
        }
        return mediaItems;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout parameters but not attached, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_imgfrom_questionlist, parent, false);
        return new FeedDetailViewHolder(view);
    }

    /**
     * Declares no methods; the callers shown cast the listener to FeedDetailsActivity to reach its
     * methods.
     */
    public interface OnMediaClickListener{}

    /**
     * Turns the string from getAsString() into a Uri with Uri.parse.
     */
    public static class UriDeserializer implements JsonDeserializer {
        @Override
        public final Object deserialize(JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) throws com.google.gson.JsonParseException {
            // Uri.parse does not check the string's form, so any string the element yields becomes
            // a Uri.
            return Uri.parse(json.getAsString());
        }
    }


}
