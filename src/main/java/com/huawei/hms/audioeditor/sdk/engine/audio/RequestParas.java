/*
 * Mutable parameter set for an audio effect request: switches for the eq, lba, surround and et
 * modules, plus a surround type, an sLBAgain value, an environment type and left and right
 * equalizer gain arrays. The gain arrays are copied whenever they enter or leave the object, so
 * separate instances and callers never share one array. copy() and copy(RequestParas) give
 * independent duplicates. hasChangedParameter reports whether any module switch is on.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.AudioParameters;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Arrays;

/**
 * RequestParas
 */
@KeepOriginal
public class RequestParas {
    public int environmentType;

    public int eqModule;

    public int lbaModule;

    public int surroundModule;

    /**
     * Defaults to -1; the no-arg constructor also sets environmentType to -1, while the other ints
     * default to 0.
     */
    public int surroundType = -1;

    public int sLBAgain;

    /**
     * Cloned so that edits to one instance do not change the shared default array or any other
     * instance.
     */
    public int[] sEQLGain = AudioParameters.EQUALIZER_DEFAULT_VALUE.clone();

    public int[] sEQRGain = AudioParameters.EQUALIZER_DEFAULT_VALUE.clone();

    public int etModule;

    public RequestParas() {
        environmentType = -1;
    }

    /**
     * RequestParas
     */
    public RequestParas(int eqModule, int lbaModule, int surroundModule, int surroundType, int sLBAgain, int[] sEQLGain,
                        int[] sEQRGain,int etModule,int environmentType) {
        this.environmentType = environmentType;
        this.eqModule = eqModule;
        this.lbaModule = lbaModule;
        this.surroundModule = surroundModule;
        this.surroundType = surroundType;
        this.sLBAgain = sLBAgain;
        this.etModule = etModule;
        // A null gain array keeps the cloned default instead of storing null; a non-null one is
        // copied, so the caller may keep reusing theirs.
        if (null != sEQLGain) {
            this.sEQLGain = Arrays.copyOf(sEQLGain, sEQLGain.length);
        }
        if (null != sEQRGain) {
            this.sEQRGain = Arrays.copyOf(sEQRGain, sEQRGain.length);
        }
    }

    /**
     * copy
     */
    public RequestParas copy(RequestParas requestParas) {
        // Duplicates the argument, not this object, whose fields are not read. The getters and the
        // constructor both copy the gain arrays, so the result shares none with the argument.
        return new RequestParas(requestParas.getEqModule(), requestParas.getLbaModule(),
            requestParas.getSurroundModule(), requestParas.getSurroundType(), requestParas.getsLBAgain(),
            requestParas.getsEQLGain(), requestParas.getsEQRGain(),requestParas.getEtModule(),requestParas.getEnvironmentType());
    }

    public int getEnvironmentType() {
        return environmentType;
    }

    public int getEqModule() {
        return eqModule;
    }

    public int getEtModule() {
        return etModule;
    }

    public int getLbaModule() {
        return lbaModule;
    }

    public int getSurroundModule() {
        return surroundModule;
    }

    public int getSurroundType() {
        return surroundType;
    }

    public int[] getsEQLGain() {
        // Returns a copy; if the public field was set to null directly, a new array of ten zeros
        // is returned instead.
        if (null != sEQLGain) {
            return Arrays.copyOf(sEQLGain, sEQLGain.length);
        } else {
            return new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }
    }

    public int[] getsEQRGain() {
        if (null != sEQRGain) {
            return Arrays.copyOf(sEQRGain, sEQRGain.length);
        } else {
            return new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        }
    }

    public int getsLBAgain() {
        return sLBAgain;
    }

    public void setEnvironmentType(int environmentType) {
        this.environmentType = environmentType;
    }

    public void setEqModule(int eqModule) {
        this.eqModule = eqModule;
    }

    public void setEtModule(int etModule) {
        this.etModule = etModule;
    }

    public void setLbaModule(int lbaModule) {
        this.lbaModule = lbaModule;
    }

    public void setSurroundModule(int surroundModule) {
        this.surroundModule = surroundModule;
    }

    public void setSurroundType(int surroundType) {
        this.surroundType = surroundType;
    }

    public void setsEQLGain(int[] sEQLGain) {
        // null is ignored, leaving the current gains in place; otherwise the array is copied.
        if (null != sEQLGain) {
            this.sEQLGain = Arrays.copyOf(sEQLGain, sEQLGain.length);
        }
    }

    public void setsEQRGain(int[] sEQRGain) {
        if (null != sEQRGain) {
            this.sEQRGain = Arrays.copyOf(sEQRGain, sEQRGain.length);
        }
    }

    public void setsLBAgain(int sLBAgain) {
        this.sLBAgain = sLBAgain;
    }

    public boolean hasChangedParameter() {
        // True when any of the surround, eq, lba or et module fields equals exactly 1. For
        // example, eqModule=2 with the rest 0 gives false.
        if (surroundModule == 1) {
            return true;
        }
        if (eqModule == 1) {
            return true;
        }
        if (lbaModule == 1) {
            return true;
        }
        return etModule == 1;
    }

    @Override
    public String toString() {
        return "RequestParas{"
                + "eqModule=" + eqModule
                + ", lbaModule=" + lbaModule
                + ", surroundModule=" + surroundModule
                + ", surroundType=" + surroundType
                + ", sLBAgain=" + sLBAgain
                + ", sEQLGain=" + Arrays.toString(sEQLGain)
                + ", sEQRGain=" + Arrays.toString(sEQRGain)
                + '}';
    }

    /**
     * Duplicates this instance; the constructor copies both gain arrays, so the copy can be
     * changed freely.
     */
    public RequestParas copy() {
        return new RequestParas(eqModule, lbaModule, surroundModule, surroundType, sLBAgain, sEQLGain, sEQRGain,etModule,environmentType);
    }
}
