/*
 * Implements several unrelated callbacks on one class, and each method does its own job. Subtitle
 * MIME types are matched to decoders and support levels, a repeated extension field is written
 * element by element, named component registrations get a namespaced factory, and 200
 * class-to-singleton pairs are registered. supportsFormat, createDecoder and getSupportLevel must
 * agree on the same nine MIME types. recordStartTime writes a base time into ClockSync under two
 * nested locks. preparePlaybackInternals appends item sources, then an optional caption source,
 * and updates player options before setting one concatenated source on the player.
 */
package unnamed;

// Library code split out of PlaybackController: not in the build (a copy of media3's default
// subtitle decoder factory, Firebase's component registration and executors, protobuf-lite's list
// field writer and a Firebase encoder registry, which nothing in the program creates or calls; and,
// at the end, of the media3 internals preparePlayback had inlined, now public media3 calls).
// PlaybackController's declaration before the split:
// public final class PlaybackController implements SubtitleDecoderFactory, CueListener, ComponentProcessor, Lifecycle, SampleBufferFactory, ComponentFactory, ExecutorSupplier {
final class PlaybackControllerLib {
    /**
     * The three shared instances are built with 1, 2 and 3; if that value is the kind create()
     * switches on, only the first reaches its case 1, while 2 and 3 both take the default branch
     * and so behave alike there.
     */
    public static final PlaybackController EXECUTOR_FACTORY = new PlaybackController(1);
    public static final PlaybackController DEFAULT_FACTORY = new PlaybackController(2);
    public static final PlaybackController ALTERNATE_FACTORY = new PlaybackController(3);
    /**
     * Selects the behaviour of create(): 1 builds an executor wrapper, and other values build the
     * fallback.
     */

    public PlaybackController(MessageDispatcher dispatcher) {
        // Kind 8 has no case of its own in create(), so an instance from this constructor gets the
        // fallback component there.
        this.kind = 8;

        new CopyOnWriteArrayList();

    }

    /**
     * Every element of the entry's list is written under field number 202056002, and the
     * descriptor's type ordinal selects the encoding. A null or empty list writes nothing for the
     * message and group cases.
     */
    public static void writeField(ClientWrapper w, Map.Entry entry) throws EncodingException {
        FieldDescriptor key = (FieldDescriptor) entry.getKey();
        FieldType groupType = FieldType.GROUP;
        // Dispatch is by the enum's ordinal position, so reordering the type enum's constants
        // would route lists to a different writer; for example ordinal 8 goes to writeStrings and
        // ordinal 11 to writeBytes.
        switch (key.type.ordinal()) {
            case 0:

                // Every numeric case passes false as the last argument; the string and bytes
                // writers in cases 8 and 11 take no such flag.
                FieldWriter.writeDoubles(202056002, (List) entry.getValue(), w, false);

                return;
            case 1:
                FieldWriter.writeFloats(202056002, (List) entry.getValue(), w, false);
                return;
            case 2:
                FieldWriter.writeInt64s(202056002, (List) entry.getValue(), w, false);
                return;
            case 3:

                FieldWriter.writeUInt64s(202056002, (List) entry.getValue(), w, false);

                return;
            case 4:
                FieldWriter.writeInt32s(202056002, (List) entry.getValue(), w, false);
                return;
            case 5:
                FieldWriter.writeFixed64s(202056002, (List) entry.getValue(), w, false);
                return;
            case 6:

                FieldWriter.writeFixed32s(202056002, (List) entry.getValue(), w, false);

                return;
            case 7:
                FieldWriter.writeBools(202056002, (List) entry.getValue(), w, false);
                return;
            case 8:
                FieldWriter.writeStrings(202056002, (List) entry.getValue(), w);
                return;
            case 9:


                List list = (List) entry.getValue();
                if (list != null && !list.isEmpty()) {
                    List list1 = (List) entry.getValue();
                    // The schema comes from the first element's class, so every element in the
                    // list must share that class.
                    MessageSchema schema = SchemaRegistry.INSTANCE.schemaFor(list.get(0).getClass());
                    ExtensionRegistry extensionRegistry = FieldWriter.EXTENSION_REGISTRY;

                    if (list1 != null && !list1.isEmpty()) {
                        for (int i = 0; i < list1.size(); i++) {
                            // Each element is written as its own entry under the same field
                            // number, in list order, all using the schema taken from element 0.
                            w.writeMessageElement(202056002, list1.get(i), schema);
                        }
                    }
                }

                return;


            // Same path as case 9, but each element goes through writeGroupElement instead of
            // writeMessageElement.
            case 10:
                List list2 = (List) entry.getValue();
                if (list2 != null && !list2.isEmpty()) {
                    List list12 = (List) entry.getValue();
                    MessageSchema schema2 = SchemaRegistry.INSTANCE.schemaFor(list2.get(0).getClass());
                    ExtensionRegistry extensionRegistry2 = FieldWriter.EXTENSION_REGISTRY;
                    if (list12 != null && !list12.isEmpty()) {
                        for (int i2 = 0; i2 < list12.size(); i2++) {
                            w.writeGroupElement(202056002, list12.get(i2), schema2);
                        }
                        return;
                    }
                    return;
                }
                return;
            case 11:
                FieldWriter.writeBytes(202056002, (List) entry.getValue(), w);
                return;
            case 12:
                FieldWriter.writeUInt32s(202056002, (List) entry.getValue(), w, false);
                return;
            case 13:
                FieldWriter.writeInt32s(202056002, (List) entry.getValue(), w, false);
                return;
            case 14:
                FieldWriter.writeSFixed32s(202056002, (List) entry.getValue(), w, false);
                return;
            case 15:
                FieldWriter.writeSFixed64s(202056002, (List) entry.getValue(), w, false);
                return;
            case 16:
                FieldWriter.writeSInt32s(202056002, (List) entry.getValue(), w, false);
                return;
            case 17:
                FieldWriter.writeSInt64s(202056002, (List) entry.getValue(), w, false);
                return;
            // An ordinal above 17 writes nothing and raises no error, so a list with an unknown
            // type is dropped silently.
            default:
                return;
        }
    }

