/*
 * A singleton factory that maps each CheckType to a newly built checker; every call returns a new
 * instance.
 */
package com.dratavia.abc.set.env.check;

import com.dratavia.abc.set.env.check.audio.AudioChecker;
import com.dratavia.abc.set.env.check.camera.CameraChecker;
import com.dratavia.abc.set.env.check.mic.MicChecker;
import com.dratavia.abc.set.env.check.wifi.WifiChecker;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class CheckFactory {
    public static final CheckFactory INSTANCE = new CheckFactory();

    /**
     * Each constant's name also serves as the task key in CheckManager.
     */
    public enum CheckType {
        WIFI,
        AUDIO,
        MIC,
        CAMERA
    }

    private CheckFactory() {
    }

    public final CheckTask<?> createCheck(CheckType checkType) {
        Intrinsics.checkParameterIsNotNull(checkType, "arg");
        switch (checkType) {
            case CAMERA:
                return new CameraChecker();
            case AUDIO:
                return new AudioChecker();
            case WIFI:
                return new WifiChecker();
            case MIC:
                return new MicChecker();
            default:
                // Unreachable for the four current constants; it keeps the switch exhaustive.
                throw new NoWhenBranchMatchedException();
        }
    }
}
