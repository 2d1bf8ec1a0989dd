/*
 * Chooses which templates around the current one to queue for preloading. The caller owns the
 * queue, and this class only appends to it, clears it, peeks at it and polls it. A window size and
 * a REAR or FRONT_AND_REAR strategy set the range of indexes: preparePreloadQueue records the list
 * size, works out the two borders and adds each template in that range except the current one.
 * Callers then take the work out in order with pollNextPreloadTask, or look at the next item
 * without removing it with peekNextPreloadTask.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

import java.util.List;
import java.util.Queue;

public class PreloadTemplateStrategy {
    private static final String TAG = "PreloadTemplateStrategy";

    private static final int NORMAL_WINDOW = 2;

    /**
     * The number of neighbours to preload. REAR uses the full window after the current index, and
     * FRONT_AND_REAR uses window / 2 on each side.
     */
    private int window;

    /**
     * It is set in preparePreloadQueue before the borders are computed, because getRightBorder
     * uses it to stay inside the list.
     */
    private int templateListSize = 0;
    private PreloadStrategy preloadStrategy;

    public enum PreloadStrategy {
        REAR, // Preload 2 templates at the rear of current
        FRONT_AND_REAR, // Preload 1 template at the front and rear of current respectively
    }

    public PreloadTemplateStrategy() {
        window = NORMAL_WINDOW;
        preloadStrategy = PreloadStrategy.REAR;
        SmartLog.i(TAG, "preload window: " + window + " preloadStrategy: " + preloadStrategy);
    }

    public PreloadTemplateStrategy(int window, PreloadStrategy preloadStrategy) {
        this.window = window;
        this.preloadStrategy = preloadStrategy;
        SmartLog.i(TAG, "customised preload window: " + window + " preloadStrategy: " + preloadStrategy.toString());
    }

    /**
     * Only clears queued entries. Tasks already polled from the queue are not affected.
     */
    public void stopAndRemoveAllPreloadTask(Queue<MaterialsCutContent> preloadTaskQueue) {
        if (preloadTaskQueue == null) {
            SmartLog.e(TAG, "preloadTaskQueue is null.");
            return;
        }
        if (preloadTaskQueue.size() == 0) {
            return;
        }
        preloadTaskQueue.clear();
    }

    /**
     * Appends to the queue without clearing it first, so calling this twice for the same position
     * queues the same templates twice. Call stopAndRemoveAllPreloadTask first to start fresh.
     */
    public void preparePreloadQueue(int position, List<MaterialsCutContent> templateList, Queue<MaterialsCutContent> preloadTaskQueue) {
        if (templateList == null || templateList.isEmpty()) {
            return;
        }
        if (preloadTaskQueue == null) {
            return;
        }
        templateListSize = templateList.size();
        // set values of left border and right border for the preload window
        int leftBorder = getLeftBorder(position, window);
        int rightBorder = getRightBorder(position, window);

        // For example, with REAR, a window of 2, position 3 and 10 templates, the borders are 3
        // and 5, and indexes 4 and 5 are queued. At position 9 both borders are 9, so nothing is
        // queued.
        for (int i = leftBorder; i <= rightBorder; i++) {
            if (i == position) {
                continue;
            }
            addPreloadTask(templateList.get(i), preloadTaskQueue);
        }
    }

    /**
     * REAR starts at the current index. FRONT_AND_REAR goes back window / 2 indexes, but not below
     * 0: with a window of 2 at position 0, max(-1, 0) = 0.
     */
    private int getLeftBorder(int position, int window) {
        int leftBorder;
        switch (preloadStrategy) {
            case REAR:
                leftBorder = position;
                break;
            case FRONT_AND_REAR:
                leftBorder = Math.max(position - window / 2, 0);
                break;
            default:
                leftBorder = 0;
        }
        return leftBorder;
    }

    private int getRightBorder(int position, int window) {
        int rightBorder;
        switch (preloadStrategy) {
            case REAR:
                // The right border is capped at the last index, so the loop never runs past the
                // end of the list. When position + window goes past it, fewer templates are
                // queued.
                rightBorder = Math.min(position + window, templateListSize - 1);
                break;
            case FRONT_AND_REAR:
                // With an odd window, integer division drops the remainder. A window of 3 gives 1
                // index on each side.
                rightBorder = Math.min(position + window / 2, templateListSize - 1);
                break;
            default:
                rightBorder = 0;
        }
        return rightBorder;
    }

    /**
     * Null entries in the template list are skipped instead of being added to the queue.
     */
    private void addPreloadTask(MaterialsCutContent materialsCutContent, Queue<MaterialsCutContent> preloadTaskQueue) {
        if (materialsCutContent == null) {
            return;
        }
        if (preloadTaskQueue == null) {
            return;
        }
        preloadTaskQueue.add(materialsCutContent);
    }

    /**
     * Removes and returns the head of the queue, or returns null when the queue is null or empty.
     */
    public MaterialsCutContent pollNextPreloadTask(Queue<MaterialsCutContent> preloadTaskQueue, TemplateDownloadListener templateDownloadInnerListener) {
        if (preloadTaskQueue == null || preloadTaskQueue.isEmpty()) {
            return null;
        }
        return preloadTaskQueue.poll();
    }

    /**
     * Like pollNextPreloadTask, but it leaves the head in the queue.
     */
    public MaterialsCutContent peekNextPreloadTask(Queue<MaterialsCutContent> preloadTaskQueue) {
        if (preloadTaskQueue == null || preloadTaskQueue.isEmpty()) {
            return null;
        }
        return preloadTaskQueue.peek();
    }
}