    /**
     * Cue groups are accepted and ignored; this listener neither stores nor renders them.
     */
    @Override
    public void onCues(CueGroup cuegroup) {

    }

    /**
     * Records start time. Only the first call has effect
     */
    @Override
    public void recordStartTime() {
        // The outer lock lets only one caller compute the base time. initLock guards only the flag
        // and value, so readers holding initLock never wait on computeBase.
        synchronized (ClockSync.lock) {
            synchronized (ClockSync.initLock) {
                // Once initialized is true, every later call leaves here without calling
                // computeBase again.
                if (ClockSync.initialized) {
                    return;
                }
            }
            // ClockSync.lock is held from the check above through the write below, so a second
            // caller blocks until the first has set initialized and then returns at that check.
            long baseTime = ClockSync.computeBase();
            synchronized (ClockSync.initLock) {
                SystemClock.elapsedRealtime();
                ClockSync.baseTime = baseTime;
                // baseTime is written before the flag in the same initLock block, so a reader that
                // sees initialized as true under initLock also sees the stored base time.
                ClockSync.initialized = true;
            }
        }
    }

    @Override
    public boolean supportsFormat(TrackInfo trackInfo) {

        // A null MIME type matches none of the strings, because Objects.equals(null, s) is false
        // for a non-null s, so the method returns false instead of throwing.
        final String mime = trackInfo.mimeType;

        // Must list the same MIME types that createDecoder and getSupportLevel handle. A type
        // missing from one list is reported as supported but gets no decoder, or the other way
        // round.
        return Objects.equals(mime, "text/x-ssa")
                || Objects.equals(mime, "text/vtt")
                || Objects.equals(mime, "application/x-mp4-vtt")
                || Objects.equals(mime, "application/x-subrip")
                || Objects.equals(mime, "application/x-quicktime-tx3g")
                || Objects.equals(mime, "application/pgs")
                || Objects.equals(mime, "application/vobsub")
                || Objects.equals(mime, "application/dvbsubs")
                || Objects.equals(mime, "application/ttml+xml");
    }


    @Override
    public List<ComponentDefinition> processComponents(ComponentRegistrar componentRegistrar) {
        ArrayList<ComponentDefinition> definitions = new ArrayList<>();
        // The output keeps the registrar's order and size, because each input registration yields
        // exactly one output entry.
        for (ComponentDefinition registration : (List<ComponentDefinition>) componentRegistrar.getComponents()) {
            String name = registration.name;
            if (name != null) {
                // A named registration is rebuilt with every field copied except the factory,
                // which becomes a NamespacedFactory holding the name and the original
                // registration; an unnamed one is added unchanged.
                NamespacedFactory factory = new NamespacedFactory(0, name, registration);
                registration = new ComponentDefinition(name, registration.interfaces, registration.scope, registration.dependencies, registration.flags, factory, registration.version);
            }
            definitions.add(registration);

        }
        return definitions;
    }

