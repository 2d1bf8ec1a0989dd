/*
 * Scores a list of recognized image labels against seven themes, using a table of per-label values
 * read from a raw resource, and then checks a chosen theme against the images' own data. The
 * constructor loads the table into static arrays through getDataFromRaw and initProbabilityTable,
 * so all instances share one table and each new instance reloads it. isInitRawDateOk reports
 * whether that load had the expected shape. calculatePossibleTheme picks the best-scoring theme
 * code. judgeSpecialTheme takes such a code with labels and MediaItemInfo items, and either keeps
 * it or returns NO_FEATURE_THEME by calling one private check per theme on shooting hours,
 * sub-labels or category ids.
 */
package com.huawei.videoeditor.editor.name;

import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.BIRTHDAY_NEED_LABEL_THIRD;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.GRADUATE_NEED_LABEL_FIRST;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.GRADUATE_NEED_LABEL_SECOND;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.NIGHTOUR_NEED_LABEL_FIRST;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.PARTY_NEED_LABEL_FIRST;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.PARTY_NEED_LABEL_SECOND;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.PARTY_NEED_LABEL_THIRD;
import static com.huawei.videoeditor.editor.name.SceneRecognizerCommon.WEDDING_NEED_LABEL_SECOND;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.data.MediaItemInfo;
import com.huawei.videoeditor.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is designed to do theme recognition work. Provides the possible theme information
 * based on given label list, and judges special theme (Birthday, Wedding,Graduation, Party,
 * Sport,Night out, Travel) quality by making decision from image information.
 *
 */
public class SceneRecognizeBinder {

    /**
     * Error code for no feature typical theme.
     */
    public final static int NO_FEATURE_THEME = 1000;

    /**
     * Theme codes returned by calculatePossibleTheme and accepted by judgeSpecialTheme; the seven
     * below appear in THEME_RETURNED_NUMBER_ARR in table-column order.
     */
    public final static int BIRTHDAY_CODE = 2000;

    public final static int PARTY_CODE = 3000;

    public final static int GRADUATE_CODE = 4000;

    public final static int NIGHT_OUT_CODE = 5000;

    public final static int SPORT_CODE = 6000;

    public final static int TRAVEL_CODE = 7000;

    public final static int WEDDING_CODE = 8000;

    public final static int INITIAL_SUB_LABEL_INTEGER = -1;

    /**
     * A label equal to this literal string is skipped by calculatePossibleTheme, just like an
     * empty one.
     */
    private static final String EMPTY_LABEL = "NULL";

    public static final int TOO_FEW_IMAGE_INFORMATION = 11;

    public static final int READ_RAW_DATA_BUG = -3;

    public static final int MINIMUM_SUB_LABELS = 5;

    /**
     * Number of value columns read from each table line, and the width of both static arrays.
     */
    private final static int THEME_NUMBER = 7;

    // the number of labels in the probability table (0 to 120)
    private final static int LABEL_NUMBER = 121;

    /**
     * The probability table from training. Stores the probability of every Label belongs to
     * every typical theme.
     */
    private final static float[][] LABEL_PROBABILITY = new float[LABEL_NUMBER][THEME_NUMBER];

    /**
     * The probability of every picture belongs to pre-determined typical theme in
     * labelProbabilityTable.
     */
    private final static float[] THEME_PC_PROBABILITY = new float[THEME_NUMBER];

    /**
     * Maps a table column index to the code returned for it, so its order must follow the raw
     * table's column order: column 0 gives BIRTHDAY_CODE and column 6 gives WEDDING_CODE.
     */
    private final static int[] THEME_RETURNED_NUMBER_ARR = { BIRTHDAY_CODE, PARTY_CODE,
            GRADUATE_CODE, NIGHT_OUT_CODE, SPORT_CODE, TRAVEL_CODE, WEDDING_CODE };

    /**
     * A theme score must lie above this bound and below zero to be chosen, so a theme whose label
     * or prior value is zero, with a log of negative infinity, is never picked.
     */
    private static final float MINIMUM_PROBABILITY_POWER = -1024.0F;

    private static final int MIN_LABEL_NUM = 0;

