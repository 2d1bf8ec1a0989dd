/*
 * Lets a thread install a bit-mask policy that reacts when guarded operations (database access,
 * image decoding, video extraction, disk or network use) are reported through DfxGuard callbacks.
 * Callers assemble a mask with GalleryPolicy.Builder, then pass the built policy to
 * setGalleryPolicy. That call installs either DfxGuard.LAX_POLICY or a per-thread
 * GalleryGuardPolicy holding the mask and thread name. Each callback on that policy runs
 * handleActionException, which applies the penalty bits: log, toast, dialog-as-log, or rethrow.
 * The shared sContext comes from init and is only needed for toasts.
 */
package com.huawei.videolib.dfx;

import android.app.Application;
import android.widget.Toast;

import com.huawei.videolib.log.Logger;

import java.util.Locale;

public final class DfxWatcher {
    static final Logger LOG = new Logger("DfxWatcher");
    /**
     * Stays null until init is called; while null, a toast penalty is written to the debug log
     * instead.
     */
    static Application sContext;

    /**
     * Detect bits fill the low 24 bits of the mask; the builder records them, but only PENALTY_*
     * bits are tested when a callback fires.
     */
    static final int DETECT_DB_QUERY = 0x0001;
    static final int DETECT_DB_INSERT = 0x0002;
    static final int DETECT_DB_UPDATE = 0x0004;
    static final int DETECT_DB_DELETE = 0x0008;
    static final int DETECT_DE_IMAGE = 0x0010;
    static final int DETECT_EX_VIDEO = 0x0020;
    static final int DETECT_RE_DISK = 0x0040;
    static final int DETECT_WR_DISK = 0x0080;
    static final int DETECT_NETWORK = 0x0100;

    /**
     * Penalty bits use the top byte only, so they never overlap the detect range.
     */
    static final int PENALTY_LOG = 0x1000000;
    static final int PENALTY_TOAST = 0x2000000;
    static final int PENALTY_DIALOG = 0x4000000;
    static final int PENALTY_DEATH = 0x8000000;

    /**
     * Evaluates to 0x00ffffff, so detectAll and permitAll touch every detect bit and leave the
     * penalty byte alone.
     */
    private static final int ALL_DETECT_BITS = 0x0000ffff | 0x00ff0000;
    private static final int DETECT_MASK = ALL_DETECT_BITS;
    private static final int PENALTY_MASK = 0xff000000;

    private static final int STACK_DEPTH = 5;

    /**
     * Gives each thread its own policy instance, created with mask 0, so threads can hold
     * different masks and thread names.
     */
    private static final ThreadLocal<GalleryGuardPolicy> sGalleryPolicy =
            new ThreadLocal<GalleryGuardPolicy>() {
        @Override
        protected GalleryGuardPolicy initialValue() {
            return new GalleryGuardPolicy(0);
        }
    };

    private DfxWatcher() {
    }

    public static void init(Application context) {
        sContext = context;
    }

    /**
     * Logs the exception's frames at index 1 up to STACK_DEPTH - 1, which is at most four warning
     * lines. Shorter traces stop at their length, and index 0 is never printed.
     */
    static void printException(Exception e) {
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        int length = stackTraceElements.length;

        // skip the first stack frame
        for (int i = 1; ((i < STACK_DEPTH) && (i < length)); i++) {
            StackTraceElement ste = stackTraceElements[i];
            LOG.w(String.format(Locale.ENGLISH,
                    "//%s.%s(%s:%s)", ste.getClassName(), ste.getMethodName(),
                    ste.getFileName(), ste.getLineNumber()));
        }
    }

