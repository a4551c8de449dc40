package unnamed;

/** One engine package: its zip on the update host, its folder name, and the preference that marks it installed. */
public final class EngineLibrary {
    public final String zipPath;
    public final String packageName;
    public final String prefKey;

    public EngineLibrary(String zipPath, String packageName, String prefKey) {
        this.zipPath = zipPath;
        this.packageName = packageName;
        this.prefKey = prefKey;
    }
}
