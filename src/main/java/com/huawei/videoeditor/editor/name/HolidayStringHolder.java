/*
 * Builds holiday-based titles. Static setup registers which holiday bits get named, their string
 * resources, and the strategies that detect them. The static methods turn a time range of at most
 * one week into a bit code by OR-ing every strategy's result, fall back to weekend bits when no
 * holiday is found, and then join the names of the set bits. An instance instead holds one holiday
 * string id and makes a title from it, either as is or inside a randomly chosen decorative
 * template.
 */
package com.huawei.videoeditor.editor.name;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.huawei.videoeditor.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holiday TitleString holder
 */
public class HolidayStringHolder implements TitleStringHolder {
    private static final String TAG = "HolidayStringHolder";

    // one week in milliseconds
    private static final long ONE_WEEK_MS = 7 * 24 * 3600 * 1000L;

    private static final String CHINESE_LANGUAGR = "zh";

    /**
     * Appended after every holiday name, so a string built by getHolidayStringByCode also ends
     * with it.
     */
    private static final String ORIG_INTERVAL = "  ";

    // Humanized TitleString ID list
    private static int[] HOLIDAY_DECORATE_STRING_IDS = new int[]{
        R.string.holiday_title_decorate_1,
        R.string.holiday_title_decorate_2,
        R.string.holiday_title_decorate_3,
        R.string.holiday_title_decorate_4,
        R.string.holiday_title_decorate_5
    };

    /**
     * The order here is the order in which names are joined; only these codes are ever named by
     * getHolidayStringByCode, so mapped codes absent from it, such as MOTHER_DAY or WOMEN_DAY, add
     * no text there.
     */
    private static ArrayList<Integer> HOLIDAYLIST = new ArrayList<>();

    private static Map<Integer, Integer> HOLIDAY_STRING_MAP;

    private static ArrayList<HolidayStrategy> HOLIDAY_STRATEGY_LIST;