    /**
     * A zero mask installs the lax policy. Otherwise, an already installed GalleryGuardPolicy is
     * reused and updated in place; if a different policy is installed, this thread's ThreadLocal
     * instance replaces it before the name and mask are set.
     */
    private static void setBlockGuardPolicy(String threadName, int policyMask) {
        if (policyMask == 0) {
            DfxGuard.setPolicy(DfxGuard.LAX_POLICY);
        } else {
            GalleryGuardPolicy galleryPolicy;
            DfxGuard.Policy policy = DfxGuard.getPolicy();
            if (policy instanceof GalleryGuardPolicy) {
                galleryPolicy = (GalleryGuardPolicy) policy;
            } else {
                galleryPolicy = sGalleryPolicy.get();
                DfxGuard.setPolicy(galleryPolicy);
            }
            galleryPolicy.setThreadName(threadName);
            galleryPolicy.setPolicyMask(policyMask);
        }
    }

    /**
     * Applies the built mask and thread name to the calling thread's DfxGuard policy; a policy
     * built with no flags switches the thread to LAX_POLICY.
     */
    public static void setGalleryPolicy(GalleryPolicy policy) {
        setGalleryPolicyMask(policy.threadName, policy.flag);
    }

    private static void setGalleryPolicyMask(String threadName, int policyMask) {
        setBlockGuardPolicy(threadName, policyMask);
    }

    /**
     * Every callback creates a fresh GalleryWatcherException, which captures the reporting call's
     * stack, and hands it to handleActionException with a readable action label.
     */
    static class GalleryGuardPolicy implements DfxGuard.Policy {

        private int mFlags;
        private String mThreadName;

        public GalleryGuardPolicy(int flag) {
            mFlags = flag;
        }

        @Override
        public void onDecodeImage() {
            handleActionException("decode image", new GalleryWatcherException());
        }

        @Override
        public void onDeleteDatabase() {
            handleActionException("delete record from database",
                    new GalleryWatcherException());
        }

        @Override
        public void onExtractVideo() {
            handleActionException("extract video information",
                    new GalleryWatcherException());
        }

        @Override
        public void onInsertDatabase() {
            handleActionException("insert record into database",
                    new GalleryWatcherException());
        }

        @Override
        public void onNetwork() {
            handleActionException("use network", new GalleryWatcherException());
        }

        @Override
        public void onQueryDatabase() {
            handleActionException("query database", new GalleryWatcherException());
        }

        @Override
        public void onReadDisk() {
            handleActionException("read something from disk",
                    new GalleryWatcherException());
        }

        @Override
        public void onUpdateDatabase() {
            handleActionException("update database", new GalleryWatcherException());
        }

        @Override
        public void onWriteDisk() {
            handleActionException("write something to disk",
                    new GalleryWatcherException());
        }

        /**
         * Replaces the whole mask, dropping any bits set earlier rather than merging them.
         */
        public void setPolicyMask(int mask) {
            mFlags = mask;
        }

        public void setThreadName(String name) {
            mThreadName = name;
        }

        /**
         * Penalties run in a fixed order: log, toast, dialog (logged), then stack frames. The
         * frames are printed for every callback, whatever the mask holds. Death comes last, so
         * everything before it is emitted before the throw.
         */
        private void handleActionException(String action, Exception e) {
            String msg = "action: " + action + " in thread " + mThreadName;
            // just log
            if ((mFlags & PENALTY_LOG) != 0) {
                LOG.e(msg, e);
            }

            // show toast
            Application context = sContext;
            if ((mFlags & PENALTY_TOAST) != 0) {
                if (context != null) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    LOG.d("lack context, use log instead of toast. " + msg, e);
                }
            }

            // dialog penalty is logged instead
            if ((mFlags & PENALTY_DIALOG) != 0) {
                LOG.d(msg + " use log instead of dialog", e);
            }

            printException(e);

