/*
 * Shows one music style's tracks in a RecyclerView, binding each row from a MusicDataLoader that
 * calls back through DataListener when a row's content or the list size changes. Rows bind
 * differently for local, preset and cloud music. Tapping a usable row marks it selected through
 * SelectMusicManager and hands the track to the editor's player. Tapping a cloud row's download
 * area starts or pauses a download through DownloadManager, after an optional notice dialog whose
 * acceptance is stored in preferences. Every bind also narrows the loader's UI range to a window
 * around the visible rows.
 */
package com.huawei.videoeditor.editor.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.app.EditActivity;
import com.huawei.videoeditor.editor.app.SelectMusicManager;
import com.huawei.videoeditor.editor.cloudmusic.CloudMusicUtil;
import com.huawei.videoeditor.editor.cloudmusic.download.DownloadManager;
import com.huawei.videoeditor.editor.data.entry.CloudMusic;
import com.huawei.videoeditor.editor.data.entry.LocalMusic;
import com.huawei.videoeditor.editor.data.entry.Music;
import com.huawei.videoeditor.editor.data.entry.PresetMusic;
import com.huawei.videoeditor.editor.data.loader.music.MusicDataLoader;
import com.huawei.videoeditor.editor.data.parser.MusicDataUtils;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.provider.VideoEditorStore.MUSIC_RHYTHM;
import com.huawei.videoeditor.provider.database.QueryUtils;
import com.huawei.videoeditor.radar.ReportToBigData;
import com.huawei.videoeditor.utils.ContextUtils;
import com.huawei.videoeditor.utils.MusicNotificationUtils;

/**
 * The adapter for music edit
 */