    static {
        HOLIDAYLIST.add(HolidayStrategy.NEW_YAER);
        HOLIDAYLIST.add(HolidayStrategy.LABOR_DAY);
        HOLIDAYLIST.add(HolidayStrategy.NATIONAL_DAY);
        HOLIDAYLIST.add(HolidayStrategy.CHRISTMAS_DAY);
        HOLIDAYLIST.add(HolidayStrategy.SATURDAY);
        HOLIDAYLIST.add(HolidayStrategy.SUNDAY);
        HOLIDAYLIST.add(HolidayStrategy.QINGMING_FESTIVAL);
        HOLIDAYLIST.add(HolidayStrategy.SPRING_FESTIVAL);
        HOLIDAYLIST.add(HolidayStrategy.LANTERN_FESTIVAL);
        HOLIDAYLIST.add(HolidayStrategy.DRAGON_BOAT_FESTIVAL);
        HOLIDAYLIST.add(HolidayStrategy.MID_AUTUMN_FESTIVAL);
        HOLIDAYLIST.add(HolidayStrategy.DOUBLE_NINTH_FESTIVAL);

        HOLIDAY_STRING_MAP = new HashMap<Integer, Integer>();
        HOLIDAY_STRATEGY_LIST = new ArrayList<HolidayStrategy>();

        HOLIDAY_STRING_MAP.put(HolidayStrategy.NEW_YAER, R.string.holiday_new_year);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.VALENTINE_DAY, R.string.holiday_valentine_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.LABOR_DAY, R.string.holiday_labor_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.CHILDREN_DAY, R.string.holiday_children_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.NATIONAL_DAY, R.string.holiday_national_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.CHRISTMAS_DAY, R.string.holiday_christmas_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.WEEKEND, R.string.holiday_weekend);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.WOMEN_DAY, R.string.holiday_women_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.QINGMING_FESTIVAL, R.string.holiday_qingming_festival);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.MOTHER_DAY, R.string.holiday_mother_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.FATHER_DAY, R.string.holiday_father_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.SPRING_FESTIVAL, R.string.holiday_spring_festival);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.LANTERN_FESTIVAL, R.string.holiday_lantern_festival);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.DRAGON_BOAT_FESTIVAL, R.string.holiday_dragon_boat_festival);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.CHINESE_VALENTINE_DAY, R.string.holiday_chinese_valentine_day);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.MID_AUTUMN_FESTIVAL, R.string.holiday_mid_autumn_festival);
        HOLIDAY_STRING_MAP.put(HolidayStrategy.DOUBLE_NINTH_FESTIVAL, R.string.holiday_double_ninth_festival);

        // The solar and logic strategies are always used; the lunar one is added only when the
        // default locale's language is "zh", checked once when the class loads, so a later locale
        // change does not alter the list.
        HOLIDAY_STRATEGY_LIST.add(new SolarHolidayStrategy());
        HOLIDAY_STRATEGY_LIST.add(new LogicHolidayStrategy());

        if (CHINESE_LANGUAGR.equals(Locale.getDefault().getLanguage())) {
            HOLIDAY_STRATEGY_LIST.add(new LunarHolidayStrategy());
        }
    }

    /**
     * String resource id of the holiday name; zero or less makes getTitleString return an empty
     * string.
     */
    private int holidayStringId;

    /**
     * When true the holiday name is used as is; otherwise it is wrapped in a random decorative
     * template.
     */
    private boolean isNameFixed;

    /**
     * Constructed method
     *
     * @param holidayStringId holidayStringId
     * @param isNameFixed is Name fixed
     */
    public HolidayStringHolder(int holidayStringId, boolean isNameFixed) {
        this.holidayStringId = holidayStringId;
        this.isNameFixed = isNameFixed;
    }

    private static int getHolidayCode(long startTime, long endTime) {
        int holiday = 0;
        // If either time fails the lunar strategy's validity check the result is 0 and no strategy
        // runs.
        if (!LunarHolidayStrategy.checkInputValid(startTime) || !LunarHolidayStrategy.checkInputValid(endTime)) {
            return holiday;
        }
        for (int i = 0, len = HOLIDAY_STRATEGY_LIST.size(); i < len; i++) {
            // Each strategy contributes its own bits; OR-ing merges them, e.g. NEW_YAER (1) from
            // one and SPRING_FESTIVAL (4096) from another give 4097.
            holiday = holiday | HOLIDAY_STRATEGY_LIST.get(i).getHolidayCode(startTime, endTime);
        }
        return holiday;
    }

    /**
     * Get titleString
     *
     * @param holidayCode hidayCode
     * @param resources resources
     * @return title string
     */
    public static String getHolidayStringByCode(int holidayCode, Resources resources) {
        String holidayStr = "";

        for (int i = 0, len = HOLIDAYLIST.size(); i < len; i++) {
            int key = HOLIDAYLIST.get(i);
            // weekend days are not named here
            if ((key & HolidayStrategy.WEEKEND) == key) {
                continue;
            } else if ((key & holidayCode) == key && HOLIDAY_STRING_MAP.get(key) != null && resources != null) {
                holidayStr = holidayStr.concat(resources.getString(HOLIDAY_STRING_MAP.get(key))) + ORIG_INTERVAL;
            }
        }
        return holidayStr;
    }

    /**
     * Get the holiday string of a story album time range
     *
     * @param startTime startTime
     * @param endTime end time
     * @param context context
     * @return story album title info
     */
    public static String getStoryAlbumHolidayDateString(long startTime, long endTime, Context context) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);
        String holidayStr = "";
        // A zero timestamp at either end gives no holiday string.
        if (startTime == 0 || endTime == 0) {
            Log.d(TAG, "none holiday string ...");
            return holidayStr;
        }
        long timeInterval = endTime - startTime;
        // Ranges that run backwards or exceed one week are rejected.
        if (timeInterval < 0 || timeInterval > ONE_WEEK_MS) {
            Log.d(TAG, "none holiday string ...");
            return holidayStr;
        }

        int code = getHolidayCode(startTime, endTime);
        if (code == 0) {
            // Weekend bits are consulted only when no holiday bit was found, so a holiday takes
            // precedence.
            code = code | WeekendStringHolder.getWeekendCode(startCal, endCal);
        }
        Log.d(TAG, "holiday code = " + code);

        // Also stops on a null context, because the resources come from it.
        if (code == 0 || context == null) {
            Log.d(TAG, "none holiday string ...");
            return holidayStr;
        }
        holidayStr = getHolidayStringByCode(code, context.getResources());
        Log.d(TAG, "holidayStr = " + holidayStr);
        return holidayStr;
    }

    /**
     * Get title string
     *
     * @param resources resources
     * @return title string
     */
    @Override
    public String getTitleString(Resources resources) {
        String name = "";

        if (holidayStringId <= 0 || resources == null) {
            return name;
        }
        if (isNameFixed) {
            name = resources.getString(holidayStringId);
        } else {
            // The template is picked uniformly from the five decorate strings and the holiday name
            // is passed to it as the format argument.
            SecureRandom rand = new SecureRandom();
            name =
                String.format(
                    resources.getString(
                        HOLIDAY_DECORATE_STRING_IDS[rand.nextInt(HOLIDAY_DECORATE_STRING_IDS.length)]),
                    resources.getString(holidayStringId));
        }
        return name;
    }
}