    private static final int MAX_LABEL_NUM = 120;

    private static final int INIT_UNTYPICAL_VALUE = 10;

    private static final String TAG = "ScenceRecognizeBinder";

    private static final int MINIMUM_IMAGES = 3;

    // images shot close in time to a key image must exceed this count
    private static final int MINIMUM_RELATED_IMAGE_NUM_ABOUT_TIME = 7;

    /**
     * Hours of day at or after 19, or at or before 6, count as night in isTheNightourReal.
     */
    private static final int LATE_TIME_FOR_NIGHT = 19;

    private static final int EARLY_TIME_FOR_NIGHT = 6;

    /**
     * Half-widths, in hours of day, of the windows around each dress or cake image in the wedding
     * and birthday checks.
     */
    private static final int MINIMUM_WEDDING_TIME_SPAN = 2;

    private static final int MINIMUM_BIRTHDAY_TIME_SPAN = 1;

    /**
     * context.
     */
    private Context mContext;

    /**
     * Set by initProbabilityTable: false when the resource line count is wrong, and true
     * otherwise, even if some rows were skipped as malformed.
     */
    private boolean mInitRawDataOk;

    /**
     * The table load runs on the calling thread, reads the raw resource through the given context,
     * and overwrites the shared static arrays.
     */
    public SceneRecognizeBinder(Context context) {
        Log.d(TAG, "ThemeRecognizeBinder Constructor");
        this.mContext = context;
        // init data
        initProbabilityTable();
    }

    /**
     * Gets data from raw resource.
     *
     * @return the data stored in VM
     */
    private Map<String, String[]> getDataFromRaw() {
        Log.d(TAG, "getDataFromRaw");
        InputStream labelProbabilityTableStream = null;
        BufferedReader br = null;
        Map<String, String[]> labelMap = new HashMap<String, String[]>();
        String line;
        String[] arrs;
        // Keys start at -1, so the first resource line is stored under "-1", which
        // initProbabilityTable reads as the per-theme prior row; later lines map to labels 0, 1, 2
        // and so on.
        int labelIndex = MIN_LABEL_NUM - 1;
        try {
            labelProbabilityTableStream = mContext.getResources().openRawResource(
                    R.raw.label_probability_table);
            // The resource is decoded as GBK, and each line is one table row.
            br = new BufferedReader(new InputStreamReader(labelProbabilityTableStream, "gbk"));
            while ((line = br.readLine()) != null) {
                // Splitting on runs of whitespace gives one token per column; a line with leading
                // whitespace would gain an empty first token.
                arrs = line.split("\\s+");
                labelMap.put(String.valueOf(labelIndex), arrs);
                labelIndex++;
            }
        } catch (IOException e) {
            // The rows read before the failure are still returned, and initProbabilityTable
            // accepts them only if exactly 122 were read.
            Log.w(TAG, "IOException:" + e.getMessage());
        } finally {
            Utils.closeSilently(labelProbabilityTableStream);
            Utils.closeSilently(br);
        }
        Log.d(TAG, "getDataFromRaw --labelMapSize is " + labelMap.size());
        return labelMap;
    }

