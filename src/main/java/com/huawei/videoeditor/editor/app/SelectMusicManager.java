/*
 * Tracks the music last picked across the style fragments, together with the adapter and view of
 * the list it came from. handleLastMusic refreshes the previous adapter and hides its view when
 * the new pick has a different style, then records the new music, adapter and view.
 * isSelectedIndexAndPosition matches by style and name. resetAdapter forgets the adapter when a
 * download style is more than one away from the selected style.
 */
package com.huawei.videoeditor.editor.app;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.huawei.videoeditor.editor.data.adapter.MusicEditAdapter;
import com.huawei.videoeditor.editor.data.entry.Music;

public class SelectMusicManager {
    private static final String TAG = "SelectMusicManager";
    private Music mSelectMusic;
    private View mClickView = null;
    private MusicEditAdapter mMusicEditAdapter = null;

    private boolean isSelectedPosition(int style) {
        if ((mSelectMusic != null) && (mSelectMusic.style == style)) {
            return true;
        }
        return false;
    }

    private void notifySelectedChange() {
        if (mClickView != null){
            mClickView.setVisibility(View.INVISIBLE);
        }

        if (mMusicEditAdapter != null) {
            try {
                // Refresh failures are caught and only logged.
                mMusicEditAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.d(TAG, "Exception");
            }
        }
    }

    private void setSelectAdapter(MusicEditAdapter adapter, View mView) {
        mMusicEditAdapter = adapter;
        mClickView = mView;
    }

    private void setSelectedIndexAndPosition(Music music) {
        mSelectMusic = music;
    }

    public int getStyle() {
        // Returns 0 when nothing has been selected.
        return (mSelectMusic != null) ? mSelectMusic.style : 0;
    }

    /***
     *    Function:播放音乐时对播放对象做的一系列操作，设置正在播放的index,修改statu
     * @param music  summary: 为当前正在播放的音乐对象
     */
    public void handleLastMusic(Music music, MusicEditAdapter adapter, View mView) {
        // Runs before the fields are replaced, so the refresh reaches the previous list; a pick in
        // the same style skips it.
        if (!isSelectedPosition(music.style)) {
            notifySelectedChange();
        }
        setSelectedIndexAndPosition(music);
        setSelectAdapter(adapter, mView);
    }

    public boolean isSelectedIndexAndPosition(Music music) {
        // A null mSelectMusic never matches, and names are compared null-tolerantly with
        // TextUtils.equals.
        return (mSelectMusic != null) && (mSelectMusic.style == music.style) && TextUtils.equals(mSelectMusic.musicName, music.musicName);

    }

    public void resetAdapter(int downStyle) {
        // For example, with selected style 2, download styles 1, 2 or 3 keep the adapter, while 0
        // or 4 drop it.
        if ((mSelectMusic != null) && (Math.abs(downStyle - mSelectMusic.style) > 1)) {
            mMusicEditAdapter = null;
        }
    }
}
