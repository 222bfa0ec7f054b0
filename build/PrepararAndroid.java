// Build step of the project (run by exec-maven-plugin in generate-sources): Maven can't unpack AARs or
// run aapt. It unpacks each AAR's classes into target/classes, copies its res/ with the rewrites that
// Debian's aapt v1 needs (BUILD-NOTES.md), runs aapt to make R and the resource apk, and writes the
// config that Robolectric reads. Usage: java build/PrepararAndroid.java <target dir> <project dir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepararAndroid {
    public static void main(String[] args) throws Exception {
        // Both arguments are required; making them absolute keeps the paths passed to aapt and
        // written into the test config valid from any working directory.
        Path target = Paths.get(args[0]).toAbsolutePath(), base = Paths.get(args[1]).toAbsolutePath(), classes = target.resolve("classes");
        Path resLibs = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        List<String> pacotes = new ArrayList<>(), resDirs = new ArrayList<>();
        // target/aars must exist: listFiles returns null for a missing folder, and the sort then
        // throws.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles order is unspecified; sorting by name keeps class overwrites, the -S order and
        // the package list the same on each run.
        Arrays.sort(aars);
        for (File aar : aars) {
            String nome = aar.getName().replaceAll("\\.aar$", "");
            // Once .feito exists, the AAR is not unpacked or rewritten again; deleting
            // aar-res/<name> forces a redo.
            Path res = resLibs.resolve(nome).resolve("res"), feito = resLibs.resolve(nome).resolve(".feito");
            String pacote = null;
            boolean temR = false;
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry man = zip.getEntry("AndroidManifest.xml");
                if (man != null) {
                    // Takes the first package="..." in the manifest text; with no match, pacote
                    // stays null.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(man).readAllBytes(), "UTF-8"));
                    if (m.find()) pacote = m.group(1);
                }
                ZipEntry rtxt = zip.getEntry("R.txt");
                // An R.txt of size 0 counts as none; getSize returns -1 when the size is unknown,
                // and that counts as present.
                temR = rtxt != null && rtxt.getSize() != 0;
                // Support and arch AARs still get their classes unpacked, but their res is never
                // copied, and the continue below skips the rest of the loop.
                boolean antigo = pacote != null && (pacote.startsWith("android.support") || pacote.startsWith("android.arch"));
                if (!Files.exists(feito)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        // Only classes.jar and jars directly under libs/ are unpacked: libs/a.jar
                        // matches, but libs/x/a.jar does not.
                        if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar"))
                            descompactar(zip.getInputStream(e), classes);
                        else if (!antigo && e.getName().startsWith("res/") && !e.isDirectory() && !novo(e.getName()))
                            copiarRes(zip, e, res.getParent());
                    }
                    if (Files.exists(res)) reescrever(res);
                    Files.createDirectories(feito.getParent());
                    // Written last, so a run that fails midway leaves no marker and the next run
                    // redoes this AAR.
                    Files.write(feito, new byte[0]);
                }
                if (antigo) continue;
            }
            if (Files.exists(res)) resDirs.add(res.toString());
            // an R that the sources already hold (androidx.cardview.R) keeps its own values
            boolean rProprio = pacote != null && Files.exists(base.resolve("src/main/java/" + pacote.replace('.', '/') + "/R.java"));
            if (temR && !rProprio && !pacotes.contains(pacote)) pacotes.add(pacote);
        }
        // -f overwrites old output, -m places R.java in package folders under -J, and
        // --auto-add-overlay lets the AAR folders add new resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // aapt gives earlier -S folders precedence, so the project's own res wins over the AAR
        // copies.
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // Joined with colons; for example, a.b and c.d give a.b:c.d, and aapt writes an R class
        // for each.
        if (!pacotes.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pacotes)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt falhou");
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=br.com.garvelor.vendas\n");
    }

    // res folders for API 30 and newer: aapt v1 with the API 29 framework can't take them
    static boolean novo(String nome) {
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)[-/]").matcher(nome);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static void descompactar(InputStream in, Path destino) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Jar manifests are skipped; other entries overwrite same-named files, so the later
            // AAR in sorted order wins.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path f = destino.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void copiarRes(ZipFile zip, ZipEntry e, Path destino) throws IOException {
        Path f = destino.resolve(e.getName());
        Files.createDirectories(f.getParent());
        Files.copy(zip.getInputStream(e), f, StandardCopyOption.REPLACE_EXISTING);
    }

    static void reescrever(Path res) throws IOException {
        List<Path> xmls = new ArrayList<>();
        try (var s = Files.walk(res)) { s.filter(f -> f.toString().endsWith(".xml")).forEach(xmls::add); }
        Map<String, String> macros = new HashMap<>();
        // Gathers every file's macros before any rewrite, so a use can refer to a macro defined in
        // another file; a repeated name keeps the last value read.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmls) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        for (Path f : xmls) {
            String t = Files.readString(f), o = t;
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // The lStar declaration becomes a local float attr before the next line strips every
            // android:lStar="..." attribute.
            t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // This line and the next drop format from android: attr references, in either
            // attribute order.
            t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            // Example: <dimen name="w">50%</dimen> becomes a fraction item.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            t = macro.matcher(t).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet())
                t = t.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace(">@macro/" + e.getKey() + "<", ">" + e.getValue() + "<");
            // startsWith also covers layout-land and similar folders; @+id/ creates an id that
            // nothing else declares.
            if (f.getParent().getFileName().toString().startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }
}