    @Override
    public void release() {

    }

    /**
     * Registers exactly one codec singleton per model class.
     */
    public void registerAdapters(AdapterRegistry registry) {

        // All 200 classes passed below are distinct, so no two calls here use the same class as
        // key.
        registry.register(Model1.class, Codec1.INSTANCE);
        registry.register(Model2.class, Codec2.INSTANCE);
        registry.register(Model3.class, Codec3.INSTANCE);
        registry.register(Model4.class, Codec4.INSTANCE);
        registry.register(Model5.class, Codec5.INSTANCE);
        registry.register(Model6.class, Codec6.INSTANCE);
        registry.register(Model7.class, Codec7.INSTANCE);
        registry.register(Model8.class, Codec8.INSTANCE);
        registry.register(Model9.class, Codec9.INSTANCE);
        registry.register(Model10.class, Codec10.INSTANCE);
        registry.register(Model11.class, Codec11.INSTANCE);
        registry.register(Model12.class, Codec12.INSTANCE);
        registry.register(Model13.class, Codec13.INSTANCE);
        registry.register(Model14.class, Codec14.INSTANCE);
        registry.register(Model15.class, Codec15.INSTANCE);
        registry.register(Model16.class, Codec16.INSTANCE);
        registry.register(Model17.class, Codec17.INSTANCE);
        registry.register(Model18.class, Codec18.INSTANCE);
        registry.register(Model19.class, Codec19.INSTANCE);
        registry.register(Model20.class, Codec20.INSTANCE);
        registry.register(Model21.class, Codec21.INSTANCE);
        registry.register(Model22.class, Codec22.INSTANCE);
        registry.register(Model23.class, Codec23.INSTANCE);
        registry.register(Model24.class, Codec24.INSTANCE);
        registry.register(Model25.class, Codec25.INSTANCE);
        registry.register(Model26.class, Codec26.INSTANCE);
        registry.register(Model27.class, Codec27.INSTANCE);
        registry.register(Model28.class, Codec28.INSTANCE);
        registry.register(Model29.class, Codec29.INSTANCE);
        registry.register(Model30.class, Codec30.INSTANCE);
        registry.register(Model31.class, Codec31.INSTANCE);
        registry.register(Model32.class, Codec32.INSTANCE);
        registry.register(Model33.class, Codec33.INSTANCE);
        registry.register(Model34.class, Codec34.INSTANCE);
        registry.register(Model35.class, Codec35.INSTANCE);
        registry.register(Model36.class, Codec36.INSTANCE);
        registry.register(Model37.class, Codec37.INSTANCE);
        registry.register(Model38.class, Codec38.INSTANCE);
        registry.register(Model39.class, Codec39.INSTANCE);
        registry.register(Model40.class, Codec40.INSTANCE);
        registry.register(Model41.class, Codec41.INSTANCE);
        registry.register(Model42.class, Codec42.INSTANCE);
        registry.register(Model43.class, Codec43.INSTANCE);
        registry.register(Model44.class, Codec44.INSTANCE);
        registry.register(Model45.class, Codec45.INSTANCE);
        registry.register(Model46.class, Codec46.INSTANCE);
        registry.register(Model47.class, Codec47.INSTANCE);
        registry.register(Model48.class, Codec48.INSTANCE);
        registry.register(Model49.class, Codec49.INSTANCE);
        registry.register(Preconditions3.class, Codec50.INSTANCE);
        registry.register(Model51.class, Codec51.INSTANCE);
        registry.register(CompactHashing.class, Codec52.INSTANCE);
        registry.register(Model53.class, Codec53.INSTANCE);
        registry.register(Model54.class, Codec54.INSTANCE);
        registry.register(Model55.class, J13ClassEncoder.INSTANCE);
        registry.register(Model56.class, Codec56.INSTANCE);
        registry.register(Model57.class, Codec57.INSTANCE);
        registry.register(Model58.class, Codec58.INSTANCE);
        registry.register(Model59.class, TypeRegistrar.INSTANCE);
        registry.register(Model60.class, Codec60.INSTANCE);
        registry.register(Model61.class, Codec61.INSTANCE);
        registry.register(Model62.class, Codec62.INSTANCE);
        registry.register(Model63.class, Codec63.INSTANCE);
        registry.register(Model64.class, Codec64.INSTANCE);
        registry.register(Model65.class, Codec65.INSTANCE);
        registry.register(Model66.class, Codec66.INSTANCE);
        registry.register(CoroutineRunner2.class, Codec67.INSTANCE);
        registry.register(Model68.class, Codec68.INSTANCE);
        registry.register(PermissionCompat.class, Codec69.INSTANCE);
        registry.register(Model70.class, Codec70.INSTANCE);
        registry.register(Model71.class, Codec71.INSTANCE);
        registry.register(Model72.class, Codec72.INSTANCE);
        registry.register(Closeables.class, Codec73.INSTANCE);
        registry.register(Model74.class, Codec74.INSTANCE);
        registry.register(Model75.class, Codec75.INSTANCE);
        registry.register(Model76.class, Codec76.INSTANCE);
        registry.register(Model77.class, Codec77.INSTANCE);
        registry.register(Model78.class, Codec78.INSTANCE);
        registry.register(Model79.class, Codec79.INSTANCE);
        registry.register(ArrayUtil.class, Codec80.INSTANCE);
        registry.register(Model81.class, Codec81.INSTANCE);
        registry.register(Model82.class, Codec82.INSTANCE);
        registry.register(Model83.class, Codec83.INSTANCE);
        registry.register(Model84.class, Codec84.INSTANCE);
        registry.register(Model85.class, Codec85.INSTANCE);
        registry.register(Model86.class, Codec86.INSTANCE);
        registry.register(Model87.class, Codec87.INSTANCE);
        registry.register(Model88.class, Codec88.INSTANCE);
        registry.register(Model89.class, Codec89.INSTANCE);
        registry.register(Model90.class, Codec90.INSTANCE);
        registry.register(Model91.class, Codec91.INSTANCE);
        registry.register(Model92.class, Codec92.INSTANCE);
        registry.register(Model93.class, Codec93.INSTANCE);
        registry.register(Model94.class, Codec94.INSTANCE);
        registry.register(Model95.class, Codec95.INSTANCE);
        registry.register(Model96.class, Codec96.INSTANCE);
        registry.register(Model97.class, Codec97.INSTANCE);
        registry.register(Model98.class, Codec98.INSTANCE);
        registry.register(Model99.class, Codec99.INSTANCE);
        registry.register(Model100.class, Codec100.INSTANCE);
        registry.register(Model101.class, Codec101.INSTANCE);
        registry.register(Model102.class, Codec102.INSTANCE);
        registry.register(Model103.class, Codec103.INSTANCE);
        registry.register(Model104.class, Codec104.INSTANCE);
        registry.register(Model105.class, Codec105.INSTANCE);
        registry.register(Model106.class, Codec106.INSTANCE);
        registry.register(Model107.class, Codec107.INSTANCE);
        registry.register(Model108.class, SingletonConsumer.INSTANCE);
        registry.register(Model109.class, Codec109.INSTANCE);
        registry.register(Model110.class, Codec110.INSTANCE);
        registry.register(Model111.class, Codec111.INSTANCE);
        registry.register(Model112.class, Codec112.INSTANCE);
        registry.register(Model113.class, Codec113.INSTANCE);
        registry.register(Model114.class, Codec114.INSTANCE);
        registry.register(Model115.class, Codec115.INSTANCE);
        registry.register(Model116.class, Codec116.INSTANCE);
        registry.register(Model117.class, Codec117.INSTANCE);
        registry.register(Model118.class, Codec118.INSTANCE);
        registry.register(Model119.class, Codec119.INSTANCE);
        registry.register(Model120.class, Codec120.INSTANCE);
        registry.register(Model121.class, Codec121.INSTANCE);
        registry.register(Model122.class, Codec122.INSTANCE);
        registry.register(Model123.class, ZeroValueFactory.INSTANCE);
        registry.register(Model124.class, Codec124.INSTANCE);
        registry.register(Model125.class, Codec125.INSTANCE);
        registry.register(Model126.class, Codec126.INSTANCE);
        registry.register(Model127.class, NullCheckingAction.INSTANCE);
        registry.register(Model128.class, Codec128.INSTANCE);
        registry.register(Model129.class, Codec129.INSTANCE);
        registry.register(Model130.class, Codec130.INSTANCE);
        registry.register(Model131.class, Codec131.INSTANCE);
        registry.register(Model132.class, Codec132.INSTANCE);
        registry.register(Model133.class, Codec133.INSTANCE);
        registry.register(Model134.class, Codec134.INSTANCE);
        registry.register(Model135.class, Codec135.INSTANCE);
        registry.register(Model136.class, Codec136.INSTANCE);
        registry.register(Model137.class, Codec137.INSTANCE);
        registry.register(Model138.class, Codec138.INSTANCE);
        registry.register(Model139.class, Codec139.INSTANCE);
        registry.register(Model140.class, Codec140.INSTANCE);
        registry.register(Model141.class, Codec141.INSTANCE);
        registry.register(StreamUtils.class, Codec142.INSTANCE);
        registry.register(Model143.class, Codec143.INSTANCE);
        registry.register(Model144.class, Codec144.INSTANCE);
        registry.register(Model145.class, Codec145.INSTANCE);
        registry.register(Model146.class, Codec146.INSTANCE);
        registry.register(Model147.class, HashMapSerializerSupport.INSTANCE);
        registry.register(Model148.class, Codec148.INSTANCE);
        registry.register(Model149.class, Codec149.INSTANCE);
        registry.register(Model150.class, Codec150.INSTANCE);
        registry.register(SignInOptions.class, Codec151.INSTANCE);
        registry.register(Model152.class, Codec152.INSTANCE);
        registry.register(Model153.class, Codec153.INSTANCE);
        registry.register(Model154.class, Codec154.INSTANCE);
        registry.register(Model155.class, Codec155.INSTANCE);
        registry.register(Model156.class, Codec156.INSTANCE);
        registry.register(Model157.class, Codec157.INSTANCE);
        registry.register(Model158.class, Codec158.INSTANCE);
        registry.register(Model159.class, Codec159.INSTANCE);
        registry.register(Model160.class, Codec160.INSTANCE);
        registry.register(Model161.class, Codec161.INSTANCE);
        registry.register(Model162.class, Codec162.INSTANCE);
        registry.register(Model163.class, Codec163.INSTANCE);
        registry.register(Model164.class, Codec164.INSTANCE);
        registry.register(Model165.class, Codec165.INSTANCE);
        registry.register(Model166.class, Codec166.INSTANCE);
        registry.register(Model167.class, Codec167.INSTANCE);
        registry.register(Model168.class, Codec168.INSTANCE);
        registry.register(Model169.class, Codec169.INSTANCE);
        registry.register(Model170.class, Codec170.INSTANCE);
        registry.register(Model171.class, Codec171.INSTANCE);
        registry.register(Model172.class, Codec172.INSTANCE);
        registry.register(Model173.class, Codec173.INSTANCE);
        registry.register(Model174.class, Codec174.INSTANCE);
        registry.register(Model175.class, Codec175.INSTANCE);
        registry.register(Model176.class, Codec176.INSTANCE);
        registry.register(Model177.class, Codec177.INSTANCE);
        registry.register(Model178.class, Codec178.INSTANCE);
        registry.register(Model179.class, Codec179.INSTANCE);
        registry.register(Model180.class, Codec180.INSTANCE);
        registry.register(Model181.class, Codec181.INSTANCE);
        registry.register(Model182.class, Codec182.INSTANCE);
        registry.register(Model183.class, Codec183.INSTANCE);
        registry.register(Model184.class, Codec184.INSTANCE);
        registry.register(Model185.class, Codec185.INSTANCE);
        registry.register(Model186.class, Codec186.INSTANCE);
        registry.register(Model187.class, Codec187.INSTANCE);
        registry.register(Model188.class, Codec188.INSTANCE);
        registry.register(Model189.class, Codec189.INSTANCE);
        registry.register(Model190.class, Codec190.INSTANCE);
        registry.register(Model191.class, Codec191.INSTANCE);
        registry.register(Model192.class, Codec192.INSTANCE);
        registry.register(Model193.class, Codec193.INSTANCE);
        registry.register(Model194.class, NoOpConsumer.INSTANCE);
        registry.register(Model195.class, Codec195.INSTANCE);
        registry.register(Model196.class, Codec196.INSTANCE);
        registry.register(Model197.class, Codec197.INSTANCE);
        registry.register(Model198.class, Codec198.INSTANCE);
        registry.register(Model199.class, CastChecker.INSTANCE);
        registry.register(Model200.class, Codec200.INSTANCE);


    }

