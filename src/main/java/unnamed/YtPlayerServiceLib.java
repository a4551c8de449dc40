/*
 * Builds an ExoPlayer that handles audio focus and noisy-audio events with a wake mode set, then
 * wraps it in a session builder and a PlayerSession. It also sets up the chain of artwork bitmap
 * loaders. onCreate stores the session in mediaSession, which onDestroy reads. Teardown prepares
 * the session, releases the player, then unregisters and releases the session. A null mediaSession
 * makes onDestroy do nothing.
 */
package unnamed;

// Library code split out of com.landebex.lafz.YtPlayerService: not in the build (a copy of the
// media3 internals its onCreate and onDestroy had inlined: ExoPlayer.Builder's settings and build,
// the body of MediaSession.Builder.build and MediaSession.release; the service now calls those).
final class YtPlayerServiceLib {
    public final void onCreate() {
        final ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        final AudioSettings audioAttributes = new AudioSettings(3, 0, 1, 1, 0, false, true);
        // Each checkState refuses to change a setting once the builder has been built.
        StateChecks.checkState(!builder.built);
        builder.audioAttributes = audioAttributes;
        builder.handleAudioFocus = true;
        StateChecks.checkState(!builder.built);
        builder.handleAudioBecomingNoisy = true;
        StateChecks.checkState(!builder.built);
        builder.wakeMode = 2;
        builder.wakeModeSet = true;
        final ExoPlayer localPlayer = builder.build();

        final SessionBuilder sessionBuilder = new SessionBuilder(this, new WrappedPlayer(localPlayer));
        final int sdk = Build.VERSION.SDK_INT;
        // From API 31 the session activity must be an activity PendingIntent, otherwise
        // checkArgument throws.
        if (sdk >= 31) {
            StateChecks.checkArgument(PendingIntentChecks.isActivity(sessionActivity));
        }
        sessionBuilder.sessionActivity = sessionActivity;
        StateChecks.checkState(!sessionBuilder.built);
        // Marking the builder built before construction makes a second build of the same builder
        // fail its checkState.
        sessionBuilder.built = true;

        final Context context = sessionBuilder.context;
        int bitmapSize = (Integer) PlayerSessionImpl.BITMAP_SIZE.get();
        // Below API 27 the size is at least 320 dp in pixels, so at density 2 it is never under
        // 640.
        if (sdk < 27) {
            bitmapSize = Math.max(bitmapSize,
                    (int) TypedValue.applyDimension(1, 320.0F, context.getResources().getDisplayMetrics()));
        }
        if (sessionBuilder.bitmapLoader == null) {
            final ScaledBitmapFetcher baseLoader = new ScaledBitmapFetcher(context);
            // With a size of 640 the base loader's limit becomes 1279.
            baseLoader.maxSize = bitmapSize * 2 - 1;
            sessionBuilder.bitmapLoader = new ContextBitmapFetcher(baseLoader);
        }
        // The scaled loader wraps whichever loader is set, so a caller-supplied loader is scaled
        // too.
        final ScaledBitmapFetcher scaledLoader = new ScaledBitmapFetcher(sessionBuilder.bitmapLoader, bitmapSize, 7);
        sessionBuilder.bitmapLoader = scaledLoader;
        if (sdk == 29) {
            // On API 29 artwork is limited to a sixth of the display size; the limits are computed once.
            final AtomicReference limitsRef = SessionBuilder.DISPLAY_LIMITS;
            DisplayLimits limits = (DisplayLimits) limitsRef.get();
            if (limits == null) {
                final Display defaultDisplay = context.getSystemService(WindowManager.class).getDefaultDisplay();
                final Point size = new Point();
                defaultDisplay.getSize(size);
                final Point realSize = new Point();
                defaultDisplay.getRealSize(realSize);
                final int y = realSize.y;
                final int x = realSize.x;
                // The bar space (real minus usable) is moved to the other axis. For real 1080x2400
                // and usable 1080x2280, rotated is 2400x960, and sizes becomes {380, 400}.
                final int rotatedX = y - (x - size.x);
                final int rotatedY = x - (y - size.y);
                final Point rotated = new Point(rotatedX, rotatedY);
                final int[] sizes = {Math.max(size.x / 6, size.y / 6), Math.max(rotated.x / 6, rotated.y / 6)};
                limits = new DisplayLimits(2, sizes);
                limitsRef.set(limits);
            }
            sessionBuilder.bitmapLoader = new LimitedBitmapFetcher(11, scaledLoader, limits);
        }
        // Caching wraps the finished chain, so cached bitmaps are already scaled and limited.
        sessionBuilder.bitmapLoader = new CachingBitmapFetcher(sessionBuilder.bitmapLoader);

        mediaSession = new PlayerSession(sessionBuilder.context, sessionBuilder.id, sessionBuilder.player,
                sessionBuilder.sessionActivity, sessionBuilder.customLayout, sessionBuilder.mediaButtonPreferences,
                sessionBuilder.commandButtons, sessionBuilder.callback, sessionBuilder.tokenExtras,
                sessionBuilder.sessionExtras, sessionBuilder.bitmapLoader, sessionBuilder.playIfSuppressed,
                sessionBuilder.periodicPositionUpdates);
    }

    public final void onDestroy() {
        final PlayerSession session = this.mediaSession;
        if (session != null) {
            final PlayerSessionImpl impl = session.impl;
            // The session is prepared before its player is released. It is then dropped from
            // SESSIONS under LOCK, so lookups by id no longer find it.
            impl.prepareRelease();
            impl.playerWrapper.player.release();
            try {
                synchronized (PlayerSession.LOCK) {
                    PlayerSession.SESSIONS.remove(session.impl.id);
                }
                session.impl.releaseSession();
            } catch (final Exception ignored) {
            }
        }
    }
}
