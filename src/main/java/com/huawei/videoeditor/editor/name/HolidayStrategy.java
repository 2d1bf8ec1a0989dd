/*
 * Defines holiday codes as distinct single bits, so strategies can report several holidays for one
 * time range by OR-ing them into one int. The one method is what every strategy implements to
 * compute those bits.
 */
package com.huawei.videoeditor.editor.name;

public interface HolidayStrategy {
    int NEW_YAER = 1;
    int VALENTINE_DAY = 1 << 1; // 2
    int LABOR_DAY = 1 << 2; // 4
    int CHILDREN_DAY = 1 << 3; // 8
    int NATIONAL_DAY = 1 << 4; // 16
    int CHRISTMAS_DAY = 1 << 5; // 32
    int SATURDAY = 1 << 6; // 64
    int SUNDAY = 1 << 7; // 128
    int WOMEN_DAY = 1 << 8; // 256
    int MOTHER_DAY = 1 << 10; // 1024
    int FATHER_DAY = 1 << 11; // 2048
    int QINGMING_FESTIVAL = 1 << 9; // 512
    int SPRING_FESTIVAL = 1 << 12; // 4096
    int LANTERN_FESTIVAL = 1 << 13; // 8192
    int DRAGON_BOAT_FESTIVAL = 1 << 14; // 16384
    int MID_AUTUMN_FESTIVAL = 1 << 16; // 65536 mid autumn festival
    int CHINESE_VALENTINE_DAY = 1 << 15; // 32768
    int DOUBLE_NINTH_FESTIVAL = 1 << 17; // 131072
    /**
     * Both weekend bits together: 64 | 128 = 192.
     */
    int WEEKEND = SATURDAY | SUNDAY; // 192

    /**
     * Get holiday code
     *
     * @param startTime start time
     * @param endTime end time
     * @return holiday code bits
     */
    int getHolidayCode(long startTime, long endTime);
}