            // death penalty rethrows the exception
            if ((mFlags & PENALTY_DEATH) != 0) {
                LOG.w(msg + ", will crash");
                // The cast holds because every caller in this class passes a
                // GalleryWatcherException.
                throw (RuntimeException) e;
            }
        }
    }

    /**
     * Carries a fixed message; its value is the stack trace recorded when a guarded action is
     * reported.
     */
    static class GalleryWatcherException extends RuntimeException {
        GalleryWatcherException() {
            fillInStackTrace();
        }

        @Override
        public String getMessage() {
            return "GalleryWatcherException Occur";
        }
    }

    /**
     * Immutable holder for the mask and thread name; the builder is the public way to create one.
     */
    public static final class GalleryPolicy {
        final int flag;
        String threadName;

        GalleryPolicy(String threadName, int flag) {
            this.threadName = threadName;
            this.flag = flag;
        }

        @Override
        public String toString() {
            return "[GalleryPolicy; mask=" + flag + "]";
        }

        public static final class Builder {

            private String mThreadName;
            private int mFlags = 0;

            public Builder() {

            }

            public Builder(String threadName) {
                mThreadName = threadName;
            }

            /**
             * A mask with detect bits but no penalty gets PENALTY_LOG added, e.g. detectNetwork()
             * alone gives 0x100, which builds as 0x1000100. An empty mask stays 0. The thread name
             * defaults to the thread calling build, not the thread that later applies the policy.
             */
            public GalleryPolicy build() {
                if (mFlags != 0 && (mFlags & PENALTY_MASK) == 0) {
                    penaltyLog();
                }
                if (mThreadName == null) {
                    mThreadName = Thread.currentThread().getName();
                }

                return new GalleryPolicy(mThreadName, mFlags);
            }

            /**
             * Also sets detect bits that have no named constant, because DETECT_MASK covers all 24
             * low bits.
             */
            public Builder detectAll() {
                enable(DETECT_MASK);
                return this;
            }

            public Builder detectDBDelete() {
                return enable(DETECT_DB_DELETE);
            }

            public Builder detectDBInsert() {
                return enable(DETECT_DB_INSERT);
            }

            public Builder detectDBQuery() {
                return enable(DETECT_DB_QUERY);
            }

            public Builder detectDBUpdate() {
                return enable(DETECT_DB_UPDATE);
            }

            public Builder detectDecodeImage() {
                return enable(DETECT_DE_IMAGE);
            }

            public Builder detectExtractVideo() {
                return enable(DETECT_EX_VIDEO);
            }

            public Builder detectNetwork() {
                return enable(DETECT_NETWORK);
            }

            public Builder detectReadDisk() {
                return enable(DETECT_RE_DISK);
            }

            public Builder detectWriteDisk() {
                return enable(DETECT_WR_DISK);
            }

            public Builder penaltyDeath() {
                return enable(PENALTY_DEATH);
            }

            public Builder penaltyDialog() {
                return enable(PENALTY_DIALOG);
            }

            public Builder penaltyLog() {
                return enable(PENALTY_LOG);
            }

            public Builder penaltyToask() {
                return enable(PENALTY_TOAST);
            }

            /**
             * Clears only detect bits; penalties already chosen survive and still reach build.
             */
            public Builder permitAll() {
                return disable(DETECT_MASK);
            }

            public Builder permitDBDelete() {
                return disable(DETECT_DB_DELETE);
            }

            public Builder permitDBInsert() {
                return disable(DETECT_DB_INSERT);
            }

            public Builder permitDBQuery() {
                return disable(DETECT_DB_QUERY);
            }

            public Builder permitDBUpdate() {
                return disable(DETECT_DB_UPDATE);
            }

            public Builder permitDecodeImage() {
                return disable(DETECT_DE_IMAGE);
            }

            public Builder permitExtractVideo() {
                return disable(DETECT_EX_VIDEO);
            }

            public Builder permitNetwork() {
                return disable(DETECT_NETWORK);
            }

            public Builder permitReadDisk() {
                return disable(DETECT_RE_DISK);
            }

            public Builder permitWriteDisk() {
                return disable(DETECT_WR_DISK);
            }

            /**
             * Builder setters chain through these two helpers, so calls apply in order and a later
             * permit undoes an earlier detect on the same bit.
             */
            private Builder disable(int mask) {
                mFlags &= ~mask;
                return this;
            }


            private Builder enable(int mask) {
                mFlags |= mask;
                return this;
            }
        }
    }
}
