import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step run by the pom before compiling: unpacks each AAR's classes.jar (and libs/*.jar)
 * onto the class path (target/classes), and makes R and the resource package with Debian's aapt
 * from the app's resources plus those of the AARs whose classes read their own R.
 * The AARs whose resources aapt cannot link against Debian's framework (API 29) get their R class
 * from their R.txt instead, with ids moved out of the app's range. Those whose layouts and styles
 * alone build on androidx.core's resources get their values and drawables linked, styles left out.
 * Arguments: basedir, the artifact ids of the AARs whose resources are linked, those whose R
 * comes from R.txt, then those whose values and drawables are linked.
 */
public class Prepare {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target");
        Set<String> withRes = new HashSet<>(Arrays.asList(args[1].trim().split("[,\\s]+")));
        List<String> fromRTxt = Arrays.asList(args[2].trim().split("[,\\s]+"));
        Set<String> valuesAndDrawables = new HashSet<>(Arrays.asList(args[3].trim().split("[,\\s]+")));
        withRes.addAll(valuesAndDrawables);
        Path gen = target.resolve("generated-sources/r");
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        Arrays.sort(aars == null ? aars = new File[0] : aars);
        for (File aar : aars) {
            String name = aar.getName().replace(".aar", "");
            String artifact = name.replaceAll("-\\d[^-]*(-[a-z]+\\d*)?$", "");
            boolean valuesAndDrawablesOnly = valuesAndDrawables.contains(artifact);
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                        unjar(zip.getInputStream(e), classes, base.resolve("stubs"));
                    else if (withRes.contains(artifact) && (n.startsWith("res/") || n.equals("AndroidManifest.xml")) && !e.isDirectory()
                            && !(valuesAndDrawablesOnly && n.matches("res/(?!values|drawable).*"))) {
                        Path out = aarRes.resolve(artifact).resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        if (valuesAndDrawablesOnly && n.startsWith("res/values"))
                            Files.writeString(out, Files.readString(out).replaceAll("(?s)<style[^>]*/>|<style.*?</style>", ""));
                    }
                }
            }
            if (fromRTxt.contains(artifact)) writeRFromRTxt(aar, gen, 0x7e - fromRTxt.indexOf(artifact));
            Path manifest = aarRes.resolve(artifact).resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                String xml = Files.readString(manifest);
                packages.add(xml.replaceAll("(?s).*package=\"([^\"]+)\".*", "$1"));
                if (Files.isDirectory(manifest.resolveSibling("res"))) resDirs.add(manifest.resolveSibling("res").toString());
            }
        }
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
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

    /**
     * Writes the R class of an AAR from its R.txt, its package taken from its manifest. R.txt holds
     * no real ids, so each resource gets its own id under the given package byte, and each styleable
     * array names the attrs' ids (the framework's where the attr is android's).
     */
    static void writeRFromRTxt(File aar, Path gen, int prefix) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            String manifest = new String(zip.getInputStream(zip.getEntry("AndroidManifest.xml")).readAllBytes());
            String pkg = manifest.replaceAll("(?s).*package=\"([^\"]+)\".*", "$1");
            List<String[]> entries = new ArrayList<>();
            for (String line : new String(zip.getInputStream(zip.getEntry("R.txt")).readAllBytes()).split("\n")) {
                String[] p = line.trim().split(" ", 4);
                if (p.length == 4) entries.add(p);
            }
            Map<String, Integer> ids = new HashMap<>();
            List<String> typeOrder = new ArrayList<>();
            for (String[] p : entries) {
                if (p[1].equals("styleable")) continue;
                if (!typeOrder.contains(p[1])) typeOrder.add(p[1]);
                int count = (int) ids.keySet().stream().filter(k -> k.startsWith(p[1] + "/")).count();
                ids.put(p[1] + "/" + p[2], (prefix << 24) | ((typeOrder.indexOf(p[1]) + 1) << 16) | count);
            }
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String[] p : entries) {
                String value;
                if (p[0].equals("int[]")) {
                    String[] old = p[3].replaceAll("[{}\\s]", "").split(",");
                    List<String> attrs = new ArrayList<>();
                    for (int i = 0; i < old.length && !old[i].isEmpty(); i++) {
                        String index = String.valueOf(i), attr = null;
                        for (String[] q : entries) {
                            if (q[0].equals("int") && q[1].equals("styleable") && q[3].equals(index) && q[2].startsWith(p[2] + "_")) {
                                attr = q[2].substring(p[2].length() + 1);
                            }
                        }
                        Integer id = attr == null || attr.startsWith("android_") ? null : ids.get("attr/" + attr);
                        attrs.add(id != null ? String.format("0x%08x", id) : old[i]);
                    }
                    value = "new int[]{" + String.join(", ", attrs) + "}";
                } else {
                    value = p[1].equals("styleable") ? p[3] : String.format("0x%08x", ids.get(p[1] + "/" + p[2]));
                }
                types.computeIfAbsent(p[1], k -> new StringBuilder())
                        .append("        public static final ").append(p[0]).append(' ').append(p[2]).append(" = ")
                        .append(value).append(";\n");
            }
            StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> r.append("    public static final class ").append(type).append(" {\n").append(body).append("    }\n"));
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, r.append("}\n").toString());
        }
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
