package com.huawei.hms.videoeditor.commonutils.fixsharedpreferencemanager;

/**
 * Receives failures from FixSharedPreferenceManager.work, with one method for each exception type
 * it catches.
 */
public interface ExceptionCatcher {
    /**
     * on Exception
     *
     * @param e Exception
     */
    void onException(Exception e);

    /**
     * on NoSuchFieldException
     *
     * @param e NoSuchFieldException
     */
    void onNoSuchFieldException(NoSuchFieldException e);

    /**
     * on ClassNotFoundException
     *
     * @param e ClassNotFoundException
     */
    void onClassNotFoundException(ClassNotFoundException e);

    /**
     * on IllegalAccessException
     *
     * @param e IllegalAccessException
     */
    void onIllegalAccessException(IllegalAccessException e);

    /**
     * on Throwable
     *
     * @param e Throwable
     */
    void onThrowable(Throwable e);
}