    /**
     * Inits probability table which is a two dimensional array stored the probability, the y-axis
     * is label index (0 to 120), the x-axis is theme index (0 to 6), the value is the probability
     * of the label t belongs to theme k pre-stored.
     */
    private void initProbabilityTable() {
        Map<String, String[]> labelMap = new HashMap<String, String[]>();
        labelMap.putAll(getDataFromRaw());
        String[] arrsLine;
        int labelIndex;
        int labelMapSize = labelMap.size();
        // Exactly 122 lines are required: one prior row plus one row for each of labels 0 to 120.
        // Any other count leaves both static arrays as they were.
        if (labelMapSize != LABEL_NUMBER + 1) {
            Log.d(
                    TAG,
                    "initProbabilityTable is wrong: Map size = " + labelMapSize + " , "
                            + "the correct size is " + (LABEL_NUMBER + 1) + " !");
            mInitRawDataOk = false;
        } else {
            // Walks keys -1 to 120; the size check guarantees each key is present, because
            // getDataFromRaw numbers lines consecutively from -1.
            for (labelIndex = MIN_LABEL_NUM - 1; labelIndex < LABEL_NUMBER; labelIndex++) {
                arrsLine = labelMap.get(String.valueOf(labelIndex));
                // A row needs 8 tokens: token 0 is never read, and tokens 1 to 7 become theme
                // columns 0 to 6. A row of any other length is only logged, and its array row
                // keeps its previous values.
                if (arrsLine.length == THEME_NUMBER + 1) {
                    if (labelIndex == MIN_LABEL_NUM - 1) {
                        for (int themeIndex = 0; themeIndex < THEME_NUMBER; themeIndex++) {
                            // Row -1 fills the per-theme prior; a token that fails to parse
                            // becomes 0.0.
                            THEME_PC_PROBABILITY[themeIndex] = com.huawei.videolib.util.Utils.parseFloatSafely(
                                    arrsLine[themeIndex + 1], 0.0F);
                        }
                    } else {
                        for (int themeIndex = 0; themeIndex < THEME_NUMBER; themeIndex++) {
                            LABEL_PROBABILITY[labelIndex][themeIndex] = com.huawei.videolib.util.Utils.parseFloatSafely(
                                    arrsLine[themeIndex + 1], 0.0F);
                        }
                    }
                } else {
                    Log.d(TAG, " initProbabilityTable exist some mistakes : "
                            + "the index size should be " + (THEME_NUMBER + 1));
                }
            }
            Log.d(TAG, "initProbabilityTable is done");
            mInitRawDataOk = true;
        }
    }

    /**
     * Calculate the possible theme with picture label list given.
     *
     * @param labels The label list of sight recognition used.
     * @return The theme code
     */
    public int calculatePossibleTheme(List<String> labels) {
        Log.d(TAG, "calculatePossibleTheme");
        float[][] labelProbability = LABEL_PROBABILITY;
        List<Integer> labelsIntegerList = new ArrayList<Integer>();
        int labelsIntegerListSize;
        if (labels != null) {
            for (String label : labels) {
                // Only labels that parse to an integer from 0 to 120 are kept. Duplicates are kept
                // as well, so a repeated label adds its log value once per occurrence.
                if (!TextUtils.isEmpty(label) && !EMPTY_LABEL.equals(label)) {
                    int labelNum = com.huawei.videolib.util.Utils.parseIntSafely(label, -1);
                    if (labelNum >= MIN_LABEL_NUM && labelNum < LABEL_NUMBER) {
                        labelsIntegerList.add(labelNum);
                    }
                }
            }
        }
        labelsIntegerListSize = labelsIntegerList.size();
        // Each theme score is 1, plus the natural log of every kept label's table value, plus the
        // log of the theme prior. For example, values 0.5 and 0.2 with a prior of 0.1 give 1 -
        // 0.693 - 1.609 - 2.303 = -3.605. Math.log returns double, and the compound assignment
        // narrows each sum back to float.
        float[] finalLabelProbability = new float[THEME_NUMBER];
        for (int themeIndex = 0; themeIndex < THEME_NUMBER; themeIndex++) {
            finalLabelProbability[themeIndex] = 1.0F;
            for (int labelsIndex = 0; labelsIndex < labelsIntegerListSize; labelsIndex++) {
                finalLabelProbability[themeIndex] += Math
                        .log(labelProbability[labelsIntegerList.get(labelsIndex)][themeIndex]);
            }
            finalLabelProbability[themeIndex] += Math.log(THEME_PC_PROBABILITY[themeIndex]);
        }
        // Keeps the highest score strictly between -1024 and 0; on a tie the lowest column index
        // wins, because the comparison is strict. A score of zero or more is never chosen, such as
        // 1 + log(0.5) = 0.307 with no kept labels and a prior of 0.5. If no score qualifies, the
        // result is NO_FEATURE_THEME.
        float tempProbability = MINIMUM_PROBABILITY_POWER;
        int resultTheme = NO_FEATURE_THEME;
        for (int themeIndex = 0; themeIndex < THEME_NUMBER; themeIndex++) {
            if (finalLabelProbability[themeIndex] < 0
                    && finalLabelProbability[themeIndex] > tempProbability) {
                tempProbability = finalLabelProbability[themeIndex];
                resultTheme = THEME_RETURNED_NUMBER_ARR[themeIndex];
            }
        }
        Log.d(TAG, "the max probability theme is " + resultTheme + " and probability is "
                + tempProbability);
        return resultTheme;
    }

