import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by Maven before compiling (pom.xml, execution "prepare").
 * 1. Unpacks each AAR that maven-dependency-plugin copied to target/aar-files, jetifying the ones
 *    that still use android.support, and puts its classes into target/classes.
 * 2. Rewrites the AARs' resources where aapt v1 is stricter than aapt2.
 * 3. Runs Debian's aapt on (a copy of) src/main/res, the AARs' res and src/main/assets: R classes
 *    go to target/generated-sources/r, the resource apk to target/resources.ap_.
 * 4. Writes the test_config.properties through which Robolectric finds the manifest and the apk.
 */
public class Prepare {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar").resolve(name);
            if (!Files.exists(out)) {
                Path input = aar;
                if (!name.startsWith("androidx.") && usesSupportLibrary(aar)) {
                    input = target.resolve("aar-jetified").resolve(name + ".aar");
                    Files.createDirectories(input.getParent());
                    Processor processor = Processor.Companion.createProcessor3(
                            ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
                    processor.transform(Set.of(new FileMapping(aar.toFile(), input.toFile())), true);
                }
                unzip(Files.readAllBytes(input), out);
                List<Path> jars = new ArrayList<>(List.of(out.resolve("classes.jar")));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    if (Files.exists(jar)) unzipClasses(Files.readAllBytes(jar), classes);
                }
                if (Files.isDirectory(out.resolve("res"))) fixResources(out.resolve("res"));
            }
            if (Files.isDirectory(out.resolve("res"))) {
                resDirs.add(out.resolve("res"));
                String manifest = Files.readString(out.resolve("AndroidManifest.xml"));
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // The app's own code names this package's R for its own ids.
        packages.add("com.facebook");
        packages.remove("com.talbetix.app");

        Path apk = target.resolve("resources.ap_");
        Path gen = target.resolve("generated-sources/r");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path assets = base.resolve("src/main/assets");
        if (!Files.exists(apk) || newest(base.resolve("src/main/res")) > Files.getLastModifiedTime(apk).toMillis()
                || newest(assets) > Files.getLastModifiedTime(apk).toMillis()
                || newest(target.resolve("aar")) > Files.getLastModifiedTime(apk).toMillis()
                || Files.getLastModifiedTime(manifest).toMillis() > Files.getLastModifiedTime(apk).toMillis()) {
            Path ids = target.resolve("aar-ids");
            writeIdOverlay(resDirs, ids.resolve("values/ids.xml"));
            deleteTree(gen);
            Files.createDirectories(gen);
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                    "--output-text-symbols", target.toString(), "-S",
                    stageResources(base.resolve("src/main/res"), target.resolve("app-res")).toString()));
            if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
            for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
            cmd.addAll(List.of("-S", ids.toString(), "--extra-packages", String.join(":", packages)));
            Process p = new ProcessBuilder(cmd).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
            stripComments(gen);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.talbetix.app\n");
    }

    static boolean usesSupportLibrary(Path aar) throws IOException {
        byte[] marker = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().endsWith(".jar") || e.getName().endsWith(".xml")) {
                    byte[] data = zip.readAllBytes();
                    if (indexOf(data, marker) >= 0) return true;
                    // a jar's classes are compressed inside it: look at them one by one
                    if (e.getName().endsWith(".jar")) {
                        try (ZipInputStream jar = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
                            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                if (indexOf(jar.readAllBytes(), marker) >= 0) return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    static int indexOf(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) if (data[i + j] != marker[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void unzip(byte[] zipBytes, Path out) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(zipBytes))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path dest = out.resolve(e.getName()).normalize();
                if (e.isDirectory()) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(zip, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(byte[] jarBytes, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jarBytes))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")
                        || n.endsWith("module-info.class")) continue;
                Path dest = classes.resolve(n).normalize();
                Files.createDirectories(dest.getParent());
                Files.copy(zip, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The rewrites that let aapt v1 link the AARs' resources. */
    static void fixResources(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString()
                    .startsWith("values")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String xml = Files.readString(f);
            String fixed = xml.replaceAll("<id name=", "<item type=\"id\" name=")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                    .replaceAll("(?s)<(macro|overlayable|staging-public-group)\\b.*?</\\1>", "")
                    .replaceAll("<(macro|overlayable|staging-public-group|public)\\b[^>]*/>", "")
                    .replaceAll("(?s)<public-group\\b.*?</public-group>", "");
            if (!fixed.equals(xml)) Files.writeString(f, fixed);
        }
    }

    /**
     * aapt v1 knows no "navigation" resource type: it gets a copy of the app's res in which the
     * graphs of res/navigation are xml resources, and "@navigation/" references read "@xml/".
     */
    static Path stageResources(Path res, Path out) throws IOException {
        deleteTree(out);
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            Path rel = res.relativize(f);
            Path dest = out.resolve(rel.getName(0).toString().equals("navigation")
                    ? Path.of("xml").resolve(rel.subpath(1, rel.getNameCount())) : rel);
            Files.createDirectories(dest.getParent());
            if (f.toString().endsWith(".xml")) {
                Files.writeString(dest, Files.readString(f).replace("@navigation/", "@xml/"));
            } else {
                Files.copy(f, dest);
            }
        }
        return out;
    }

    /** Declares every id that an AAR's files name, so that "@id/x" before "@+id/x" links. */
    static void writeIdOverlay(List<Path> resDirs, Path file) throws IOException {
        Set<String> ids = new TreeSet<>();
        Pattern id = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (Path res : resDirs) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(res)) {
                files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path f : files) {
                Matcher m = id.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String name : ids) sb.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.append("</resources>\n"));
    }

    /** aapt writes a javadoc comment for each field; without them R.java is a fifth of the size. */
    static void stripComments(Path gen) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(gen)) {
            files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path f : files) {
            StringBuilder sb = new StringBuilder();
            boolean inComment = false;
            for (String line : Files.readAllLines(f)) {
                String t = line.trim();
                if (inComment) {
                    if (t.endsWith("*/")) inComment = false;
                } else if (t.startsWith("/*")) {
                    inComment = !t.endsWith("*/");
                } else if (!t.isEmpty()) {
                    sb.append(line).append('\n');
                }
            }
            Files.writeString(f, sb);
        }
    }

    static long newest(Path dir) throws IOException {
        if (!Files.exists(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            List<Path> all = s.collect(Collectors.toList());
            Collections.reverse(all);
            for (Path p : all) Files.delete(p);
        }
    }
}
