/*
 * Measures intervals between named timestamps. Static registerDelay calls build a shared registry
 * of probes. Each analyzer built with a name then copies those probes into its own timer map as
 * zero-valued timers that carry the probe lists. recordTick stamps a key with the current time,
 * and when that key's timer has probes, each probe subtracts the timestamp of its start key and
 * stores the difference under its label for getDelayMillis to read. Registration must therefore
 * happen before construction, because definitions are loaded only in the named constructor.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DelayAnalyzer {

    /**
     * Shared by all analyzers; it receives counts from probes whose reportEnabled flag is set.
     */
    private static DefaultKeyedCounter reporter;

    /**
     * Maps an analyzer name to its DefinitionRegistry; registerDelay writes only the
     * "PoolAccessor" entry.
     */
    private static HashMap delayDefinitions;

    /**
     * Hands out ids 0, 1, 2 and so on to analyzers built with a name; the default constructor uses
     * -1 instead.
     */
    private static final AtomicInteger AID_GEN = new AtomicInteger(0);

    private final int id;

    private final String name;

    /**
     * Key to Timer2. It holds both raw tick timestamps and computed delays, which are told apart
     * only by which keys the probes write.
     */
    private HashMap timers;
    static {
        reporter = new DefaultKeyedCounter();
        delayDefinitions =  new HashMap();
    }

    public DelayAnalyzer() {
        this.id = -1;
        this.name =  "NotSet";
        this.timers =  new HashMap();
    }

    public static Map getTimers(DelayAnalyzer $this) {
        return $this.timers;
    }

    public static boolean isWithinLimit(DelayAnalyzer $this, long delay) {
        return $this.isValidDelay(delay);
    }

    public static Timer2 createTimer(DelayAnalyzer $this, long timestamp) {
        return $this.newTimer(timestamp, null);
    }

    public static String getName(DelayAnalyzer $this) {
        return $this.name;
    }

    public static DefaultKeyedCounter getReporter() {
        return reporter;
    }

    /**
     * A key with no timer gets a plain timer that holds the time and has no probes. An existing
     * timer is ticked instead, which also fires its probes.
     */
    public void recordTick(String analyzerKey) {
        long tick = System.currentTimeMillis();
        Timer2 timer2 = (Timer2) this.timers.get(analyzerKey);
        if (timer2 == null) {
            this.timers.put(analyzerKey, this.newTimer(tick, null));
        } else {
            timer2.tick(tick);
        }
    }

    /**
     * Probe.create stores its first argument as key and its second as label. Here the probe's
     * start key is therefore key, its result is stored under analyzerName, and the probe list is
     * filed under label.
     */
    public static void registerDelay(String analyzerName, String key, String label) {
        DefinitionRegistry definitions = (DefinitionRegistry) delayDefinitions.get("PoolAccessor");
        if (definitions == null) {
            definitions = new DefinitionRegistry();
            delayDefinitions.put("PoolAccessor", definitions);
        }
        List probeList = (List) definitions.entries.get(label);
        if (probeList == null) {
            probeList = (List) (new ArrayList());
            definitions.entries.put(label, probeList);
        }

        probeList.add(DelayAnalyzer.Probe.create(key, analyzerName));
    }

    public DelayAnalyzer(String analyzerName) {
        this.timers = new HashMap();
        // The name is set to "PoolAccessor", which is the registry entry that loadDefinitions
        // looks up.
        this.name = "PoolAccessor";
        this.id = AID_GEN.getAndIncrement();
        loadDefinitions();
    }

    /**
     * Each definition becomes a timer set to 0 that holds the registry's own probe list object,
     * not a copy of it.
     */
    private void loadDefinitions() {
        DefinitionRegistry registry = (DefinitionRegistry) delayDefinitions.get(name);
        if (registry == null) {
            SmartLog.w("DelayAnalyzer", new StringBuilder().append("no delay definition for ").append(name).toString());
        } else {
            Set entrySet = registry.entries.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String analyzerKey = (String) entry.getKey();
                List definitionList = (List) entry.getValue();
                this.timers.put(analyzerKey, this.newTimer(0L, definitionList));
            }
        }
    }

    /**
     * Returns -1 for a missing key or for a value outside 0 to 1800000 ms (30 minutes). Reading a
     * start key gives -1, because its timer holds a raw currentTimeMillis value that is far above
     * the limit.
     */
    public long getDelayMillis(String analyzerName) {
        long delay = -1;

        Timer2 timer = (Timer2) this.timers.get(analyzerName);
        if (timer != null) {
            long d = timer.getTimestamp(timer);
            if (isValidDelay(d)) {
                delay = d;
            }
        }

        return delay;
    }

    private Timer2 newTimer(long tick, List probeList) {
        Timer2 timer2 = new Timer2();
        timer2.setTimestamp(timer2, tick);
        timer2.setProbes(timer2, probeList);
        return timer2;
    }

    /**
     * The upper bound is exclusive, so 1800000 itself is rejected.
     */
    private boolean isValidDelay(long timestamp) {
        return timestamp >= 0 && timestamp < 1800000;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Probe是时延数据采集的基本定义，采用时间戳间隔的定义
     */
    public static final class Probe {
        /**
         * 起始时间戳的key
         */
        public String key;
        /**
         * 结束时间戳的label
         */
        public String label;
        public boolean reportEnabled;

        private Probe() {
        }

        /**
         * The first argument becomes key and the second becomes label; reporting starts switched
         * off.
         */
        public static DelayAnalyzer.Probe create(String label, String key) {
            DelayAnalyzer.Probe probe = new DelayAnalyzer.Probe();
            probe.key = label;
            probe.label = key;
            probe.reportEnabled = false;
            return probe;
        }

    }

    /**
     * Per-name table from a timer key to the probes that fire when that key ticks.
     */
    public static final class DefinitionRegistry {
        /**
         * key: timer key
         * value: list of {@link Probe}
         */
        public HashMap entries;

        private DefinitionRegistry() {
            this.entries = new HashMap();
        }
    }

    /**
     * 为{@link DelayAnalyzer#timers}计时
     */
    public final class Timer2 {
        private long timestamp;
        /**
         * 决定了时间戳表示方式
         * 若为null，tick方法会覆盖timestamp
         * 若非null，tick方法会将timestamp的差值计算并覆盖当前timers
         */
        private List<Probe> probes;

        private Timer2() {
        }

        public static long getTimestamp(DelayAnalyzer.Timer2 $this) {
            return $this.timestamp;
        }

        public static long setTimestamp(DelayAnalyzer.Timer2 $this, long tick) {
            $this.timestamp = tick;
            return tick;
        }

        public static List setProbes(DelayAnalyzer.Timer2 $this, List probeList) {
            $this.probes = probeList;
            return probeList;
        }

        /**
         * 收集有效的时延数据
         * 1、存储入DelayAnalyzer#timers
         * 2、存储进DelayAnalyzer#reporter
         *
         * @param tick current timestamp
         */
        public final void tick(long tick) {
            // The timer's own timestamp is updated first, so each probe measures from this tick.
            this.timestamp = tick;

            if (probes == null) {
                return;
            }

            for (Probe probe : probes) {
                Map timers = getTimers(DelayAnalyzer.this);
                Timer2 timer2 = (Timer2) timers.get(probe.key);
                // If the start key was never ticked, the raw timestamp is stored, and it later
                // falls outside the valid range. Example: a start key ticked at T and this key
                // ticked at T+250 store 250 under the probe's label.
                long ts = timer2 == null ? this.timestamp : this.timestamp - timer2.timestamp;

                timers = getTimers(DelayAnalyzer.this);

                String label = probe.label;
                // A new timer with no probes replaces anything stored under the label, including a
                // timer that had probes of its own.
                Timer2 timer = DelayAnalyzer.createTimer(DelayAnalyzer.this, ts);
                timers.put(label, timer);

                // Only values accepted by isWithinLimit are reported, under the analyzer name, the
                // label and a "count::" key.
                if (probe.reportEnabled && isWithinLimit(DelayAnalyzer.this, ts)) {

                    // report语句
                    KeyedCounter counter = DelayAnalyzer.getReporter();
                    String name = getName(DelayAnalyzer.this);
                    String timerName = probe.label;
                    String key = "count::" + timerName;
                    Objects.requireNonNull(counter);
                    counter.record(name, timerName, ts, key);
                }
            }
        }
    }
}
