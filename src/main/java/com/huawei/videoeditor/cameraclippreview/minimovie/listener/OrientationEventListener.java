package com.huawei.videoeditor.cameraclippreview.minimovie.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Wraps the accelerometer and reports angles in 0..359 to subclasses through onOrientationChanged.
 * Without an accelerometer, enable and disable only log.
 */
@SuppressLint("LongLogTag")
public abstract class OrientationEventListener {
    public static final int ORIENTATION_UNKNOWN = -1;

    private static final String TAG = "OrientationEventListener";

    private static final int FORTY_FIVE = 45;

    private static final int SEMICIRCLE = 180;

    private static final int NINETY = 90;

    private static final int CIRCLE = 360;

    private static final int INVALID_ORIENTATION = -1;

    private static final int FOUR = 4;

    private SensorManager mSensorManager;

    private int mRate;

    private Sensor mSensor;

    private SensorEventListener mSensorEventListener;

    // last reported orientation angle
    private int mOrientation = ORIENTATION_UNKNOWN;

    private boolean isEnabled = false;

    public enum AngleOrientation {
        RX,

        RY,

        RZ
    }

    public OrientationEventListener(Context context) {
        // Rate 1 equals SensorManager.SENSOR_DELAY_GAME and is passed to registerListener on
        // enable.
        this(context, 1);
    }

    public OrientationEventListener(@NonNull Context context, int rate) {

        // Get an instance of the SensorManager
        Object sensorService = context.getSystemService(Context.SENSOR_SERVICE);
        // A missing or unexpected service leaves mSensorManager null, so mSensor stays null as
        // well.
        if (sensorService instanceof SensorManager) {
            mSensorManager = (SensorManager) sensorService;
        }

        mRate = rate;

        if (mSensorManager != null) {
            // Get the default sensor for accelerometer orientation
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Listen only if the sensor exists
            if (mSensor != null) {
                mSensorEventListener = new SensorEventListenerImpl();
            }
        }
    }

    public void disable() {
        if (mSensor == null) {
            SmartLog.w(TAG, "Cannot detect sensors. Invalid disable");
            return;
        }

        if (isEnabled) {
            SmartLog.d(TAG, "OrientationEventListener disabled");
            mSensorManager.unregisterListener(mSensorEventListener);
            isEnabled = false;
        }
    }

    public void enable() {
        if (mSensor == null) {
            SmartLog.w(TAG, "Cannot detect sensors. Not enabled");
            return;
        }
        // The flag keeps repeated enable calls from registering the same listener twice.
        if (!isEnabled) {
            SmartLog.d(TAG, "OrientationEventListener enabled");
            mSensorManager.registerListener(mSensorEventListener, mSensor, mRate);
            isEnabled = true;
        }
    }

    /**
     * Called when the phone lies flat and no orientation can be determined.
     *
     * @param orientation orientation
     */
    public void onOrientationFlat(int orientation) {

    }

    /**
     * onOrientationChanged
     *
     * @param orientation orientation
     * @param isInit      true for the first angle after start
     */
    public abstract void onOrientationChanged(int orientation, boolean isInit);

    /**
     * onSensorDataChanged
     *
     * @param rx rx
     * @param ry ry
     * @param rz rz
     */
    public void onSensorDataChanged(float rx, float ry, float rz) {

    }

    public class SensorEventListenerImpl implements SensorEventListener {
        /**
         * Ten consecutive far-off stable readings force acceptance, so a real rotation is not
         * ignored forever.
         */
        private static final int SRETRYLIMITED = 10;

        /**
         * 180 divided by pi, which converts atan2 radians to degrees.
         */
        private static final float ONEEIGHTYOVERPI = 57.29577957855f;

        private static final int DATA_X = 0;

        private static final int DATA_Y = 1;

        private static final int DATA_Z = 2;

        private static final int LOG_OUTPUT_ANGLE_STEP = 45;

        private static final long LOG_OUTPUT_TIME_STEP = 1000;

        // acceptable acceleration magnitude: 0.5g to 1.5g
        private final float minAccelerationMagnitude = BigDecimalUtil.mul(SensorManager.STANDARD_GRAVITY, (float) 0.5);

        private final float maxAccelerationMagnitude = BigDecimalUtil.mul(SensorManager.STANDARD_GRAVITY, (float) 1.5);

        // used to process white noise
        private int retryNum = 0;

        private int lastOutputAngle = 0;

        private long lastOutputTime = 0;

        private int skippedOutputTimes = 0;

        private long lastNotStableTime = 0;

        private boolean isColdStart = true;

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            float[] values = sensorEvent.values;

            // sanity check
            if (values.length <= DATA_Z) {
                return;
            }

            // use normal values
            float rx = -values[DATA_X];
            float ry = -values[DATA_Y];
            float rz = -values[DATA_Z];

            // output sensor data
            onSensorDataChanged(rx, ry, rz);

            // get the angle around Z-axis
            int angle = calcAngle(AngleOrientation.RZ, rx, ry, rz);
            // The first non-flat angle is reported even if unstable. mOrientation stays unknown,
            // so the next accepted change is still reported.
            if (isColdStart && angle != -1) {
                onOrientationChanged(angle, true);
                isColdStart = false;
            }

