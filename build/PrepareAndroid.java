/*
 * Merges Android library archives into a plain Java build so Robolectric tests can run against
 * them. main lists the .aar files in the build directory and handles each one in turn. For each
 * archive it unpacks the jars into classes, copies the res tree (passing values files through
 * forAapt) and collects the manifest package. Then one aapt run over the app's res folder and
 * every library's res folder writes resources.ap_ and R.java sources. Last, a properties file on
 * the class path points Robolectric at the apk, the manifest and the app package.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step that stands in for the Android Gradle plugin (run by exec-maven-plugin as a single-file
 * program): puts each AAR's classes on the class path, packages the app's resources with the AARs'
 * through Debian's aapt (with R.java for each library package), and tells Robolectric where they are.
 * Arguments: the build directory, framework-res.apk.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path libRes = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/aapt");
        List<String> resDirs = new ArrayList<>(List.of("src/main/res"));
        Set<String> packages = new TreeSet<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting fixes the order, so the order of the -S folders stays the same from run to
            // run. It also means a later archive overwrites an earlier one's classes when their
            // names match.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Dropping the suffix gives each archive its own folder under aar-res. For example,
            // core-1.0.aar unpacks to aar-res/core-1.0/res.
            String name = aar.getFileName().toString().replace(".aar", "");
            boolean hasRes = false, hasSymbols = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unzip(new ZipInputStream(zip.getInputStream(e)), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        Path out = libRes.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // This also matches qualified folders such as res/values-v21.
                        if (n.startsWith("res/values")) data = forAapt(new String(data)).getBytes();
                        Files.write(out, data);
                        hasRes = true;
                    } else if (n.equals("R.txt")) {
                        // ZipEntry.getSize returns -1 when the size is unknown, so an unknown size
                        // counts as having symbols.
                        hasSymbols = e.getSize() != 0;
                    } else if (n.equals("AndroidManifest.xml")) {
                        String xml = new String(zip.getInputStream(e).readAllBytes());
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                        if (m.find()) packages.add(m.group(1));
                    }
                }
                // An archive with neither resources nor a non-empty R.txt has its package taken
                // out again, so no R.java is requested for it.
                if (!hasSymbols && !hasRes) packages.remove(packageOf(zip));
            }
            if (hasRes) resDirs.add(libRes.resolve(name).resolve("res").toString());
        }
        // The app's own package is already the main package that aapt gets through -M, so it is
        // kept out of --extra-packages.
        packages.remove("app.codeg.android");
        Files.createDirectories(gen);
        // -m writes R.java under package folders inside the -J folder. --auto-add-overlay lets
        // later -S folders add resources that the app does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", args[1],
                "-F", target.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--extra-packages", String.join(":", packages)));
        // aapt gives earlier -S folders precedence. The app's src/main/res is listed first, so it
        // wins over a library resource with the same name.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The app's own R.java is committed with its fixed ids; public.xml makes aapt give the same.
        Files.deleteIfExists(gen.resolve("app/codeg/android/R.java"));
        // Robolectric reads this file from the class path, which is why it is written into the
        // classes folder.
        Path config = Files.createDirectories(classes.resolve("com/android/tools"))
                .resolve("test_config.properties");
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_custom_package=app.codeg.android\n");
    }

    /** aapt 10 reads ids only as items, and its framework (API 29) lacks android:lStar. */
    private static String forAapt(String xml) {
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("(?m)^.*android:lStar.*\n", "");
    }

    private static String packageOf(ZipFile zip) throws IOException {
        ZipEntry e = zip.getEntry("AndroidManifest.xml");
        if (e == null) return "";
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes()));
        return m.find() ? m.group(1) : "";
    }

    private static void unzip(ZipInputStream in, Path dest) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            Path out = dest.resolve(e.getName()).normalize();
            // Entries whose normalized path lands outside dest are skipped, and so are directory
            // entries. Parent folders are created for each file instead.
            if (!out.startsWith(dest) || e.isDirectory()) continue;
            Files.createDirectories(out.getParent());
            // Copies only the current entry, because the stream stops at the end of that entry.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
