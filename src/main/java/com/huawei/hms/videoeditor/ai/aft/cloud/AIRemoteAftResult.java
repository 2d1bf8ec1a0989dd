package com.huawei.hms.videoeditor.ai.aft.cloud;

import java.util.List;
import java.util.Objects;

/**
 * File Conversion Result
 * 
 */
public class AIRemoteAftResult {

    /**
     * No constructor fills words or sentences. They stay null until their setters are called.
     */
    private List<Segment> words;

    private List<Segment> sentences;

    private List<Segment> segments;

    private String taskId;

    private String text;

    private boolean isComplete;

    /**
     * Every field starts as null or false.
     */
    public AIRemoteAftResult() {
    }

    /**
     * Text-only result: task id and segments are null, and isComplete is false.
     */
    public AIRemoteAftResult(String text) {
        this(null, text, false);
    }

    public AIRemoteAftResult(String uuid, String text, boolean isLast) {
        this(uuid, text, isLast, null);
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getSegments.
     */
    public AIRemoteAftResult(String uuid, String text, boolean isLast, List<Segment> segments) {
        this.taskId = uuid;
        this.text = text;
        this.isComplete = isLast;
        this.segments = segments;
    }

    /**
     * Segment result list
     *
     * @return Segment result list
     */
    public List<Segment> getSegments() {
        // Returns the stored list itself, or null when none was set.
        return segments;
    }

    /**
     * Sentence result list
     *
     * @return Sentence result list
     */
    public List<Segment> getSentences() {
        return sentences;
    }

    /**
     * TaskID
     *
     * @return TaskID
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Full text transcribed
     *
     * @return Full text transcribed
     */
    public String getText() {
        return text;
    }

    /**
     * Word result list
     *
     * @return Word result list
     */
    public List<Segment> getWords() {
        return words;
    }

    /**
     * Whether the result is the last one.
     *
     * @return Whether the result is the last one. If the value is true, the result of the current audio file, sentence, or task has been returned.
     */
    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Set whether the transcription result is the last one.
     *
     * @param isComplete Set whether the transcription result is the last one.
     */
    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * Sets the segment result set.
     *
     * @param segments Segment Result Set
     */
    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    /**
     * Set a sentence result set
     *
     * @param sentences Sentence result set
     */
    public void setSentences(List<Segment> sentences) {
        this.sentences = sentences;
    }

    /**
     * Set Task ID
     *
     * @param taskId Task ID
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Full text to be set
     *
     * @param text Full text to be set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set the word result set.
     *
     * @param words Word result collection
     */
    public void setWords(List<Segment> words) {
        this.words = words;
    }

    /**
     * Array segment returned by long sentence recognition
     */
    public static class Segment {
        /**
         * The unit of the times is not fixed here. equals and hashCode use all three fields.
         */
        private int startTime;
        private int endTime;
        private String text;

        /**
         * Leaves both times at 0 and text null.
         */
        public Segment() {
        }

        /**
         * A null text equals a null text. Because the check uses instanceof, a subclass instance
         * can equal a plain Segment.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Segment)) {
                return false;
            }
            Segment s = (Segment) obj;
            return this.startTime == s.startTime &&
                this.endTime == s.endTime &&
                Objects.equals(this.text, s.text);
        }

        /**
         * Uses the same three fields as equals, so equal segments hash alike. Changing a segment
         * held in a HashSet or used as a map key changes its hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(startTime, endTime, text);
        }

        public Segment(int startTime, int endTime, String text) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.text = text;
        }

        /**
         * @return the endTime
         */
        public int getEndTime() {
            return endTime;
        }

        /**
         * @return the startTime
         */
        public int getStartTime() {
            return startTime;
        }

        /**
         * @return the text
         */
        public String getText() {
            return text;
        }

        /**
         * @param endTime the endTime to set
         */
        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        /**
         * @param startTime the startTime to set
         */
        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        /**
         * @param text the text to set
         */
        public void setText(String text) {
            this.text = text;
        }
    }
}
