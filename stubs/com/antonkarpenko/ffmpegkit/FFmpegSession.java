// Stand-in for ffmpeg-kit's FFmpegSession: the return code and the logs of one ffmpeg run.
package com.antonkarpenko.ffmpegkit;

public final class FFmpegSession {
    private final ReturnCode returnCode;
    private final String logs;

    public FFmpegSession(ReturnCode returnCode, String logs) {
        this.returnCode = returnCode;
        this.logs = logs;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getAllLogsAsString() {
        return logs;
    }
}