    /**
     * Judge whether the special theme is real or not.
     *
     * @param theme Code of special theme.
     * @param labelsList labels from sight recognition.
     * @param imageData about the special theme which is needed to make decision.
     * @return Code of the real theme.
     */
    public int judgeSpecialTheme(int theme, List<String> labelsList, List<MediaItemInfo> imageData) {
        int finalTheme;
        finalTheme = NO_FEATURE_THEME;
        // A null or empty image list yields NO_FEATURE_THEME for every code, unknown ones
        // included, because the switch is skipped.
        if (imageData == null || imageData.size() <= 0) {
            Log.d(TAG, "imageData is null or empty");
        } else {
            switch (theme) {
            case BIRTHDAY_CODE:
                finalTheme = isTheBirthdayReal(imageData) ? theme : NO_FEATURE_THEME;
                if (finalTheme == BIRTHDAY_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: BIRTHDAY is true");
                }
                break;
            // Party needs all three PARTY_NEED_LABEL_* strings in labelsList, graduation needs
            // GRADUATE_NEED_LABEL_FIRST and SECOND, and night out needs NIGHTOUR_NEED_LABEL_FIRST
            // plus the night-hour ratio; the other themes ignore labelsList.
            case PARTY_CODE:
                if (labelsList == null) {
                    Log.d(TAG, "judgeSpecialTheme labelsList is null.");
                } else {
                    finalTheme = labelsList.contains(PARTY_NEED_LABEL_FIRST)
                            && labelsList.contains(PARTY_NEED_LABEL_SECOND)
                            && labelsList.contains(PARTY_NEED_LABEL_THIRD) ? theme
                            : NO_FEATURE_THEME;
                }
                if (finalTheme == PARTY_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: PARTY is true");
                }
                break;
            case GRADUATE_CODE:
                finalTheme = labelsList != null
                        && labelsList.contains(GRADUATE_NEED_LABEL_FIRST)
                        && labelsList.contains(GRADUATE_NEED_LABEL_SECOND) ? theme
                        : NO_FEATURE_THEME;
                if (finalTheme == GRADUATE_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: GRADUATE is true");
                }
                break;
            case NIGHT_OUT_CODE:
                finalTheme = labelsList != null
                        && labelsList.contains(NIGHTOUR_NEED_LABEL_FIRST)
                        && isTheNightourReal(imageData) ? theme : NO_FEATURE_THEME;
                if (finalTheme == NIGHT_OUT_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: NIGHT_OUT is true");
                }
                break;
            case SPORT_CODE:
                finalTheme = isTheSportReal(imageData) ? theme : NO_FEATURE_THEME;
                if (finalTheme == SPORT_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: SPORT is true");
                }
                break;
            case TRAVEL_CODE:
                finalTheme = isTheTravelReal(imageData) ? theme : NO_FEATURE_THEME;
                if (finalTheme == TRAVEL_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: TRAVEL is true");
                }
                break;
            case WEDDING_CODE:
                finalTheme = isTheWeddingReal(imageData) ? theme : NO_FEATURE_THEME;
                if (finalTheme == WEDDING_CODE) {
                    Log.d(TAG, "judgeSpecialTheme: WEDDING is true");
                }
                break;
            default:
                // unknown codes are returned unchanged
                finalTheme = theme;
                break;
            }
        }
        return finalTheme;
    }

