package com.huawei.videolib.surface;

/**
 * Class provides a way to edit a style and notify the listener on apply.<br>
 *
 */
public class StyleEditor {

    private OnStyleEditedListener mListener;

    public void edit() {
    }

    void setOnStyleEditedListener(OnStyleEditedListener listener) {
        mListener = listener;
    }

    /**
     * Only notifies the listener, and does nothing when no listener is set.
     */
    public void apply() {
        if (mListener != null) {
            mListener.onStyleEdited();
        }
    }

    interface OnStyleEditedListener {

        void onStyleEdited();
    }

}
