/*
 * Holds one statistics record: a date value stored as an int, plus usage, favourite and comment
 * counts stored as longs, each with a plain getter and setter.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.bean;

import androidx.annotation.NonNull;

public class StatisticalTime {
    private int statisticDate;
    private long usage;
    private long fav;
    private long comment;

    /**
     * The no-argument constructor leaves the date and every count at 0 until the setters run.
     */
    public StatisticalTime() {
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all four fields under their Java names, for log output.
        return "StatisticalTime{" +
                "statisticDate=" + statisticDate +
                ", usage=" + usage +
                ", fav=" + fav +
                ", comment=" + comment +
                '}';
    }

    public long getComment() {
        return comment;
    }

    public long getFav() {
        return fav;
    }

    public int getStatisticDate() {
        return statisticDate;
    }

    public long getUsage() {
        return usage;
    }

    public void setComment(long comment) {
        this.comment = comment;
    }

    public void setFav(long fav) {
        this.fav = fav;
    }

    public void setStatisticDate(int statisticDate) {
        this.statisticDate = statisticDate;
    }

    public void setUsage(long usage) {
        this.usage = usage;
    }
}
