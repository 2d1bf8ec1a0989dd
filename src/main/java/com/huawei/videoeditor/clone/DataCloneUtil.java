package com.huawei.videoeditor.clone;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class DataCloneUtil {
    public static final String SP_DIR = "shared_prefs";

    public static final String DATA_SP_DIR = "data_to_shared_prefs";

    public static final String DATA_SP_TERM = "TermTable";

    public static final String DATA_SP_GUIDE = "GuideTable";

    public static final String SP_FILE_SUFFIX = ".xml";

    public static final String AUTHORITY = "com.huawei.videoeditor.clone.DataCloneProvider";

    public static final String DATA_CLONE_URI = "content://" + AUTHORITY;



    private static final String DEFAULT_DATA_DIR;
    static {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(File.separator)
                .append("data").append(File.separator)
                .append("data").append(File.separator)
                .append("com.huawei.videoeditor")
                .append(File.separator);
        DEFAULT_DATA_DIR = strBuilder.toString();
    }

    /**
     * 将TermTable与GuideTable的备份URI放入 ArrayList
     *
     * @param context 上下文
     * @param uriCheck 为true时，条款文件不存在则不加入其URI
     * @return 备份URI列表
     */
    public static ArrayList<String> genBackUpDataToSpUri(Context context, boolean uriCheck) {
        ArrayList<String> backupDataToSpUri = new ArrayList<>();
        // The URI is built for the terms preferences file name, and that name is then swapped for
        // TermTable. When uriCheck drops a missing file, the empty string passes through
        // replaceAll unchanged and is skipped below.
        String recoveryTransmittedShare = genDataToSpUriStr("com.huawei.hms.sp_terms_save", context, uriCheck)
                .replaceAll("com.huawei.hms.sp_terms_save", DataCloneUtil.DATA_SP_TERM);
        if (!TextUtils.isEmpty(recoveryTransmittedShare)) {
            backupDataToSpUri.add(recoveryTransmittedShare);
        }
        // The guide URI is always added, so the list holds one or two entries with the guide entry
        // last.
        backupDataToSpUri.add("content://" + AUTHORITY
                + File.separator + DATA_SP_DIR + File.separator + DATA_SP_GUIDE);
        return backupDataToSpUri;
    }

    private static String genDataToSpUriStr(String fileName, Context context, boolean uriCheck) {
        String spDir = getDataPrePath(context) + SP_DIR;
        String fileAbsolutePath = spDir + File.separator + fileName + SP_FILE_SUFFIX;
        File spDataFile = new File(fileAbsolutePath);
        if (uriCheck && !spDataFile.exists()) {
            return "";
        } else {
            return "content://" + AUTHORITY + File.separator + DATA_SP_DIR + File.separator + fileName;
        }
    }


    public static String getDataPrePath(Context context) {
        // The result always ends with a separator. A null context returns the fixed default path
        // instead of asking the platform.
        if (context == null) {
            return DEFAULT_DATA_DIR;
        } else {
            return context.getDataDir().getPath() + File.separator;
        }
    }
}
