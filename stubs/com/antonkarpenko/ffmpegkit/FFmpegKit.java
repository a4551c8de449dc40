// Stand-in for ffmpeg-kit's FFmpegKit (a native ffmpeg build for Android, which cannot run here): it
// runs Debian's ffmpeg program with the same arguments and returns its session.
package com.antonkarpenko.ffmpegkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpegKit {
    public static String program = "ffmpeg";

    public static FFmpegSession executeWithArguments(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String logs = new String(process.getInputStream().readAllBytes());
            return new FFmpegSession(new ReturnCode(process.waitFor()), logs);
        } catch (Exception e) {
            return new FFmpegSession(new ReturnCode(1), String.valueOf(e));
        }
    }
}
