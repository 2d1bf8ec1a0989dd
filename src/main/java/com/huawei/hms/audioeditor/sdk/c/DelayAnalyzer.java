/*
 * Measures the time between named steps of one flow and reports chosen delays as counts.
 * defineDependency fills a static, name-keyed table of links, and an analyzer built with that name
 * seeds a node for each trigger step, so definitions must be registered before construction.
 * recordEvent stores the current time for a step; when a trigger step fires, its node's update
 * writes the time elapsed since each link's source step into that link's target node. getDelay
 * reads such stored delays back and returns -1 outside the 30-minute window.
 */
package com.huawei.hms.audioeditor.sdk.c;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DelayAnalyzer {
  /**
   * Shared by all instances so each analyzer built with a name gets a distinct id; the no-argument
   * constructor takes none and uses -1.
   */
  private static final AtomicInteger nextId = new AtomicInteger(0);
  private static Map<String, Definition> definitions = new HashMap<String, Definition>();
  private final int id;
  private static CountStat countStat = new CountStat();
  private final String name;
  private Map<String, Node> nodes;
  private boolean enabled;
  private int timeoutMillis;

  public DelayAnalyzer(String analyzerName) {
    this.enabled = true;
    this.timeoutMillis = 1800000;
    this.name = analyzerName;
    this.nodes = new HashMap<String, Node>();
    this.id = nextId.getAndIncrement();
    Definition definition = definitions.get(analyzerName);
    if (definition == null) {
      Log.w("DelayAnalyzer", "no delay definition for " +  analyzerName);
    } else {
      // Seeds each trigger step with timestamp 0 and its links, so the first recordEvent of that
      // step runs update rather than creating a plain node.
      for (Map.Entry<String, List<Link>> entry : definition.linksByKey.entrySet()) {
        nodes.put(entry.getKey(), newNode(0L, entry.getValue()));
      }
    }
  }

  public DelayAnalyzer() {
    this.enabled = true;
    this.timeoutMillis = 1800000;
    this.nodes = new HashMap<String, Node>();
    this.name = "NotSet";
    this.id = -1;
  }

  public int getId() {
    return this.id;
  }

  /**
   * Call it on a specific time field.
   * @param event
   */
  public void recordEvent(String event) {
    if (!this.enabled) {
      return;
    }

    long eventTimeMillis = System.currentTimeMillis();
    Node node = nodes.get(event);
    // A step seen for the first time gets a node with the event time and no links, so it can serve
    // as a link source but triggers nothing.
    if (node == null) {
      nodes.put(event, newNode(eventTimeMillis, null));
      return;
    }

    node.update(eventTimeMillis);
  }

  /**
   * get delay between specify steps.
   * @param step
   * @return delay value from last call recordEvent(eventTimeMillis) method.
   */
  public long getDelay(String step) {
    if (!this.enabled) {
      return -1;
    }

    Node node = nodes.get(step);
    // Target nodes hold a delay, while plain step nodes hold an epoch time that fails the window
    // check, so only delays come back; for example, a stored 250 returns 250.
    if (node == null || !isWithinTimeout(node.timestamp)) {
      return -1;
    }

    return node.timestamp;
  }

  /**
   * Registers that when targetKey is recorded, the time since stepB is stored under stepA, and is
   * reported as a count if report is set.
   */
  public static void defineDependency(String name, String stepA, String stepB, String targetKey, boolean report) {
    Definition definition = definitions.get(name);
    if (definition == null) {
      definition = new Definition();
      definitions.put(name, definition);
    }

    List<Link> links = definition.linksByKey.get(targetKey);
    if (links == null) {
      links = new ArrayList<Link>();
      definition.linksByKey.put(targetKey, links);
    }

    links.add(Link.create(stepB, stepA, report));
  }

  public static CountStat getCountStat() {
    return countStat;
  }

  private Node newNode(long timestamp, List<Link> links) {
    Node node = new Node();
    node.timestamp = timestamp;
    node.links = links;
    return node;
  }

  /**
   * True only from 0 up to but not including timeoutMillis, which is 1800000 ms, or 30 minutes.
   */
  private boolean isWithinTimeout(long delay) {
    return !(delay < 0) && delay < this.timeoutMillis;
  }

  public static class Definition {
    public Map<String, List<Link>> linksByKey;
    private Definition() {
      this.linksByKey = new HashMap<String, List<Link>>();
    }
  }

  public static class Link {
    public String source;
    public String target;
    public boolean report;

    public static Link create(String source, String target, boolean report) {
      Link link = new Link();
      link.source = source;
      link.target = target;
      link.report = report;
      return link;
    }

    private Link() {
    }
  }

  public class Node {
    private long timestamp;
    private List<Link> links;

    private Node() {
    }

    public void update(long eventTimeMillis) {
      this.timestamp = eventTimeMillis;
      if (this.links == null) {
        return;
      }

      for (Link link : this.links) {
        Node sourceNode = (Node) getNodes(DelayAnalyzer.this).get(link.source);
        // Example: a source recorded at T and a trigger at T+250 give 250; with no source node the
        // raw epoch time is kept, which lies outside the window and is never reported or returned.
        long sourceDelay = sourceNode == null ? this.timestamp : (this.timestamp - sourceNode.timestamp);
        // Replaces the target node on each trigger, with no links, so the target keeps only the
        // latest delay.
        getNodes(DelayAnalyzer.this).put(link.target, createNode(DelayAnalyzer.this, sourceDelay, null));
        if (link.report && isNodeWithinTimeout(DelayAnalyzer.this, sourceDelay)) {
          getCountStat().recordCount(getName(DelayAnalyzer.this), link.target, sourceDelay);
        }
      }

    }
  }

  public static Map getNodes(DelayAnalyzer analyzer) {
    return analyzer.nodes;
  }

  public static String getName(DelayAnalyzer analyzer){
    return  analyzer.name;
  }

  public static Node createNode(DelayAnalyzer analyzer, long timestamp, List<Link> links){
    return analyzer.newNode(timestamp, links);
  }

  public static boolean isNodeWithinTimeout(DelayAnalyzer analyzer, long totalDelay){
      return  analyzer.isWithinTimeout(totalDelay);
  }

}
