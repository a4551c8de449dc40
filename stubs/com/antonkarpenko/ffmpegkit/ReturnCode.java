// Stand-in for ffmpeg-kit's ReturnCode: an ffmpeg exit code; 0 is success.
package com.antonkarpenko.ffmpegkit;

public final class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode code) {
        return code != null && code.value == 0;
    }
}