    @Override
    public SubtitleDecoder createDecoder(TrackInfo trackInfo) {
        final String mimeType = trackInfo.mimeType;
        // The init data is passed on without checks, and only the DVB case indexes into it.
        final List<byte[]> config = trackInfo.initData;
        // A null type skips the switch, which would otherwise throw NullPointerException on a null
        // String, and goes straight to the warning and the null return.
        if (mimeType != null) {
            switch (mimeType) {
                case "text/x-ssa": {
                    // The SSA, tx3g and VobSub decoders receive the track's init data; the WebVTT,
                    // SubRip and TTML decoders are built without it.
                    return new SsaDecoder(config);
                }
                case "text/vtt": {
                    return new WebVttDecoder();
                }
                case "application/x-mp4-vtt": {
                    return new Mp4VttDecoder(1);
                }
                case "application/x-subrip": {
                    return new SubRipDecoder();
                }
                case "application/x-quicktime-tx3g": {
                    return new Tx3gDecoder(config);
                }
                case "application/pgs": {
                    return new PgsDecoder(13);
                }
                case "application/vobsub": {
                    return new VobSubDecoder(config);
                }
                case "application/dvbsubs": {
                    DvbSubtitleDecoder d = new DvbSubtitleDecoder();
                    final ByteReader reader = new ByteReader(config.get(0));
                    // The first init-data entry holds two unsigned 16-bit values: the composition
                    // page id, then the ancillary page id. An empty initData list throws here.
                    final int pageId = reader.readUnsignedShort();
                    final int ancillaryPageId = reader.readUnsignedShort();
                    // The first paint fills and strokes with SRC, so it replaces the pixels under
                    // it, alpha included. The second only fills, with DST_OVER, so it lands behind
                    // pixels already drawn and shows only where they are transparent.
                    d.fillPaint = new Paint();
                    d.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    d.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    d.fillPaint.setPathEffect(null);
                    d.strokePaint = new Paint();
                    d.strokePaint.setStyle(Paint.Style.FILL);
                    d.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    d.strokePaint.setPathEffect(null);

                    d.canvas = new Canvas();
                    // Set default display definition in case the optional DDS segment is missing.
                    d.displayDefinition = new DisplayDefinition(719, 575, 0, 719, 0, 575);
                    // Default four-entry palette as ARGB ints: 0 (transparent), 0xFFFFFFFF,
                    // 0xFF000000 and 0xFF7F7F7F.
                    d.clutDefinition = new ClutDefinition(0, new int[]{0, -1, -16777216, -8421505},
                            DvbSubtitleDecoder.defaultLuma(), DvbSubtitleDecoder.defaultChroma());
                    d.pageComposition = new PageComposition(pageId, ancillaryPageId);
                    return d;
                }
                case "application/ttml+xml": {
                    return new TtmlDecoder();
                }
                default:
            }
        }
        // This is reached for a null type or any type outside the nine cases. Callers then receive
        // null and must check it before decoding; supportsFormat lets them rule such types out in
        // advance.
        Logger2.warn("Unsupported MIME type: " + mimeType);
        return null;
    }
    @Override
    public Object create(ComponentContainer componentContainer) {
        // Kind 1 wraps the Executor registered with the Background qualifier. Every other kind
        // returns a FallbackComponent.
        switch (kind) {
            case 1: {
                Object resolve = componentContainer.resolve(new Dependency(Background.class, Executor.class));
                // If resolve returns null, this throws NullPointerException rather than wrapping a
                // null executor.
                Objects.requireNonNull(resolve);
                return new ExecutorWrapper((Executor) resolve);
            }
            default: {
                ProviderHandle handle = (ProviderHandle) componentContainer.get(ProviderHandle.class);
                return new FallbackComponent(0);
            }
        }
    }

