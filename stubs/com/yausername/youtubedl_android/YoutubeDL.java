// Stand-in for youtubedl-android's YoutubeDL, whose engine (Python with yt-dlp, built for Android)
// cannot run here: it hands each request to Debian's yt-dlp program with the same arguments, reads
// its output lines and progress the same way, and keeps the processes by id.
package com.yausername.youtubedl_android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class YoutubeDL {
    public static final YoutubeDL INSTANCE = new YoutubeDL();
    private static final Pattern PROGRESS = Pattern.compile("\\[download\\]\\s+(\\d+\\.\\d)% .*? ETA (\\d+):(\\d+)");
    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    public static String program = "yt-dlp";

    public static YoutubeDL getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) throws YoutubeDLException {
        try {
            new ProcessBuilder(program, "--version").start().waitFor();
        } catch (Exception e) {
            throw new YoutubeDLException("failed to initialize", e);
        }
    }

    public YoutubeDLResponse execute(YoutubeDLRequest request, String processId) throws YoutubeDLException, InterruptedException, CanceledException {
        return execute(request, processId, null);
    }

    public YoutubeDLResponse execute(YoutubeDLRequest request, String processId,
            Function3<? super Float, ? super Long, ? super String, Unit> callback)
            throws YoutubeDLException, InterruptedException, CanceledException {
        if (processId != null && processes.containsKey(processId)) throw new YoutubeDLException("Process ID already exists");
        List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(request.buildCommand());
        long start = System.currentTimeMillis();
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (Exception e) {
            throw new YoutubeDLException(e);
        }
        if (processId != null) processes.put(processId, process);
        StringBuilder err = new StringBuilder();
        Thread errReader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                for (String line; (line = in.readLine()) != null; ) err.append(line).append('\n');
            } catch (Exception ignored) {
            }
        });
        errReader.start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = in.readLine()) != null; ) {
                out.append(line).append('\n');
                Matcher m = PROGRESS.matcher(line);
                if (callback != null && m.find()) {
                    callback.invoke(Float.parseFloat(m.group(1)),
                            Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3)), line);
                }
            }
        } catch (Exception e) {
            // The stream closes when the process is destroyed.
        }
        int exit = process.waitFor();
        errReader.join();
        boolean destroyed = processId != null && !processes.containsKey(processId);
        if (processId != null) processes.remove(processId);
        if (destroyed) throw new CanceledException();
        if (exit != 0) throw new YoutubeDLException(err.toString());
        return new YoutubeDLResponse(command, exit, System.currentTimeMillis() - start, out.toString(), err.toString());
    }

    public boolean destroyProcessById(String id) {
        Process process = processes.remove(id);
        if (process == null) return false;
        process.destroy();
        return true;
    }

    public String version(Context context) {
        try {
            Process process = new ProcessBuilder(program, "--version").start();
            String version = new String(process.getInputStream().readAllBytes()).trim();
            return process.waitFor() == 0 ? version : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Asks yt-dlp to update itself; a packaged yt-dlp that is current answers ALREADY_UP_TO_DATE. */
    public synchronized UpdateStatus updateYoutubeDL(Context context, UpdateChannel channel) throws YoutubeDLException {
        try {
            Process process = new ProcessBuilder(program, "-U").redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes());
            process.waitFor();
            if (out.contains("Updated yt-dlp to")) return UpdateStatus.DONE;
            if (out.contains("up to date") || out.contains("up-to-date")) return UpdateStatus.ALREADY_UP_TO_DATE;
            throw new YoutubeDLException(out.trim());
        } catch (YoutubeDLException e) {
            throw e;
        } catch (Exception e) {
            throw new YoutubeDLException(e);
        }
    }

    public enum UpdateStatus { DONE, ALREADY_UP_TO_DATE }

    public static class UpdateChannel {
        public static final UpdateChannel _STABLE = new UpdateChannel("stable");
        public final String name;

        public UpdateChannel(String name) {
            this.name = name;
        }
    }

    public static final class CanceledException extends Exception {
    }
}