    /**
     * Accepts when some image carrying sub-label BIRTHDAY_NEED_LABEL_THIRD has more than 7 images,
     * itself included, whose hour of day is within one of its own. Hours come from getDateTaken in
     * the default time zone, and differences do not wrap at midnight, so 23 and 0 are 23 apart.
     * For example, a labelled image at hour 20 with eight images at hours 19 to 21 passes, but
     * seven such images do not.
     */
    private boolean isTheBirthdayReal(List<MediaItemInfo> imageData) {
        boolean isRealBirthdayTheme = false;
        int imagesSum = imageData.size();
        List<Integer> shootingTimes = new ArrayList<Integer>(INIT_UNTYPICAL_VALUE);
        List<Integer> cakeTimeList = new ArrayList<Integer>(INIT_UNTYPICAL_VALUE);
        if (imagesSum <= 0) {
            Log.d(TAG, "imageData size is abnormal : " + imagesSum);
        } else {
            Calendar calendar = Calendar.getInstance();
            int hour;
            for (MediaItemInfo image : imageData) {
                if (null != image) {
                    calendar.clear();
                    calendar.setTimeInMillis(image.getDateTaken());
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    shootingTimes.add(hour);
                    if (image.getSubLabelList().contains(BIRTHDAY_NEED_LABEL_THIRD)) {
                        cakeTimeList.add(hour);
                    }
                }
            }
            if (cakeTimeList.size() > 0) {
                int matchedCakeCount = 0;
                for (int cakeHour : cakeTimeList) {
                    matchedCakeCount = 0;
                    for (int shootHour : shootingTimes) {
                        if (shootHour >= 0
                                && Math.abs(shootHour - cakeHour) <= MINIMUM_BIRTHDAY_TIME_SPAN) {
                            ++matchedCakeCount;
                        }
                    }
                    // Stops at the first labelled hour that passes; otherwise the count for the
                    // last labelled hour decides the result below.
                    if (matchedCakeCount > MINIMUM_RELATED_IMAGE_NUM_ABOUT_TIME) {
                        break;
                    }
                }
                if (matchedCakeCount > MINIMUM_RELATED_IMAGE_NUM_ABOUT_TIME) {
                    isRealBirthdayTheme = true;
                }
            }
        }
        return isRealBirthdayTheme;
    }

    /**
     * Night images must make up more than this share of all items.
     */
    private static final float MAX_RATIO_FOR_NIGHT_PICTURE = 0.85F;

    /**
     * Counts images whose hour of day is 19 to 23 or 0 to 6, then divides by the full list size,
     * so null entries count against the ratio. For example, 18 night images out of 20 give 0.9 and
     * pass, while 17 give exactly 0.85 and fail.
     */
    private boolean isTheNightourReal(List<MediaItemInfo> imageData) {
        boolean isRealNightOutTheme = false;
        int imagesSum = imageData.size();
        if (imagesSum <= 0) {
            Log.d(TAG, "imageData size is abnormal : " + imagesSum);
        } else {
            Calendar calendar = Calendar.getInstance();
            int nightOutShootCount = 0;
            int hour;
            for (MediaItemInfo image : imageData) {
                if (null != image) {
                    calendar.clear();
                    calendar.setTimeInMillis(image.getDateTaken());
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    if (hour >= 0
                            && (hour <= EARLY_TIME_FOR_NIGHT || hour >= LATE_TIME_FOR_NIGHT)) {
                        ++nightOutShootCount;
                    }
                }
            }
            float ratio = (float)nightOutShootCount / (float)imagesSum;

            if (ratio > MAX_RATIO_FOR_NIGHT_PICTURE) {
                isRealNightOutTheme = true;
            }
            Log.d(TAG, "isTheNightourReal: "
                    + String.valueOf(isRealNightOutTheme));
        }
        return isRealNightOutTheme;
    }

    /**
     * The number of pictures belongs to "SPORT" should be more than a threshold.
     */
    private boolean isTheSportReal(List<MediaItemInfo> imageData) {
        boolean isRealSportTheme = false;
        int imagesSum = imageData.size();
        if (imagesSum <= 0) {
            Log.d(TAG, "imageData size is abnormal : " + imagesSum);
        } else {
            int matchedCount = 0;
            // The string matches SceneRecognizerCommon.CATEGORY_ID_SPORT; three or more items with
            // that category id pass, whatever the list size.
            String sportCategory = "7";
            int sportCategoryId = com.huawei.videolib.util.Utils.parseIntSafely(sportCategory, -1);
            for (MediaItemInfo image : imageData) {
                if (null != image && sportCategoryId == image.getCategoryId()) {
                    ++matchedCount;
                }
            }
            if (matchedCount >= MINIMUM_IMAGES) {
                isRealSportTheme = true;
            }
            Log.d(TAG, "isTheSportReal: "
                    + String.valueOf(isRealSportTheme));
        }
        return isRealSportTheme;
    }

