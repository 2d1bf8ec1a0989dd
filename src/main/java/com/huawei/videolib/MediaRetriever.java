/*
 * Builds thumbnails for timeline timestamps from the player style's matched materials, exposes
 * those materials as numbered groups, and forwards the ParamProvider getters to the player's
 * playback parameters. loadThumbnail must run off the main thread. It creates one loader per
 * material, and all loaders share a CountDownLatch sized to the material count. Image loaders run
 * on the thread pool, while video loaders start MMEdit extraction from the calling thread. Every
 * loader reads and writes the static byte-bounded LruCache under sCacheLock and reports each
 * bitmap through onThumbnailLoaded into a synchronized result map.
 */
package com.huawei.videolib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Trace;
import android.support.annotation.NonNull;
import android.util.LruCache;

import com.huawei.mmedit.MMEdit;
import com.huawei.mmedit.Thumbnail.ThumbnailReceiver;
import com.huawei.mmedit.ThumbnailInfo;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.VideoMaterial;
import com.huawei.videolib.surface.GroupInfo;
import com.huawei.videolib.surface.ParamProvider;
import com.huawei.videolib.util.BitmapUtils;
import com.huawei.videolib.util.Releasable;
import com.huawei.videolib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("AvoidMax/Min")
public final class MediaRetriever extends PlaybackParam implements ParamProvider,
    Releasable {
  /**
   * load thumbnail finished callback
   */
  public static interface OnThumbnailLoadedLisener {
    /**
     * groupId is the material's index in the matched list, and timestamp is the requested timeline
     * time; thumbnail can be null when decoding failed, and for an unmatched video frame timestamp
     * is -1.
     */
    void onThumbnailLoaded(final int groupId, final String imagePath, final int type,
        final Bitmap thumbnail, final int timestamp);
  }

  static final Logger LOG = Logger.get("MediaRetriever");
  

  /**
   * Image keys leave out the time so one decode serves every timestamp; for example path "/a.mp4",
   * time 1500, 320x180 gives "key{path:/a.mp4,time:1500,width:320,height:180".
   */
  static String genCacheKey(String path,
      boolean isImage, int timestamp, int width, int height) {
    return isImage ? String.format("key{path:%s,width:%s,height:%s", path, width, height) : String
        .format("key{path:%s,time:%s,width:%s,height:%s", path, timestamp, width, height);
  }

  private static final int CPU_COUNT;
  private static final int CORE_POOL_SIZE;
  private static final int MAXIMUM_POOL_SIZE;
  private static final int KEEP_ALIVE_SECONDS = 30;
  private static final int CACHE_SIZE = 20 * 1024 * 1024;
  static {
    CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // With 8 CPUs this is max(2, min(7, 4)) = 4 and the maximum is 17; with 2 CPUs it is max(2,
    // min(1, 4)) = 2 and the maximum is 5.
    CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
  }
  /**
   * The 20 MiB limit is in bytes because sizeOf reports each bitmap's byte count; a 320x180 bitmap
   * at 4 bytes per pixel counts 230,400.
   */
  static LruCache<String, Bitmap> sBitmapCache = new LruCache<String, Bitmap>(
      CACHE_SIZE) {
    @Override
    protected int sizeOf(String key, @NonNull Bitmap value) {
      return value.getByteCount();
    }
  };
  /**
   * Every get and put on sBitmapCache in this file holds this lock, including those from pool
   * threads and thumbnail receivers.
   */
  static final Object sCacheLock = new Object();
  private static final ThreadFactory sThreadFactory = new ThreadFactory() {
    // Static, so thread numbers keep rising across all retriever instances.
    private final AtomicInteger mCount = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
      return new Thread(r, "DecodeTask #" + mCount.getAndIncrement());
    }
  };
  private final MagicPlayer mPlayer;
  /**
   * Runs only image loaders; video loaders are started directly on the thread that calls
   * loadThumbnail.
   */
  private ThreadPoolExecutor mExecutor;

  public MediaRetriever(MagicPlayer player) {
    super(player.mContext);
    mPlayer = player;
    // The queue is unbounded, so once core threads are busy new tasks wait in the queue instead of
    // raising the thread count toward MAXIMUM_POOL_SIZE.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
        MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), sThreadFactory);
    // Lets even core threads end after 30 idle seconds, so a retriever with no pending work holds
    // no threads.
    executor.allowCoreThreadTimeOut(true);
    mExecutor = executor;
  }

  @Override
  public void release() {
  }

  /**
   * The executor is shut down only here; shutdown lets already queued decode tasks finish but
   * accepts no new ones.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      LOG.d("shutdown executor");
      mExecutor.shutdown();
    } finally {
      super.finalize();
    }
  }

  public int getMaxDuration() {
    // Index 1 of the style's duration range is the maximum and index 0 the minimum.
    return mPlayer.getStyle().getDurationRange()[1];
  }

  public int getMinDuration() {
    return mPlayer.getStyle().getDurationRange()[0];
  }

  public int getGroupCount() {
    List<Material> materialList = mPlayer.getStyle().getMatchedMaterialList();
    return materialList == null ? 0 : materialList.size();
  }

  public GroupInfo getGroup(int groupId) {
    List<Material> materialList = mPlayer.getStyle().getMatchedMaterialList();
    // Returns null when there is no list or groupId is past its end; callers must pass a
    // non-negative id, because a negative one reaches materialList.get.
    if (materialList != null && groupId < materialList.size()) {
      GroupInfo info = new GroupInfo();
      Material m = materialList.get(groupId);
      info.groupId = groupId;
      info.type = m.getMediaType();
      info.startMs = m.getStartTimeMs();
      info.endMs = m.getEndTimeMs();
      info.path = m.getFilePath();
      info.width = m.getWidth();
      info.height = m.getHeight();
      info.rotation = m.getRotation();
      // media type 2 is video
      if (info.type == 2) {
        // Relies on every material of media type 2 being a VideoMaterial.
        VideoMaterial vm = (VideoMaterial) m;
        info.clipStartMs = vm.getClipStartMs();
        info.clipEndMs = vm.getClipEndMs();
        info.durationMs = vm.getDurationMs();
      }
      return info;
    }

    return null;
  }

  public String[] getFilePath(long groupId) {
    return null;
  }

  public Map<Integer, ThumbInfo> loadThumbnail(List<Integer> timestampList,
      final int width, final int height) {
    // The call blocks on the latch until all loaders finish, so it refuses to run on the main
    // looper.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      throw new RuntimeException("can't load thumbnail in main thread");
    }

    final Map<Integer, ThumbInfo> map;
    if (timestampList == null) {
      LOG.e("loadThumbnail is null");
      map = new HashMap<Integer, ThumbInfo>(0);
    } else {
      Trace.beginSection("load thumbnail(" + width + "x" + height + ")");
      map = new HashMap<Integer, ThumbInfo>(timestampList.size());
      long start = System.currentTimeMillis();
      List<Material> materialList = mPlayer.getStyle()
          .getMatchedMaterialList();
      // Ends the trace section here so beginSection and endSection stay paired on this early
      // return.
      if (materialList == null || materialList.isEmpty()) {
        Trace.endSection();
        return map;
      }
      LOG.i("start load thumbnail(" + width + "x" + height + "), count: "
          + materialList.size());
      int size = materialList.size();
      // Each loader must count down exactly once: image loaders do it in run's finally block, and
      // video loaders do it through onLoadFinished on an early return, on EOS or on a failed init,
      // so await returns only after all of them have done so.
      CountDownLatch latch = new CountDownLatch(size);
      for (int i = 0; i < size; i++) {
        final Material material = materialList.get(i);
        String type;
        // media type 1 is image
        if (material.getMediaType() == 1) {
          type = "image";
          mExecutor.execute(new ImageThumbLoader(MediaRetriever.this,
              material, i, timestampList, width, height, latch) {
            @Override
            public void onThumbnailLoaded(int groupId, String filePath,
                int mediaType, Bitmap thumbnail, int timestamp) {
              if (thumbnail != null) {
                // Loader callbacks can run on several threads at once, so each put holds the map's
                // lock; if two materials share a boundary (0-3000 and 3000-6000), timestamp 3000
                // is matched by both and the last put wins.
                synchronized (map) {
                  map.put(timestamp, new ThumbInfo(groupId, filePath,
                      mediaType, timestamp, thumbnail));
                }
              }
              LOG.d(String.format("loaded groupId:%s, filePath:%s, "
                  + "mediaType:%s, thumbnail:%s, timestamp:%s",
                  groupId, filePath, mediaType, thumbnail, timestamp));
            }
          });
        } else {
          type = "video";
          // Not submitted to the executor: loadThumbnail runs on this thread and its cache hits
          // are delivered before the next material is handled.
          new VideoThumbLoader(MediaRetriever.this,
              (VideoMaterial) material, i, timestampList, width, height, latch) {
            @Override
            public void onThumbnailLoaded(int groupId, String filePath,
                int mediaType, Bitmap thumbnail, int timestamp) {
              if (thumbnail != null) {
                synchronized (map) {
                  map.put(timestamp, new ThumbInfo(groupId, filePath,
                      mediaType, timestamp, thumbnail));
                }
              }
              LOG.d(String.format("loaded groupId:%s, filePath:%s, "
                  + "mediaType:%s, thumbnail:%s, timestamp:%s",
                  groupId, filePath, mediaType, thumbnail, timestamp));
            }
          }.loadThumbnail();
        }
        LOG.d("submit decode [" + type + "]task for index: " + i + ", "
            + material.getFilePath());
      }

      try {
        // On interrupt a copy of the partly filled map is returned. Loaders still running write
        // only to the original.
        latch.await();
      } catch (InterruptedException e) {
        LOG.w("thread is interrupted.");
        // Restores the interrupt flag that catching InterruptedException cleared.
        Thread.currentThread().interrupt();
        Trace.endSection();
        synchronized (map) {
          return new HashMap<Integer, ThumbInfo>(map);
        }
      }
      long end = System.currentTimeMillis();
      LOG.d("thumb decode completed. time cost: " +
          (end - start));
      Trace.endSection();
    }
    // Holds one entry per requested timestamp that got a non-null bitmap; timestamps outside every
    // material, or whose decode failed, have no entry.
    return map;
  }

  @Override
  public IFilter getFilter() {
    // All ParamProvider getters read the player's playback parameters rather than state inherited
    // by this object.
    return mPlayer.getPlaybackParam().getFilter();
  }

  @Override
  public HeadInfo getHeadInfo() {
    return mPlayer.getPlaybackParam().getHeadInfo();
  }

  @Override
  public TailInfo getTailInfo() {
    return mPlayer.getPlaybackParam().getTailInfo();
  }

  @Override
  public boolean isVideoMuted() {
    return mPlayer.getPlaybackParam().isVideoMuted();
  }

  @Override
  public BgMusic getBackgroundMusic() {
    return mPlayer.getPlaybackParam().getBackgroundMusic();
  }

  @Override
  public int getDurationLimit() {
    return mPlayer.getPlaybackParam().getDurationLimit();
  }

  /**
   * Decodes an image at most once per width and height, then hands the same bitmap to every
   * requested timestamp inside the material's inclusive time range.
   */
  abstract static class ImageThumbLoader implements OnThumbnailLoadedLisener,
      Runnable {
    private Material material;
    private int index;
    private int width;
    private int height;
    private List<Integer> timestampList;
    final MediaRetriever retriever;
    private CountDownLatch latch;

    ImageThumbLoader(MediaRetriever retriever, Material material, int index,
        List timestampList, int width, int height, CountDownLatch latch) {
      this.retriever = retriever;
      this.material = material;
      this.index = index;
      this.timestampList = timestampList;
      this.width = width;
      this.height = height;
      this.latch = latch;
    }

    private void loadThumbnail() {
      String filePath = material.getFilePath();
      // Timestamp 0 is passed only to fill the argument; image keys ignore time.
      String cacheKey = genCacheKey(filePath, true, 0, width, height);
      Bitmap thumbnail;
      synchronized (MediaRetriever.sCacheLock) {
        thumbnail = MediaRetriever.sBitmapCache.get(cacheKey);
      }
      int startMs = material.getStartTimeMs();
      int endMs = material.getEndTimeMs();
      if (thumbnail == null) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which are
        // needed to choose a sample size.
        options.inJustDecodeBounds = true;
        DfxGuard.getPolicy().onReadDisk();
        BitmapFactory.decodeFile(filePath, options);
        int imageW = options.outWidth;
        int imageH = options.outHeight;
        LOG.d("path: " + filePath + " size(" + imageW + "x" + imageH
            + ") index: " + index);
        options.inJustDecodeBounds = false;
        if (options.outWidth > 0 && options.outHeight > 0) {
          int sizePowerOf2 = Utils.computeSampleSizeLarger((float) Math.max(
              width, height)
              / (float) Math.min(imageW, imageH));
          options.inSampleSize = sizePowerOf2;
          // keep the decoded image within 800x800 pixels
          if (imageW / options.inSampleSize * (imageH / options.inSampleSize) > 800 * 800) {
            options.inSampleSize = Utils.computeSampleSize((float) Math
                .sqrt((double) (800 * 800)
                    / (double) (imageW * imageH)));
          }
          DfxGuard.getPolicy().onDecodeImage();
          Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
          bitmap = BitmapUtils.rotateBitmap(bitmap, material.getRotation(),
              true);
          thumbnail = Utils
              .resizeAndCropCenter(bitmap, width, height, true);
        } else {
          // When the bounds decode reports no size, a full-size decode is tried; a null result
          // leaves thumbnail null and nothing is cached.
          Bitmap bitmap = BitmapFactory.decodeFile(filePath);
          if (bitmap != null) {
            thumbnail = BitmapUtils.rotateBitmap(bitmap,
                material.getRotation(), true);
            thumbnail = Utils.resizeAndCropCenter(thumbnail,
                width, height, true);
          }
        }
        if (thumbnail != null) {
          synchronized (MediaRetriever.sCacheLock) {
            MediaRetriever.sBitmapCache.put(cacheKey, thumbnail);
          }
        }
      } else {
        LOG.d("find cache for " + filePath);
      }
      int size = timestampList.size();
      // The callback fires for every timestamp in range even when thumbnail is null; the map
      // callback drops null bitmaps.
      for (int i = 0; i < size; i++) {
        int timestamp = timestampList.get(i);
        if (startMs <= timestamp && endMs >= timestamp) {
          onThumbnailLoaded(index, filePath, 1,
              thumbnail, timestamp);
        }
      }
    }

    @Override
    public void run() {
      // The scan only decides whether any timestamp falls in the material's range, so a material
      // that nothing requests is never decoded.
      boolean find = false;
      try {
        int startMs = material.getStartTimeMs();
        int endMs = material.getEndTimeMs();
        for (int i = 0, count = timestampList.size(); i < count; i++) {
          int timestamp = timestampList.get(i);
          if (startMs <= timestamp && endMs >= timestamp) {
            find = true;
          }
        }
        LOG.d("time(" + startMs + ", " + endMs + ") index: " + index
            + " found: " + find);
        if (find) {
          Trace.beginSection("load image thumbnail");
          loadThumbnail();
          LOG.d("decode thumb finished for " + index + ": "
              + material.getFilePath());
          Trace.endSection();
        }
      } finally {
        // In finally so the latch is counted down even if decoding throws.
        latch.countDown();
      }
    }
  }

  /**
   * Reports cache hits at once and sends only the missed clip times to MMEdit in one batch;
   * loadThumbnail fills per-instance lists, so it is called once per instance.
   */
  abstract static class VideoThumbLoader implements OnThumbnailLoadedLisener {
    private VideoMaterial material;
    int index;
    final int width;
    final int height;
    /**
     * Clip-relative times, in milliseconds, of frames missing from the cache; timestampMap maps
     * each of them back to its timeline timestamp.
     */
    List<Integer> originTimestampList = new ArrayList<Integer>();
    private List<Integer> allTimestampList;
    final MediaRetriever retriever;
    Map<Integer, Integer> timestampMap = new HashMap<Integer, Integer>();
    private CountDownLatch latch;

    VideoThumbLoader(MediaRetriever retriever, VideoMaterial material,
        int index, List timestampList, int width, int height,
        CountDownLatch latch) {
      this.retriever = retriever;
      this.material = material;
      this.index = index;
      this.width = width;
      this.height = height;
      this.allTimestampList = timestampList;
      this.latch = latch;
    }

    /**
     * The only place this loader counts the latch down; every exit path of loadThumbnail must
     * reach it exactly once.
     */
    final void onLoadFinished() {
      latch.countDown();
    }

    void loadThumbnail() {
      String filePath = material.getFilePath();
      int rotation = material.getRotation();
      int startMs = material.getStartTimeMs();
      int endMs = material.getEndTimeMs();
      List<Integer> requestTimeList = new ArrayList<Integer>();
      for (int i = 0, count = allTimestampList.size(); i < count; i++) {
        int timestamp = allTimestampList.get(i);
        if (startMs <= timestamp && endMs >= timestamp) {
          requestTimeList.add(timestamp);
        }
      }

      if (requestTimeList.isEmpty()) {
        LOG.d("not request this video");
        onLoadFinished();
        return;
      }

      for (int i = 0, count = requestTimeList.size(); i < count; i++) {
        int timestamp = requestTimeList.get(i);
        if (startMs <= timestamp && endMs >= timestamp) {
          // Converts timeline time to source-file time, e.g. startMs 5000, clipStartMs 2000 and
          // timestamp 6500 give 6500 - 5000 + 2000 = 3500.
          int timeInClip = timestamp - startMs + material.getClipStartMs();
          String cacheKey = genCacheKey(filePath, false, timeInClip, width,
              height);
          Bitmap cacheImage;
          synchronized (MediaRetriever.sCacheLock) {
            cacheImage = MediaRetriever.sBitmapCache.get(cacheKey);
          }
          if (cacheImage != null) {
            LOG.d("find the time's cache for " + timeInClip);
            onThumbnailLoaded(index, filePath, 2,
                cacheImage, timestamp);
          } else {
            originTimestampList.add(timeInClip);
            timestampMap.put(timeInClip, timestamp);
          }
        }
      }

      int count = originTimestampList.size();
      if (count == 0) {
        LOG.d("all thumb find in cache ");
        onLoadFinished();
        return;
      }

      final int[] timestamps = new int[count];
      for (int i = 0; i < count; i++) {
        timestamps[i] = originTimestampList.get(i);
      }

      final MMEdit edit = new MMEdit();
      LOG.d("size changed to (" + width + "x" + height + ")");
      final int thumbWidth = material.getWidth();
      final int thumbHeight = material.getHeight();
      int tw;
      int th;
      // longer side is scaled to 480
      if (thumbWidth > thumbHeight) {
        tw = 480;
        // A 1920x1080 video gives tw 480 and th (int)(480 * 1080 / 1920) = 270.
        th = (int) (480.0F * thumbHeight / thumbWidth);
      } else {
        th = 480;
        tw = (int) (480.0F * thumbWidth / thumbHeight);
      }
      // For a rotation of 90 or 270 the extraction size is swapped, so 480x270 becomes 270x480.
      if (rotation == 90 || rotation == 270) {
        LOG.d("swap w and h, rotation: " + rotation);
        int tmp = tw;
        tw = th;
        th = tmp;
      }
      LOG.d("init mm edit with (" + tw + "x" + th + ")");
      int init = edit.initThumbnail(filePath, tw, th);
      LOG.d("init " + init + " for " + filePath);
      // Only a return value of 0 counts as success; any other value ends the loader without
      // extracting frames.
      if (init == 0) {
        LOG.i("init success");
        edit.startThumbnail(timestamps, 1, new ThumbnailReceiver() {
          @Override
          public void onReceiveThumbnail(ThumbnailInfo thumbnailInfo) {
            if (thumbnailInfo == null) {
              LOG.e("onReceiveThumbnail: thumbnailInfo is null");
              return;
            }

            LOG.d("onReceiveThumbnail " + thumbnailInfo.getTimestamp()
                + " -> " + thumbnailInfo.getBitmap() + ", groupId: "
                + index);
            // EOS is recognized by identity; it marks the end of the batch, so the latch is
            // counted down and the native extractor is released.
            if (thumbnailInfo == MMEdit.EOS) {
              onLoadFinished();
              edit.destroyThumbnail();
            } else {
              Integer originTimestamp = timestampMap
                  .get((int) thumbnailInfo.getTimestamp());
              if (originTimestamp == null) {
                for (Map.Entry<Integer, Integer> entry : timestampMap
                    .entrySet()) {
                  LOG.w("error timestamp: " + entry.getKey() + " -> "
                      + entry.getValue());
                }
                originTimestamp = -1;
              }
              Bitmap bitmap = thumbnailInfo.getBitmap();
              if (bitmap != null) {
                LOG.d("expected(" + width + "x" + height + "), thumb("
                    + bitmap.getWidth() + "x" + bitmap.getHeight()
                    + "), will resize and crop it");
                bitmap = Utils.resizeAndCropCenter(bitmap, width, height,
                    true);
                // The key uses the clip time, the same value used for the cache lookup when the
                // receiver returns the requested time.
                String cacheKey = genCacheKey(filePath, false,
                    (int) thumbnailInfo.getTimestamp(), width, height);
                synchronized (MediaRetriever.sCacheLock) {
                  MediaRetriever.sBitmapCache.put(cacheKey, bitmap);
                }
              }
              // Called even when bitmap is null; the map callback then stores nothing.
              onThumbnailLoaded(index, filePath, 2,
                  bitmap, originTimestamp);
            }
          }
        });
      } else {
        LOG.w("init mmedit failed");
        // -12: unsupported format
        if (init == -12) {
          LOG.w("not support format");
        }
        // Counts down on a failed init so the caller's await does not wait for frames that will
        // never arrive.
        onLoadFinished();
      }
    }
  }
}
