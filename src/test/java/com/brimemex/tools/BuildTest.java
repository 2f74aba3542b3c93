/*
 * Tests Build's command-line entry point. Each test writes a descriptor file into a temporary
 * folder and calls Build.main with that path and the folder as destination, or runs it in a
 * separate JVM. The printed output is then checked. The tests cover distinct home and remote
 * names, usage text and exit status, XML-declared encodings, and DOCTYPE handling.
 */
package com.brimemex.tools;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    // Writes the descriptor in the given encoding, runs Build.main on it and returns what it printed.
    private String run(String descriptor, String encoding) throws Exception {
        File dd = temp.newFile("ejb-jar.xml");
        FileOutputStream out = new FileOutputStream(dd);
        // Bytes are written in the caller's encoding so a test can make the file disagree with
        // UTF-8.
        out.write(descriptor.getBytes(encoding));
        out.close();

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Output is captured and decoded with the same charset, so non-ASCII names compare
        // exactly; the finally block restores System.out even if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Build.main(new String[] {dd.getPath(), temp.getRoot().getPath()});
        } finally {
            System.setOut(old);
        }
        // Trim drops the trailing line break, so a single name compares directly.
        return printed.toString("UTF-8").trim();
    }

    @Test
    public void printsEachDistinctHomeAndRemoteName() throws Exception {
        String printed = run("<?xml version=\"1.0\"?>\n<ejb-jar><enterprise-beans>"
                + "<session><ejb-name>Cart</ejb-name><home>com.shop.CartHome</home>"
                + "<remote>com.shop.Cart</remote><local-home>com.shop.CartLocalHome</local-home>"
                + "<ejb-class>com.shop.CartBean</ejb-class></session>"
                + "<entity><home>com.shop.OrderHome</home><remote>com.shop.Cart</remote></entity>"
                + "</enterprise-beans></ejb-jar>", "UTF-8");

        // Compared as sets because print order is not fixed; local-home and ejb-class values must
        // be absent.
        assertEquals(
                new HashSet(Arrays.asList(new String[] {"com.shop.CartHome", "com.shop.Cart", "com.shop.OrderHome"})),
                new HashSet(Arrays.asList(printed.split(" "))));
        // com.shop.Cart appears twice in the descriptor, so a count of 3 proves it was printed
        // once.
        assertEquals(3, printed.split(" ").length);
    }

    @Test
    public void fewerThanTwoArgumentsPrintsUsageAndExitsWithOne() throws Exception {
        // Runs in its own JVM so the exit status can be read through waitFor; errors are merged
        // into the same stream.
        Process p = new ProcessBuilder(new String[] {
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Build.class.getName(), "ejb-jar.xml"})
                .redirectErrorStream(true).start();
        BufferedReader printed = new BufferedReader(new InputStreamReader(p.getInputStream()));

        // A blank line is expected before the usage text.
        assertEquals("", printed.readLine());
        assertEquals("USAGE: ddpath destdir", printed.readLine());
        assertEquals(1, p.waitFor());
    }

    @Test
    public void honoursTheEncodingInTheXmlDeclaration() throws Exception {
        // The é is a single ISO-8859-1 byte, so the name only matches if the declared encoding is
        // used.
        assertEquals("com.caf\u00e9.CartHome", run("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
                + "<ejb-jar><session><home>com.caf\u00e9.CartHome</home></session></ejb-jar>", "ISO-8859-1"));
    }

    @Test
    public void readsADescriptorWithTheEjb20DoctypeWithoutFetchingIt() throws Exception {
        // The public DOCTYPE names a remote DTD, yet the home name must still be printed.
        assertEquals("com.shop.CartHome", run("<?xml version=\"1.0\"?>\n<!DOCTYPE ejb-jar PUBLIC "
                + "\"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" "
                + "\"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n"
                + "<ejb-jar><session><home>com.shop.CartHome</home></session></ejb-jar>", "UTF-8"));
    }
}
