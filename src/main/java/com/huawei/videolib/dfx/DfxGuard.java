package com.huawei.videolib.dfx;

/**
 * Per-thread hook that slow actions (disk, database, decoding, network) report to. The lax policy
 * ignores every report; DfxWatcher installs a policy that logs or punishes them.
 */
public final class DfxGuard {
    public interface Policy {
        void onDecodeImage();

        void onDeleteDatabase();

        void onExtractVideo();

        void onInsertDatabase();

        void onNetwork();

        void onQueryDatabase();

        void onReadDisk();

        void onUpdateDatabase();

        void onWriteDisk();
    }

    public static final Policy LAX_POLICY = new Policy() {
        @Override
        public void onDecodeImage() {
        }

        @Override
        public void onDeleteDatabase() {
        }

        @Override
        public void onExtractVideo() {
        }

        @Override
        public void onInsertDatabase() {
        }

        @Override
        public void onNetwork() {
        }

        @Override
        public void onQueryDatabase() {
        }

        @Override
        public void onReadDisk() {
        }

        @Override
        public void onUpdateDatabase() {
        }

        @Override
        public void onWriteDisk() {
        }
    };

    private static final ThreadLocal<Policy> sThreadPolicy = new ThreadLocal<Policy>() {
        @Override
        protected Policy initialValue() {
            return LAX_POLICY;
        }
    };

    private DfxGuard() {
    }

    public static Policy getPolicy() {
        return sThreadPolicy.get();
    }

    /**
     * A null policy switches the thread back to the lax one.
     */
    public static void setPolicy(Policy policy) {
        sThreadPolicy.set(policy == null ? LAX_POLICY : policy);
    }
}