public class MusicEditAdapter extends RecyclerView.Adapter<MusicEditAdapter.ViewHolder> implements
    MusicDataLoader.DataListener {
    private static final String TAG = "MusicEditAdapter";

    final Context mContext;

    private final LayoutInflater mInflater;

    private MusicDataLoader mDataLoader;

    public RecyclerView mMusicRecycleView;

    /**
     * Number of rows the active window reaches past the visible rows on each side; see
     * setActiveWindow.
     */
    private static final int ACTIVE_WINDOW_SLIDE = 8;

    /**
     * setUserVisibleHint treats only style indexes strictly greater than this as needing the
     * network.
     */
    private static final int CLOUD_MUSIC_START = 6;                    // cloudMusic style start index

    private int mStyleIndex;

    private SelectMusicManager mSelectMusicManager;

    /**
     * Tick image of the row last marked selected, kept so it can be hidden when another row is
     * selected; since holders are recycled, this view may by then show a different row.
     */
    private ImageView mSelectedView;

    private View mNoNetworkView;

    View mFragmentView;

    /**
     * Only dismisses the dialog; one shared instance serves as the cancel listener of the download
     * notice dialog.
     */
    static class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Taken from the context when it is an EditActivity and null otherwise; the click handlers
     * call it to set the background music.
     */
    public final PlayerInterface mPlayer;

    CancelClickListener mCancelListener = new CancelClickListener();

    /**
     * Constructor
     *
     * @param context The context of user interface
     * @param dataLoader The data loader of music
     * @param musicEditText The manager of the selected music
     * @param noNetworkView The no network view
     * @param styleIndex The index of music style
     * @param fragmentView The embodiment of music style
     */
    public MusicEditAdapter(@NonNull Context context, @NonNull MusicDataLoader dataLoader,
                            @NonNull SelectMusicManager musicEditText, @NonNull View noNetworkView, int styleIndex,
                            @NonNull View fragmentView) {
        mContext = context;
        if (mContext instanceof EditActivity) {
            mPlayer = ((EditActivity) mContext).getPlayer();
        } else {
            mPlayer = null;
        }
        mStyleIndex = styleIndex;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNoNetworkView = noNetworkView;

        mFragmentView = fragmentView;

        mDataLoader = dataLoader;
        mSelectMusicManager = musicEditText;
        // Registers this adapter so loader changes arrive in onContentChanged and onSizeChanged.
        mDataLoader.setDataListener(this);

        // The notice is needed only when the stored preference query returns false;
        // AllowClickListener updates that preference and clears the flag once the user accepts.
        boolean isNeedPopup = !MusicNotificationUtils.querySharePreferenceDataFromGallery(mContext);
        MusicNotificationUtils.getInstance().setNeedShowMusicNotice(isNeedPopup);
        MusicNotificationUtils.getInstance().setIshowDialog(false);
    }

    /**
     * Method to download data
     *
     * @param status Status
     * @param holder Holder
     */
    final void downloadData(int status, ViewHolder holder) {
        // Uses the same status groups as the cloud branch of onBindViewHolder: 0, 3 and 5, where
        // the row shows the download icon, queue a download; 1 and 2, where the progress bar
        // shows, pause it; any other status does nothing. The holder's music must be a CloudMusic,
        // or the cast throws.
        switch (status) {
            case 0:
            case 3:
            case 5:
                DownloadManager.getInstance().addDownTask(mContext, (CloudMusic) holder.music);
                break;
            case 1:
            case 2:
                DownloadManager.getInstance().pauseDownTask((CloudMusic) holder.music);
                break;
            default:
                break;
        }
    }

    /**
     * Tells the loader which rows to keep active: from up to ACTIVE_WINDOW_SLIDE rows before the
     * first visible row to that many past it, clamped to 0 and the item count. Example: first 10,
     * last 14, count 50 gives start max(0, min(6, 10)) = 6 and end min(max(14, 18), 50) = 18.
     */
    @SuppressLint("AvoidMax/Min")
    private void setActiveWindow() {
        if (mMusicRecycleView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mMusicRecycleView.getLayoutManager();

        // firstIndex starts at NO_POSITION, so a layout manager that is not a LinearLayoutManager,
        // or one with nothing laid out, exits at the next check without changing the range.
        int lastIndex = 0;
        int firstIndex = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastIndex = linearLayoutManager.findLastVisibleItemPosition();
            firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
        }
        if (firstIndex == RecyclerView.NO_POSITION || lastIndex == RecyclerView.NO_POSITION) {
            return;
        }

        final int windowSize = ACTIVE_WINDOW_SLIDE;
        int start = Math.max(0, Math.min(lastIndex - windowSize, firstIndex));
        int end = Math.min(Math.max(lastIndex, firstIndex + windowSize), mDataLoader.getDataCount());
        mDataLoader.setUIRange(start, end);
    }

    /**
     * Hides the previous tick, then shows the new row's tick only for local or preset music or a
     * cloud track at status 4, and only then informs SelectMusicManager. The row becomes
     * mSelectedView even when its tick stays hidden; a null holder only clears the old tick.
     */
    private void setSelected(ViewHolder holder) {
        if (mSelectedView != null) {
            mSelectedView.setVisibility(View.INVISIBLE);
        }

        if (holder != null) {
            if (!(holder.music instanceof CloudMusic) || ((CloudMusic) holder.music).getStatus()
                == 4) {
                holder.selectedImage.setVisibility(View.VISIBLE);
                mSelectMusicManager.handleLastMusic(holder.music, this, holder.selectedImage);
            } else {
                holder.selectedImage.setVisibility(View.INVISIBLE);
            }
            mSelectedView = holder.selectedImage;
        }
    }

    /**
     * The view's tag is the ViewHolder stored in onBindViewHolder, so this works only for row
     * views that have been bound there.
     */
    final void updateSelectedState(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        setSelected(holder);
    }

    @Override
    public int getItemCount() {
        return mDataLoader.getDataCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives each row its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Runs on every bind, so the loader's window follows the rows as they scroll into view.
        setActiveWindow();

        holder.music = mDataLoader.getMusic(position);
        // A null entry leaves the holder's views and listeners as they were; onContentChanged
        // rebinds the row when the loader reports a change for it.
        if (holder.music == null) {
            return;
        }
        holder.mView.setTag(holder);

        // Reapplies the tick when the manager reports this track as the selected one, so the
        // selection survives scrolling and rebinding.
        if (mSelectMusicManager != null && mSelectMusicManager.isSelectedIndexAndPosition(holder.music)) {
            setSelected(holder);
        }

        if (position == getItemCount() - 1) { // When it is last item, hide the divider
            holder.mDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.mDivider.setVisibility(View.VISIBLE);
        }

        if (holder.music instanceof LocalMusic) {
            LocalMusic music = (LocalMusic) holder.music;
            holder.downloadImage.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.mView.setContentDescription(music.musicName);
            holder.albumName.setText(music.musicName);
            holder.artistName.setText(music.artistName);

            Glide.with(mContext).load(music.albumThumbnail).apply(new RequestOptions().placeholder(
                R.drawable.music_album_default)).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(holder.albumCoverImage);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invalid file shows an error toast and stops before reporting or selecting
                    // anything.
                    if (!MusicDataUtils.isMusicValid(music.musicData)) {
                        MusicDataUtils.showMusicErrorToast(mContext);
                        return;
                    }

                    // A failed report is logged and ignored, so selection still goes ahead.
                    try {
                        ReportToBigData.report(ReportToBigData.BD_SELECT_MUSIC,
                            String.format("{music:%s}", music.musicName));
                    } catch (RuntimeException e) {
                        Log.e(TAG, "ReportToBigData Fail2");
                    }
                    updateSelectedState(v);
                    mPlayer.getPlayerControlBtn().setVisibility(View.INVISIBLE);

                    // The database lookup and setBackgroundMusic run off the UI thread, while the
                    // analysis bar and clickability changes run in onProgressUpdate and
                    // onPostExecute on the UI thread.
                    new AsyncTask<Object, Integer, Void>() {
                        @Override
                        protected Void doInBackground(Object... objects) {
                            // Counts MUSIC_RHYTHM rows whose path equals the track's data path;
                            // any match skips the analysis bar.
                            boolean alreadyExists = QueryUtils.queryCount(ContextUtils.getContext()
                                .getContentResolver(), MUSIC_RHYTHM.URI,
                                "path = ?", new String[] {String
                                .valueOf(music.musicData)}) > 0; // true if the path is already in the database

                            if (alreadyExists) {
                                Log.i(TAG, "already in database.");
                            } else {
                                // -1 is the value onProgressUpdate compares with needAnalyzed;
                                // publishing it shows the analysis bar before setBackgroundMusic
                                // runs.
                                publishProgress(-1);
                            }
                            mPlayer.setBackgroundMusic(music);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Runs for known and new tracks alike, undoing whatever
                            // onProgressUpdate set.
                            mPlayer.getAnalysisBar().setVisibility(View.INVISIBLE);
                            if (mContext instanceof EditActivity) {
                                ((EditActivity) mContext).setClickable(true);
                            }
                            mFragmentView.setClickable(false);
                        }

                        @Override
                        protected void onProgressUpdate(Integer[] values) {
                            super.onProgressUpdate(values);
                            final int needAnalyzed = -1;
                            if (values == null || values.length <= 0) {
                                return;
                            }
                            Integer flag = values[0];
                            if (flag != null && flag == needAnalyzed) {
                                // Shows the analysis bar, stops the activity taking clicks and
                                // makes the fragment view clickable; onPostExecute reverses all
                                // three.
                                mPlayer.getAnalysisBar().setVisibility(View.VISIBLE);
                                if (mContext instanceof EditActivity) {
                                    ((EditActivity) mContext).setClickable(false);
                                }
                                mFragmentView.setClickable(true);
                            }
                        }
                    }.execute();
                }
            });
        } else if (holder.music instanceof PresetMusic) {
            // Preset music gets no validity check or database lookup, and its click sets the
            // background music directly on the UI thread.
            final PresetMusic music = (PresetMusic) holder.music;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ReportToBigData.report(ReportToBigData.BD_SELECT_MUSIC,
                            String.format("{music:%s}", music.musicName));
                    } catch (RuntimeException e) {
                        Log.e(TAG, "ReportToBigData Fail373");
                    }
                    mPlayer.getPlayerControlBtn().setVisibility(View.INVISIBLE);
                    updateSelectedState(v);
                    mPlayer.setBackgroundMusic(music);
                }
            });
            holder.mView.setContentDescription(music.musicName);
            holder.downloadImage.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);

            holder.albumName.setText(music.musicName);
            holder.artistName.setText(music.artistName);

            // Preset thumbnails are strings parsed to a Uri before loading, whereas local and
            // cloud thumbnails go to Glide as they are.
            Uri albumUri = Uri.parse(music.albumThumbnail);
            Glide.with(mContext).load(albumUri).apply(new RequestOptions()
                .placeholder(R.drawable.music_album_default)).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(holder.albumCoverImage);

        } else {
            CloudMusic music = (CloudMusic) holder.music;
            int status = music.getStatus();
            // Status picks the row's indicator: 0, 3 and 5 show the download icon, 1 and 2 the
            // progress bar, 4 neither; any other value leaves both as the recycled holder had
            // them.
            switch (status) {
                case 0:
                case 3:
                case 5:
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                case 2:
                    holder.downloadImage.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Percentage of bytes fetched, e.g. 3000 of 12000 gives 3000 * 100 / 12000 =
                    // 25; the 100L keeps the product in long arithmetic.
                    long size = music.getCurSize() * 100L / music.getSize();
                    holder.progressBar.setProgress((int) size);
                    break;
                case 4:
                    holder.downloadImage.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

            // Rows not at status 4 get a download listener holding the status seen at this bind;
            // status 4 rows mark the download area not clickable.
            if (status != 4) {
                holder.mFrameLayout.setOnClickListener(new OnClickListener(this, status, holder));
            } else {
                holder.mFrameLayout.setClickable(false);
            }

            holder.albumName.setText(music.musicName);
            holder.artistName.setText(music.artistName);
            holder.mView.setContentDescription(music.musicName);

            // The tag holds the id of the cloud track last loaded into this image view; the cover
            // and row listener are set again only when the id differs, so repeated binds of the
            // same track skip reloading the cover.
            Object tag = holder.albumCoverImage.getTag(R.id.music_cover_tag);
            if (tag == null || !(tag instanceof Integer) || ((Integer) tag) != music.getId()) {
                Glide.with(mContext).load(music.albumThumbnail).apply(new RequestOptions()
                    .placeholder(R.drawable.music_album_default)).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(holder.albumCoverImage);
                holder.albumCoverImage.setTag(R.id.music_cover_tag, music.getId());

                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current music and status at click time, since the
                        // listener may outlive several binds; only status 4 selects the track.
                        CloudMusic music = ((CloudMusic) holder.music);
                        if (music.getStatus() == 4) {
                            try {
                                ReportToBigData.report(ReportToBigData.BD_SELECT_MUSIC,
                                    String.format("{music:%s}", music.musicName));
                            } catch (RuntimeException e) {
                                Log.e(TAG, "ReportToBigData Fail373");
                            }
                            mPlayer.getPlayerControlBtn().setVisibility(View.INVISIBLE);
                            updateSelectedState(v);
                            mPlayer.setBackgroundMusic(music);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onContentChanged(int position) {
        // Shows the no-network view only while the list is empty, then rebinds the changed row.
        mNoNetworkView.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.music_edit_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onSizeChanged(int size) {
        // Any size change rebinds the whole list; the new size is read through getItemCount.
        notifyDataSetChanged();
    }

    /**
     * Pause
     */
    public void pause() {
        mDataLoader.pause();
    }

    /**
     * Resume
     */
    public void resume() {
        mDataLoader.resume();
    }

    /**
     * Set the recycleView
     *
     * @param recyclerView The recycleView
     */
    public void setMusicRecycleView(RecyclerView recyclerView) {
        mMusicRecycleView = recyclerView;
    }

    /**
     * Set the visible
     *
     * @param isVisibleToUser The visible bool
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The empty branch leaves the no-network view alone when the network is up or the
            // style index is at most CLOUD_MUSIC_START; otherwise the view shows only for an empty
            // list. The list rebinds in either case.
            if (CloudMusicUtil.isNetworkAvailable(mContext) || !(mStyleIndex > CLOUD_MUSIC_START)) {
                // network available or not cloud music style
            } else {
                mNoNetworkView.setVisibility(getItemCount() > 0 ? View.INVISIBLE : View.VISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * ViewHolder for music recycleView
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once in the constructor; music is reassigned on each bind and
         * read later by the click listeners.
         */
        View mView;

        /**
         * The music data
         */
        public Music music;

        ImageView albumCoverImage;

        ImageView downloadImage;

        TextView albumName;

        TextView artistName;

        ProgressBar progressBar;

        /**
         * Download area that receives the download click listener.
         */
        FrameLayout mFrameLayout;
        
        ImageView selectedImage;

        View mDivider;

        ViewHolder(View view) {
            super(view);
            mView = view;
            this.albumName = mView.findViewById(R.id.tv_music_name);
            this.artistName = mView.findViewById(R.id.tv_music_singer);
            this.albumCoverImage = mView.findViewById(R.id.music_bg_image);
            this.downloadImage = mView.findViewById(R.id.iv_music_download);
            this.progressBar = mView.findViewById(R.id.music_download_progressbar);
            this.mFrameLayout = mView.findViewById(R.id.fl_music_download);
            this.selectedImage = mView.findViewById(R.id.iv_select);
            this.mDivider = mView.findViewById(R.id.divider);
        }
    }

    /**
     * The listener of download
     */
    @SuppressWarnings("ConstantConditions")
    class OnClickListener implements View.OnClickListener {
        /**
         * Status seen when the row was last bound; a click acts on it even if the download has
         * moved on since.
         */
        private int mStatus;

        private ViewHolder mHolder;

        public OnClickListener(MusicEditAdapter musicEditAdapter, int status, ViewHolder holder) {
            mStatus = status;
            mHolder = holder;
        }

        @Override
        public void onClick(View v) {
            // A failed report is logged and ignored, so the download click still proceeds.
            try {
                ReportToBigData.report(ReportToBigData.BD_DOWNLOAD_CLOUD_MUSIC,
                    String.format("{music:%s}", mHolder.music.musicName));
            } catch (RuntimeException e) {
                Log.e(TAG, "ReportToBigData Fail373");
            }

            // While the notice is needed, the download waits for the dialog's allow button;
            // otherwise it starts or pauses at once.
            if (MusicNotificationUtils.getInstance().isNeedShowMusicNotice()) {
                MusicNotificationUtils.showMusicNotificationDialog(mContext,
                    new AllowClickListener(MusicEditAdapter.this, mStatus, mHolder), mCancelListener);
            } else {
                downloadData(mStatus, mHolder);
            }
        }

    }

    /**
     * allow note's transmissibility
     */
    class AllowClickListener implements DialogInterface.OnClickListener {
        private int mStatus;

        private ViewHolder mHolder;

        public AllowClickListener(MusicEditAdapter musicEditAdapter, int status, ViewHolder holder) {
            mStatus = status;
            mHolder = holder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stores acceptance and clears the in-memory flag so later download clicks skip the
            // dialog, then acts on the status the click carried.
            MusicNotificationUtils.updateSharePreferenceDataFromGallery(mContext);
            MusicNotificationUtils.getInstance().setNeedShowMusicNotice(false);
            downloadData(mStatus, mHolder);
            dialog.dismiss();
        }
    }

}
