/*
 * Reads an XML deployment descriptor and prints the text of its home and remote elements on one
 * line, separated by spaces. main selects OpenORB through system properties, then builds a Build
 * from the descriptor path and output directory and calls doit. doit gets the names from
 * getClassNames, which runs a Xerces SAX parse with the inner DDParser as its content handler.
 * DDParser gathers each element's text into a set, so a name that appears twice is kept once.
 */
package com.brimemex.tools;

import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSMutableArray;
import com.brimemex.foundation.NSMutableSet;
import com.brimemex.foundation.NSSet;

import java.io.File;
import java.io.FileInputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class Build {

    private static void usage() {
        System.out.println("");
        System.out.println("USAGE: ddpath destdir");
    }

    final String _deploymentDescriptor;
    final String _derivedSourceDir;

    /**
     * Appends the platform separator when it is missing, so later concatenations such as "out" +
     * "_Foo_Stub.java" become "out/_Foo_Stub.java" on Unix.
     */
    public Build(String dds, String dest) {
        _deploymentDescriptor = dds;
        if (!dest.endsWith(File.separator))
            dest = dest + File.separator;
        _derivedSourceDir = dest;
    }

    public static void main(String args[]) throws Exception {
        // Use OpenORB
        System.setProperty("org.omg.CORBA.ORBClass", "org.openorb.CORBA.ORB");
        // These properties must be set before anything obtains an ORB or an RMI-IIOP delegate,
        // because those factories read them when they first load.
        System.setProperty(
                "org.omg.CORBA.ORBSingletonClass",
                "org.openorb.CORBA.ORBSingleton");
        System.setProperty(
                "javax.rmi.CORBA.StubClass",
                "org.openorb.rmi.system.StubDelegateImpl");
        System.setProperty(
                "javax.rmi.CORBA.UtilClass",
                "org.openorb.rmi.system.UtilDelegateImpl");
        System.setProperty(
                "javax.rmi.CORBA.PortableRemoteObjectClass",
                "org.openorb.rmi.system.PortableRemoteObjectDelegateImpl");

        try {
            // ddpath = args[0], dest = args[1]
            (new Build(args[0], args[1])).doit();
        } catch (ArrayIndexOutOfBoundsException e) {
            // Runs when fewer than two arguments are given, and also for any such exception thrown
            // inside doit. Extra arguments are ignored.
            usage();
            System.exit(1);
        }
    }

    void doit() throws Exception {

        // generator options; collected but not used yet
        NSMutableArray argList = new NSMutableArray();

        argList.addObject("-d");
        argList.addObject(_derivedSourceDir);
        argList.addObject("-noidl");
        argList.addObject("-all");
        argList.addObject("-tie");
        argList.addObject("-stub");
        argList.addObject("-silence");
        argList.addObject("-local");

        NSArray classes = getClassNames();

        System.out.println(classes.componentsJoinedByString(" "));
    }

    private NSMutableArray classNamesToFileNames(NSArray classNames) {
        NSMutableArray list = new NSMutableArray();
        for (int i = 0; i < classNames.count(); i++) {
            String entry = (String) classNames.objectAtIndex(i);
            // Gives two paths per class name, stub before tie: for "Foo" with directory "out/",
            // these are "out/_Foo_Stub.java" and "out/_Foo_Tie.java".
            list.addObject(_derivedSourceDir + "_" + entry + "_Stub.java");
            list.addObject(_derivedSourceDir + "_" + entry + "_Tie.java");
        }
        return list;
    }

    private String[] nsarrayToStringArray(NSArray a) {
        String[] result = new String[a.count()];

        for (int i = 0; i < result.length; i++) {
            // Any element that is not a String raises ClassCastException here.
            result[i] = (String) a.objectAtIndex(i);
        }
        return result;
    }

    private NSArray getClassNames() throws Exception {

        SAXParser p = new SAXParser();
        DDParser h = new DDParser();

        p.setContentHandler(h);
        // The external DTD is not needed, since nothing is validated.
        p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The parser reads the bytes, so it honours the encoding named in the XML declaration.
        p.parse(new InputSource(new FileInputStream(_deploymentDescriptor)));

        // A malformed descriptor makes parse throw SAXException before this line is reached.
        return h.classNames().allObjects();
    }

    // Collects the text of the home and remote elements of a deployment descriptor.
    private class DDParser implements ContentHandler {

        NSMutableSet classes = new NSMutableSet();
        /**
         * Set by startElement for each element. A child element nested inside home or remote
         * clears it, so that text is then dropped.
         */
        boolean inClassElement = false;
        StringBuffer _currentChars = null;

        public void startElement(
            String uri,
            String name,
            String qname,
            Attributes a) {
            inClassElement =
                name.equals("home") || name.equals("remote");

            if (inClassElement) {
                // A fresh buffer for each element, because characters may deliver one element's
                // text in several chunks. The text is stored untrimmed, surrounding whitespace
                // included.
                _currentChars = new StringBuffer();
            }
        }

        public void characters(char[] ch, int start, int length) {
            if (inClassElement)
                _currentChars.append(ch, start, length);
        }

        public void endElement(String uri, String name, String qname) {
            if (inClassElement) {
                // Adding to a set drops a name that was already collected.
                classes.addObject(_currentChars.toString());
                inClassElement = false;
            }
        }

        NSSet classNames() {

            return classes;
        }

        /**
         * These empty handlers exist only because ContentHandler requires them.
         */
        public void endDocument() throws SAXException {
        }

        public void endPrefixMapping(String prefix) throws SAXException {
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }

        public void processingInstruction(String target, String data) throws SAXException {
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void skippedEntity(String name) throws SAXException {
        }

        public void startDocument() throws SAXException {
        }

        public void startPrefixMapping(String prefix, String uri) throws SAXException {
        }

    }

}
