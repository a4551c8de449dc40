import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by the pom before compiling: unpacks each AAR's classes.jar (and libs/*.jar)
 * onto the class path (target/classes), and makes R and the resource package with Debian's aapt
 * from the app's resources plus those of the AARs whose classes read their own R.
 * Arguments: basedir, then the artifact ids of the AARs whose resources are linked.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        Set<String> withRes = new HashSet<>();
        for (String a : Arrays.asList(args).subList(1, args.length)) withRes.addAll(Arrays.asList(a.trim().split("[,\\s]+")));
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars == null ? aars = new File[0] : aars);
        for (File aar : aars) {
            String name = aar.getName().replace(".aar", "");
            String artifact = name.replaceAll("-\\d[^-]*(-[a-z]+\\d*)?$", "");
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                        unjar(zip.getInputStream(e), classes, base.resolve("stubs"));
                    else if (withRes.contains(artifact) && (n.startsWith("res/") || n.equals("AndroidManifest.xml")) && !e.isDirectory()) {
                        Path out = aarRes.resolve(artifact).resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Path manifest = aarRes.resolve(artifact).resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                String xml = Files.readString(manifest);
                packages.add(xml.replaceAll("(?s).*package=\"([^\"]+)\".*", "$1"));
                if (Files.isDirectory(manifest.resolveSibling("res"))) resDirs.add(manifest.resolveSibling("res").toString());
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
        // Robolectric reads the manifest and the linked resources from this file.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_merged_assets=" + base.resolve("src/main/assets")
                + "\nandroid_custom_package=com.landebex.lafz\n");
    }

    /** Unpacks a jar, leaving out the classes that a stand-in in stubs/ replaces. */
    static void unjar(InputStream raw, Path dest, Path stubs) throws IOException {
        ZipInputStream in = new ZipInputStream(raw);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services")) continue;
            if (Files.exists(stubs.resolve(e.getName().replaceAll("(\\$.*)?\\.class$", ".java")))) continue;
            Path out = dest.resolve(e.getName()).normalize();
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