            // get the length of the acceleration calculated by three axiss of sensor
            double magnitude = Math.sqrt((double) (rx * rx + ry * ry + rz * rz));
            // check whether there are white noise
            if (!isStable(magnitude)) {
                // Readings outside 0.5g to 1.5g (about 4.9 to 14.7 m/s²) are treated as noise.
                // Their log appears at most once per second.
                if ((System.currentTimeMillis() - lastNotStableTime) > LOG_OUTPUT_TIME_STEP) {
                    lastNotStableTime = System.currentTimeMillis();
                    LogUtils.logDebugInt(
                        new StringBuilder().append("onSensorChanged_Unstable rx:").append(rx).append(" ry:").append(ry)
                            .append(" rz:").append(rz).append(" angleZ:"),
                        calcAngle(AngleOrientation.RZ, rx, ry, rz), TAG);
                }
                // always reset the retryNum when there are white noise
                retryNum = 0;
                return;
            }

            // throttle the stable log output
            if (checkOutPutCurrentAngle(angle)) {
                LogUtils.logDebugInt(
                    new StringBuilder().append("onSensorChanged_Stable rx:").append(rx).append(" ry:").append(ry)
                        .append(" rz:").append(rz).append(" angleZ:").append(angle).append(" mOrientation:")
                        .append(mOrientation).append(" skippedOutputTimes: "),
                    skippedOutputTimes, TAG);
                skippedOutputTimes = 0;
            } else {
                skippedOutputTimes += 1;
            }

            // phone in level state, orientation unknown
            if (angle == -1) {
                retryNum = 0;
                onOrientationFlat(ORIENTATION_UNKNOWN);
                return;
            }

            // orientation unchanged
            if (angle == mOrientation) {
                return;
            }

            // mOrientation starts at -1, so a first stable angle of 90 is accepted only after ten
            // rejections. A noisy or flat reading restarts the count.
            if (isValidAngle(angle, mOrientation)) {
                retryNum = 0;
                mOrientation = angle;
                onOrientationChanged(mOrientation, false);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

            // ignore
        }

        /**
         * calcAngle
         *
         * @param index index
         * @param rx    value of x direction
         * @param ry    value of y direction
         * @param rz    value of z direction
         * @return angle
         */
        private int calcAngle(AngleOrientation index, float rx, float ry, float rz) {
            switch (index) {
                case RX: {
                    float temp = ry;
                    ry = rx;
                    rx = temp;
                    break;
                }
                case RY:
                    break;
                // After swapping, ry holds the original z, so the flat test compares the
                // screen-normal part of gravity against the in-plane part.
                case RZ: {
                    float temp = rz;
                    rz = ry;
                    ry = temp;
                    break;
                }
                default:
                    rx = 0;
                    ry = 0;
                    rz = 0;
                    break;
            }
            // Stays -1 (flat) unless the in-plane component is at least half the normal one, which
            // means a tilt of about 27 degrees or more from flat.
            int rotation = -1;

            // determine the orientation only when phone is not in level state
            if ((FOUR * (rz * rz + rx * rx)) >= (ry * ry)) {
                float angle = (float) Math.atan2(-rz, rx) * ONEEIGHTYOVERPI;

                // In upright portrait, atan2(9.81, 0) is 90, giving 0. In landscape with raw x at
                // +9.81, atan2(0, -9.81) is 180, giving -90, which is normalized to 270.
                rotation = NINETY - Math.round(angle);
                // normalize to 0 - 359 range
                while (rotation >= CIRCLE) {
                    rotation -= CIRCLE;
                }
                while (rotation < 0) {
                    rotation += CIRCLE;
                }
            }
            return rotation;
        }

        /**
         * Accepts an angle within 45 degrees of the current orientation; farther angles
         * are accepted only after the retry limit is reached.
         *
         * @return isValidAngle
         */
        private boolean isValidAngle(int angle, int orientation) {
            if (retryNum >= SRETRYLIMITED) {   // make sure not miss the valid angle
                return true;
            }

            int distance = Math.abs(angle - orientation);
            // Takes the shorter way round the circle: 350 against 10 gives distance 340 and phase
            // 20.
            int phase = distance > SEMICIRCLE ? (CIRCLE - distance) : distance;

            if (phase <= FORTY_FIVE) {
                return true;
            } else {
                retryNum++;
                return false;
            }
        }

        private boolean checkOutPutCurrentAngle(int angle) {
            int distance = Math.abs(lastOutputAngle - angle);
            int phase = distance > SEMICIRCLE ? (CIRCLE - distance) : distance;

            // A stable reading is logged when the angle moved more than 45 degrees since the last
            // log or a second has passed.
            if (phase > LOG_OUTPUT_ANGLE_STEP || (System.currentTimeMillis() - lastOutputTime) > LOG_OUTPUT_TIME_STEP) {
                lastOutputAngle = angle;
                lastOutputTime = System.currentTimeMillis();
                return true;
            }
            return false;
        }

        /**
         * isStable
         *
         * @param magnitude magnitude
         * @return isStable
         */
        private boolean isStable(double magnitude) {
            return magnitude >= minAccelerationMagnitude && magnitude <= maxAccelerationMagnitude;
        }
    }
}
