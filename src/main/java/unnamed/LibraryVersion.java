/*
 * Immutable value pairing a library name with a non-null version, with value-based equality,
 * hashing and a readable string form.
 */
package unnamed;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // A null version is rejected through NullChecks.fail; the throw null that follows lets the
        // compiler see that the branch ends.
        if (version == null) {
            NullChecks.fail("Null version");
            throw null;
        }
        this.version = version;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof LibraryVersion) {
                LibraryVersion other = (LibraryVersion) o;
                if (libraryName.equals(other.libraryName) && version.equals(other.version)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the name hash with a constant, multiplies by the prime 1000003, then XORs in the
        // version hash, so both fields affect the result.
        int i = (libraryName.hashCode() ^ 0xf4243) * 1000003;
        return version.hashCode() ^ i;
    }

    @Override
    public final String toString() {
        return StringConcat.appendAndBuild(new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
    }
}
