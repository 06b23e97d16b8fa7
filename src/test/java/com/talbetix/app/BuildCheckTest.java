/*
 * Checks over the app's source tree, read from the working directory. Each class two levels below
 * the app package must load, and each Java file directly in that package must be named in
 * README.md.
 */
package com.talbetix.app;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;

/** Every class of the androidx version builds; the README names every old-copy file that stays out. */
public class BuildCheckTest {
    private static final Path APP = Path.of("src/main/java/com/talbetix/app");

    @Test
    public void everyClassOfTheSubpackagesBuilds() throws IOException, ClassNotFoundException {
        List<Path> sources;
        // A depth of 2 reaches files in the direct subpackages. The name-count test then keeps
        // only those, dropping files that sit in the package itself.
        try (Stream<Path> files = Files.walk(APP, 2)) {
            sources = files.filter(p -> p.getNameCount() == APP.getNameCount() + 2 && p.toString().endsWith(".java")
                    && !p.toString().contains("ExternalSynthetic")).collect(Collectors.toList());
        }
        // A smaller count means the walk found the wrong tree, and the loop below would pass
        // without checking anything.
        assertTrue(sources.size() > 200);
        for (Path source : sources) {
            // For example, activities/MainActivity.java becomes activities.MainActivity, and then
            // com.talbetix.app.activities.MainActivity.
            String name = APP.relativize(source).toString().replace('/', '.').replaceAll("\\.java$", "");
            // Passing false skips static initialisation. Loading alone shows that the class is on
            // the test classpath.
            Class.forName("com.talbetix.app." + name, false, getClass().getClassLoader());
        }
    }

    @Test
    public void theReadmeNamesEachOldCopyFileLeftOut() throws IOException {
        String readme = Files.readString(Path.of("README.md"));
        try (Stream<Path> files = Files.list(APP)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                String name = file.getFileName().toString().replaceAll("\\.java$", "");
                // The file name is the failure message, so a failure names the file that the
                // README lacks. A plain substring match is enough.
                assertTrue(name, readme.contains(name));
            }
        }
    }
}