    /**
     * Landscape items must make up at least this share of the list for the travel theme.
     */
    private static final float MIN_RATIO_FOR_TRAVEL_PICTURE = 0.68F;

    private boolean isTheTravelReal(List<MediaItemInfo> imageData) {
        boolean isRealTravelTheme = false;
        int imagesSum = imageData.size();
        if (imagesSum <= 0) {
            Log.d(TAG, "imageData size is abnormal : " + imagesSum);
        } else {
            int matchedCount = 0;
            // Matches SceneRecognizerCommon.CATEGORY_ID_LANDSCAPES. The ratio uses the full list
            // size, so 17 landscape items out of 25 give 0.68 and pass.
            String landscape = "2";
            int landscapeId = com.huawei.videolib.util.Utils.parseIntSafely(landscape, -1);
            for (MediaItemInfo image : imageData) {
                if (null != image && landscapeId == image.getCategoryId()) {
                    ++matchedCount;
                }
            }
            float ratio = (float)matchedCount / (float)imagesSum;
            if (ratio >= MIN_RATIO_FOR_TRAVEL_PICTURE) {
                isRealTravelTheme = true;
            }
            Log.d(TAG, "isTheTravelReal: "
                    + String.valueOf(isRealTravelTheme));
        }
        return isRealTravelTheme;
    }

    /**
     * Follows the same rule as isTheBirthdayReal, but keys on sub-label WEDDING_NEED_LABEL_SECOND
     * with a window of two hours either way; a dress image at hour 14 matches images at hours 12
     * to 16.
     */
    private boolean isTheWeddingReal(List<MediaItemInfo> imageData) {
        boolean isRealWeddingTheme = false;
        int imagesSum = imageData.size();
        if (imagesSum <= 0) {
            Log.d(TAG, "imageData size is abnormal");
        } else {
            Calendar calendar = Calendar.getInstance();
            int hour = 0;
            List<Integer> dressTimeList = new ArrayList<Integer>(INIT_UNTYPICAL_VALUE);
            List<Integer> shootingTimes = new ArrayList<Integer>(INIT_UNTYPICAL_VALUE);
            for (MediaItemInfo image : imageData) {
                if (null != image) {
                    calendar.clear();
                    calendar.setTimeInMillis(image.getDateTaken());
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    shootingTimes.add(hour);
                    if (image.getSubLabelList().contains(WEDDING_NEED_LABEL_SECOND)) {
                        dressTimeList.add(hour);
                    }
                }
            }
            if (dressTimeList.size() > 0) {
                int matchedDressCount = 0;
                for (int dressHour : dressTimeList) {
                    matchedDressCount = 0;
                    for (int shootHour : shootingTimes) {
                        if (shootHour >= 0
                                && Math.abs(shootHour - dressHour) <= MINIMUM_WEDDING_TIME_SPAN) {
                            ++matchedDressCount;
                        }
                    }
                    if (matchedDressCount > MINIMUM_RELATED_IMAGE_NUM_ABOUT_TIME) {
                        break;
                    }
                }
                if (matchedDressCount > MINIMUM_RELATED_IMAGE_NUM_ABOUT_TIME) {
                    isRealWeddingTheme = true;
                }
            }
        }
        return isRealWeddingTheme;
    }

    /**
     * Reports the flag from the latest load. Nothing in this class reads it; while the arrays
     * still hold their initial zeros, every score is negative infinity, so calculatePossibleTheme
     * returns NO_FEATURE_THEME.
     */
    public boolean isInitRawDateOk() {
        return mInitRawDataOk;
    }
}