    @Override
    public Object get() {
        // Each call creates a new single-thread executor and its thread, so callers should keep
        // the result rather than call this repeatedly.
        return new MainThreadExecutor(Executors.newSingleThreadExecutor());
    }

    @Override
    public int getSupportLevel(TrackInfo trackInfo) {
        final String mimeType = trackInfo.mimeType;
        // There are three outcomes: 1 for SSA, WebVTT, SubRip and TTML; 2 for MP4 VTT, tx3g, PGS,
        // VobSub and DVB; and 0, after a warning, for null or anything else. For example,
        // "application/pgs" gives 2 and "text/vtt" gives 1.
        if (mimeType != null) {
            switch (mimeType) {
                case "text/x-ssa":
                case "text/vtt":
                    return 1;
                case "application/x-subrip":
                    return 1;
                case "application/x-mp4-vtt":
                case "application/x-quicktime-tx3g":
                case "application/pgs":
                case "application/vobsub":
                case "application/dvbsubs":
                    return 2;
                case "application/ttml+xml":
                    return 1;
                default:
            }
        }
        Logger2.warn("Unsupported MIME type: " + mimeType);
        return 0;
    }


    @Override
    public void stop() {

    }

    @Override
    public SampleBuffer createSampleBuffer(int limit, int capacity) {
        // Each call returns a new, separate buffer instance.
        return new SampleBufferImpl();
    }

