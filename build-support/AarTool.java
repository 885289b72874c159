import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run with the JDK's single-file launcher. Maven can't unpack an .aar, so this puts each
 * AAR's classes.jar and libs/*.jar into a module's classes folder and, for the main libraries, links the
 * app's resources with every AAR's res/ through Debian's aapt v1, then writes R for the app and a small R
 * for each library package (its nested classes extend the app's, so the ids are the same), and
 * Robolectric's test_config.properties.
 *
 * usage: java AarTool.java classes AAR_DIR CLASSES_DIR
 *        java AarTool.java link AAR_DIR WORK_DIR CLASSES_DIR APP_MAIN_DIR R_PACKAGE FRAMEWORK_APK
 */
public class AarTool {
    public static void main(String[] args) throws Exception {
        Path aars = Paths.get(args[1]);
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(aars)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) { ds.forEach(files::add); }
        Collections.sort(files);
        if (args[0].equals("classes")) {
            for (Path aar : files) unpackClasses(aar, Paths.get(args[2]));
        } else {
            link(files, Paths.get(args[2]), Paths.get(args[3]), Paths.get(args[4]), args[5], args[6]);
        }
    }

    static void unpackClasses(Path aar, Path out) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/") && (c.getName().endsWith(".SF") || c.getName().endsWith(".RSA") || c.getName().endsWith("MANIFEST.MF"))) continue;
                            Path p = out.resolve(c.getName());
                            Files.createDirectories(p.getParent());
                            Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    static void link(List<Path> aars, Path work, Path classes, Path appMain, String rPackage, String framework) throws Exception {
        Path resRoot = work.resolve("aar-res");
        Set<String> packages = new TreeSet<>();
        for (Path aar : aars) try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries()))
                if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                    Matcher mm = MACRO.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    while (mm.find()) MACROS.put(mm.group(1), mm.group(2).trim());
                    mm = PERCENT.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    while (mm.find()) MACROS.put("dimen/" + mm.group(1), "@fraction/" + mm.group(1));
                }
        }
        List<String> resDirs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = resRoot.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    String m = new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8");
                    Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                    if (pm.find()) packages.add(pm.group(1));
                }
                boolean any = false;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (!n.startsWith("res/") || e.isDirectory()) continue;
                    String folder = n.split("/")[1];
                    if (folder.matches(".*-v(29|[3-9]\\d)(-.*)?")) continue;
                    Path p = dir.resolve(n);
                    Files.createDirectories(p.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) data = fixXml(new String(data, "UTF-8"), folder).getBytes("UTF-8");
                    Files.write(p, data);
                    any = true;
                }
                if (any) resDirs.add(dir.resolve("res").toString());
            }
        }
        packages.remove(rPackage);
        Path gen = work.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", appMain.resolve("AndroidManifest.xml").toString(), "-I", framework,
                "-F", work.resolve("app.ap_").toString(), "-J", gen.toString(), "--custom-package", rPackage));
        cmd.addAll(List.of("-S", appMain.resolve("res").toString()));
        for (String d : resDirs) cmd.addAll(List.of("-S", d));
        if (Files.isDirectory(appMain.resolve("assets"))) cmd.addAll(List.of("-A", appMain.resolve("assets").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path rFile = gen.resolve(rPackage.replace('.', '/')).resolve("R.java");
        String r = new String(Files.readAllBytes(rFile), "UTF-8");
        r = r.replace("public static final class", "public static class");
        if (r.contains("int ColorStateListItem_lStar") && !r.contains("ColorStateListItem_android_lStar"))
            r = r.replaceFirst("(public static (final )?int ColorStateListItem_lStar\\s*=\\s*)(\\d+);", "$1$3;\n        public static final int ColorStateListItem_android_lStar=$3;");
        // aapt v1 refuses res/navigation: the graphs are linked from res/xml and get their R.navigation ids here.
        StringBuilder nav = new StringBuilder("    public static class navigation {\n");
        File[] xmls = appMain.resolve("res/xml").toFile().listFiles();
        for (File x : xmls == null ? new File[0] : xmls) {
            String name = x.getName().replaceAll("\\.xml$", "");
            if (new String(Files.readAllBytes(x.toPath()), "UTF-8").contains("<navigation"))
                nav.append("        public static final int ").append(name).append("=xml.").append(name).append(";\n");
        }
        r = r.substring(0, r.lastIndexOf('}')) + nav + "    }\n}\n";
        Files.write(rFile, r.getBytes("UTF-8"));
        List<String> types = new ArrayList<>();
        Matcher tm = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (tm.find()) types.add(tm.group(1));
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String t : types) sb.append("    public static final class ").append(t).append(" extends ").append(rPackage).append(".R.").append(t).append(" {}\n");
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.write(f, sb.toString().getBytes("UTF-8"));
        }
        Path cfg = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, String.join("\n",
                "android_merged_manifest=" + appMain.resolve("AndroidManifest.xml").toAbsolutePath(),
                "android_merged_assets=" + appMain.resolve("assets").toAbsolutePath(),
                "android_resource_apk=" + work.resolve("app.ap_").toAbsolutePath(),
                "android_custom_package=" + rPackage, "").getBytes("UTF-8"));
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");

    static final Map<String, String> MACROS = new HashMap<>();
    static final Pattern PERCENT = Pattern.compile("<dimen name=\"([^\"]+)\">-?[\\d.]+%</dimen>");
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)\\s*", Pattern.DOTALL);

    static String fixXml(String s, String folder) {
        for (int i = 0; i < 4 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(MACROS.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            s = sb.toString();
        }
        if (folder.startsWith("values")) {
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = s.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
            s = s.replaceAll("<dimen name=\"([^\"]+)\">(-?[\\d.]+%)</dimen>", "<item name=\"$1\" type=\"fraction\">$2</item>");
            s = s.replaceAll("<item name=\"android:lStar\"[^>]*>[^<]*</item>\\s*", "");
            s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>\\s*", "");
            s = MACRO.matcher(s).replaceAll("");
            for (Map.Entry<String, String> d : MACROS.entrySet())
                if (d.getKey().startsWith("dimen/")) s = s.replace("@" + d.getKey() + "<", d.getValue() + "<").replace("@" + d.getKey() + "\"", d.getValue() + "\"");
            Matcher st = STYLEABLE.matcher(s);
            StringBuilder out = new StringBuilder();
            while (st.find()) {
                Set<String> seen = new HashSet<>();
                Matcher at = ATTR.matcher(st.group());
                StringBuilder one = new StringBuilder();
                while (at.find()) at.appendReplacement(one, Matcher.quoteReplacement(seen.add(at.group(1)) ? at.group() : ""));
                at.appendTail(one);
                st.appendReplacement(out, Matcher.quoteReplacement(one.toString()));
            }
            st.appendTail(out);
            s = out.toString();
        } else {
            s = s.replaceAll("android:lStar=\"[^\"]*\"", "");
            s = s.replaceAll("\"@id/", "\"@+id/");
        }
        return s;
    }
}