    // The media3 internals that preparePlayback had inlined before the split (MediaMetadata and
    // MediaItem building, ProgressiveMediaSource and SingleSampleMediaSource creation, the track
    // selection parameters and ExoPlayerImpl.setMediaSources), in their order there.
    // preparePlayback now calls the public media3 API for each.
    public static void preparePlaybackInternals(VideoInfo videoInfo, long seek, boolean isSystemCanceled) {
            // Title and artist come from the video's title and uploader. Artwork is set only for a
            // non-empty thumbnail, and a null thumbnail throws at length().
            MediaItemBuilder builder = new MediaItemBuilder();
            builder.title = videoInfo.title;
            builder.artist = videoInfo.uploader;
            if (videoInfo.thumbnail.length() > 0) {
                builder.artworkUri = Uri.parse(videoInfo.thumbnail);
            }
            MediaItemDefaults mediaItemDefaults = new MediaItemDefaults(builder);
            DataSourceOptions httpSrcFactory = new DataSourceOptions(0);
            httpSrcFactory.userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:140.0) Gecko/20100101 Firefox/140.0";
            httpSrcFactory.allowCrossProtocolRedirects = true;
            // The same HTTP options object feeds this item data source factory and, further down,
            // the caption source, so its user agent and redirect setting apply to both.
            DataSourceFactory factory = new DataSourceFactory(httpSrcFactory);
            // One load config, DRM resolver and fallback selector are shared by every item source
            // built in either branch; the caption source gets its own selector.
            LoadControlConfig defaultLoadControl = new LoadControlConfig(new Allocator(), 6);
            MessageDispatcher defaultDrm = new MessageDispatcher(14);
            FallbackSelector fallbackSelector = new FallbackSelector(6);
            // The single muxed stream is used when cancellation is flagged, when no quality key is
            // chosen, or when the audio URL is empty; for example, audio equal to "" picks the
            // muxed URL even if next2 is set. Because of short-circuiting, a null audio string
            // only throws when the first two tests are false.
            if (isSystemCanceled || next2 == null || videoInfo.audio.length() <= 0) {
                ClippingConfigBuilder clippingBuilder = new ClippingConfigBuilder();
                DrmConfigBuilder drmBuilder = new DrmConfigBuilder();
                List streamKeys = Collections.EMPTY_LIST;
                SimpleImmutableList subtitleConfigs = SimpleImmutableList.EMPTY;
                LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
                RequestMetadata requestMetadata = RequestMetadata.EMPTY;
                // The muxed URL is parsed as given, with no emptiness check like the one on the
                // thumbnail.
                Uri muxedUri = Uri.parse(videoInfo.muxed);
                String mediaId = videoInfo.videoId;
                // The license URI may only be set together with a scheme. Both builders are fresh
                // here, so the check always passes.
                StateChecks.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
                PlaybackProperties muxedProperties;
                if (muxedUri != null) {
                    // A DRM config is attached only when the builder has a scheme; otherwise that
                    // slot stays null, and the same rule applies in the other branch.
                    muxedProperties = new PlaybackProperties(muxedUri, null, drmBuilder.scheme != null ? new DrmConfig(drmBuilder) : null, null, streamKeys, null, subtitleConfigs, null, -9223372036854775807L);
                } else {
                    muxedProperties = null;
                }
                // The entry carries the video id as its media id and the metadata built at the top
                // of the method.
                MediaEntry muxedItem = new MediaEntry(mediaId, new ClippingConfig(clippingBuilder), muxedProperties, new LiveConfig(liveBuilder), mediaItemDefaults, requestMetadata);
                Objects.requireNonNull(muxedProperties);
                // The muxed branch appends exactly one source, and the other branch appends video
                // then audio, so the list order is video, audio, then the caption if there is one.
                // Every item source gets the same 1048576 (2^20) argument.
                arrayList2.add(new ItemMediaSource(muxedItem, factory, defaultLoadControl, defaultDrm.resolveDrm(muxedItem), fallbackSelector, 1048576, null));
            } else {
                ClippingConfigBuilder clippingBuilder = new ClippingConfigBuilder();
                DrmConfigBuilder drmBuilder = new DrmConfigBuilder();
                List streamKeys = Collections.EMPTY_LIST;
                SimpleImmutableList subtitleConfigs = SimpleImmutableList.EMPTY;
                LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
                RequestMetadata requestMetadata = RequestMetadata.EMPTY;
                String videoUrl = (String) videoInfo.qualities.get(next2);
                Uri videoUri;
                // A key missing from the map also gives null here, and it fails the same way
                // further down.
                if (videoUrl == null) {
                    videoUri = null;
                } else {
                    videoUri = Uri.parse(videoUrl);
                }
                String mediaId = videoInfo.videoId;
                // This is the same check as in the muxed branch, run against another new pair of
                // builders.
                StateChecks.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
                PlaybackProperties videoProperties = videoUri != null
                        ? new PlaybackProperties(videoUri, null, drmBuilder.scheme != null ? new DrmConfig(drmBuilder) : null, null, streamKeys, null, subtitleConfigs, null,
                        -9223372036854775807L) : null;
                MediaEntry videoItem = new MediaEntry(mediaId, new ClippingConfig(clippingBuilder), videoProperties, new LiveConfig(liveBuilder), mediaItemDefaults, requestMetadata);
                // Throws if the quality map holds null for the chosen key, because no video URI
                // could be built.
                Objects.requireNonNull(videoProperties);
                arrayList2.add(new ItemMediaSource(videoItem, factory, defaultLoadControl, defaultDrm.resolveDrm(videoItem), fallbackSelector, 1048576, null));
                // The audio entry is built from its URL string alone and is not given the video id
                // or the metadata built above.
                MediaEntry audioItem = MediaEntry.fromUri(videoInfo.audio);
                // The audio entry must carry a local configuration, or building its source would
                // fail.
                Objects.requireNonNull(audioItem.localConfiguration);
                // The audio source uses the same factory, load config, DRM resolver and selector
                // as the video source, with its DRM resolved from the audio entry itself.
                arrayList2.add(new ItemMediaSource(audioItem, factory, defaultLoadControl, defaultDrm.resolveDrm(audioItem), fallbackSelector, 1048576, null));
            }
            // A caption adds one more source, built from its URL, the normalized text/vtt type,
            // its language code and selection flags 1, and loaded through the shared HTTP options
            // with a fresh selector.
            if (caption2 != null) {
                FallbackSelector factory2 = new FallbackSelector(6);
                SubtitleConfigBuilder builder2 = new SubtitleConfigBuilder(Uri.parse(caption2.url));
                builder2.mimeType = MimeTypes.normalize("text/vtt");
                builder2.language = caption2.languageCode;
                builder2.selectionFlags = 1;
                arrayList2.add(new SubtitleMediaSource(new SubtitleConfiguration(builder2), httpSrcFactory, factory2));
            }
            // This throws if the player returns no options object; at that point the sources have
            // already been appended, but no option has been changed yet.
            PlayerOptions options = ((PlayerOptions) exoPlayer2.getOptions());
            Objects.requireNonNull(options);
            PlayerOptionsBuilder builder3 = new PlayerOptionsBuilder(options);
            // Flag 3 is set exactly when there is no caption, and the label is the caption's
            // language or null. For example, a caption with code "en" gives false and "en", and no
            // caption gives true and null.
            builder3.setFlag(3, caption2 == null);
            builder3.setLabel(caption2 != null ? caption2.languageCode : null);
            // setOptions runs before setMediaSources, so the caption flag and label are already in
            // place when the sources arrive.
            exoPlayer2.setOptions(builder3.build());
                // Arrays.copyOf gives the concatenated source its own array, so later writes to
                // sources do not reach it.
                concatenatedSource = new ConcatenatedSource(Arrays.copyOf(sources, sources.length));
            exoPlayer2.refreshState();
            List singletonList = Collections.singletonList(concatenatedSource);
            exoPlayer2.refreshState();
            // The player receives a one-element list holding the concatenated source, together
            // with index 0 and the caller's seek value.
            exoPlayer2.setMediaSources(singletonList, 0, seek, false);
    }
}
