/*
 * Reads, writes and schema-validates XML files through JAXB and the javax.xml validation API,
 * using static methods only. readXml turns a file into an object of the given class, and writeXml
 * does the reverse. The two validateXml overloads load an XSD and run a validator over the file.
 * The nested error handler counts each problem the validator reports, and that count decides the
 * boolean result. No method throws a checked exception; failures are logged and turned into a
 * null, false or no-op result.
 */
package com.ericsson.esa.common.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides utility methods xml operations, such as xml read/write, validation.
 * 
 */
public abstract class XmlUtils {

    /**
     * Shared by the static methods and by the nested error handler, which logs each validation
     * problem through it.
     */
    private static Logger log = LoggerFactory.getLogger(XmlUtils.class);

    /**
     * Private, so the abstract class can be neither instantiated nor subclassed from outside.
     */
    private XmlUtils() {
    }

    /**
     * Unmarshals the file at path xml as classname and returns the root object. Every checked failure is logged and yields null, so callers must check for null.
     * Runtime exceptions are not caught.
     */
    public static <T> T readXml(String xml, Class<T> classname) {
        T object = null;
        InputStream inputStream = null;
        try {
            JAXBContext context = JAXBContext.newInstance(classname);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            inputStream = new FileInputStream(xml);
            // DTDs and external entities are not resolved
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            // The bytes are decoded as UTF-8 here, whatever encoding the XML prolog declares. The
            // cast throws ClassCastException if the unmarshalled root is not of the given class.
            object = classname.cast(unmarshaller.unmarshal(inputFactory.createXMLStreamReader(new InputStreamReader(inputStream,
                    "UTF-8"))));
        } catch (JAXBException e) {
            log.error("JAXB Exception", e);
        } catch (UnsupportedEncodingException e) {
            log.error("Unsupported encoding", e);
        } catch (FileNotFoundException e) {
            log.error("Could not find file", e);
        } catch (XMLStreamException e) {
            log.error("Cannot parse file", e);
        } finally {
            // inputStream is still null when JAXB setup fails before the file is opened, so the
            // null check is needed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error("Cannot close file " + xml, e);
                }
            }
        }
        return object;
    }

    /**
     * Marshals obj as formatted UTF-8 XML to the path, replacing any existing file. Only the
     * immediate parent directory is created if it is missing. Errors are logged only, so the
     * caller gets no sign of failure.
     */
    public static void writeXml(String xml, Class<?> classname, Object obj) {
        File parentDirectory = new File(xml).getParentFile();
        // getParentFile returns null for a bare name such as "out.xml", meaning the current
        // directory is used.
        if (parentDirectory != null && !parentDirectory.exists()) {
            parentDirectory.mkdir();
        }
        OutputStream os = null;
        try {
            JAXBContext context = JAXBContext.newInstance(classname);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
                    Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            os = new FileOutputStream(xml);
            marshaller.marshal(obj, os);
        } catch (JAXBException e) {
            log.error("JAXB Exception", e);
        } catch (FileNotFoundException e) {
            log.error("File not found.", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    log.error("Cannot close file " + xml, e);
                }
            }
        }

    }

    /**
     * Builds a file URL by plain prefixing: "/etc/a.xsd" becomes "file:/etc/a.xsd" and "a.xsd"
     * becomes "file:a.xsd". The URL overload then does the work.
     */
    public static boolean validateXml(String xml, String xmlSchema) {
        URL xmlSchemaUrl = null;
        try {
            xmlSchemaUrl = new URL("file:" + xmlSchema);
        } catch (MalformedURLException e) {
            log.error("Malformed URL for file:" + xmlSchema);
            return false;
        }
        return validateXml(xml, xmlSchemaUrl);
    }

    /**
     * errorCount gathers a schema load failure, every problem the handler reports and any I/O
     * failure. The result is true only when that total is zero.
     */
    public static boolean validateXml(String xml, URL xmlSchema) {
        int errorCount = 0;
        boolean result = false;
        File xmlFile = new File(xml);
        Schema schema = null;
        // Used only for the schema's file name in the log messages.
        File xmlSchemaFile = new File(xmlSchema.getFile());
        XmlSchemaValidatorErrorHandler errorHandler = new XmlSchemaValidatorErrorHandler();
        try {
            SchemaFactory factory = SchemaFactory
                    .newInstance("http://www.w3.org/2001/XMLSchema");
            schema = factory.newSchema(xmlSchema);
        } catch (SAXException e) {
            errorCount++;
            log.error("Cannot read schema file " + xmlSchema, e);
        }

        if (schema != null) {
            Validator validator;
            try {
                validator = schema.newValidator();
                validator.setErrorHandler(errorHandler);
                validator.validate(new StreamSource(xmlFile));
                // Read after validate returns normally, because the handler records problems
                // without throwing.
                errorCount = errorHandler.getErrorCount();
            } catch (SAXException e) {
                // Takes the count already recorded by the handler; the exception itself is not
                // logged here.
                errorCount = errorHandler.getErrorCount();
            } catch (IOException e) {
                // For example, a missing XML file adds one error here.
                errorCount++;
                log.error("Cannot validate file " + xml, e);
            }
        }

        // For example, a handler count of 2 logs "failed with errors: 2" and returns false.
        if (errorCount > 0) {
            log.error("XML validation of " + xmlFile.getName()
                    + " against schema " + xmlSchemaFile.getName()
                    + " failed with errors: " + errorCount);
        } else {
            result = true;
            log.debug("XML validation of " + xmlFile.getName()
                    + " against schema " + xmlSchemaFile.getName() + " passed.");
        }
        return result;
    }

    /**
     * Every callback increments the same counter and logs, and none rethrows. A new instance is
     * made per validateXml call, so counts never carry over between calls.
     */
    private static class XmlSchemaValidatorErrorHandler implements ErrorHandler {

        private int errorCount = 0;

        @Override
        public void warning(SAXParseException e) throws SAXException {
            // Warnings count like errors, so a single warning makes validateXml return false.
            errorCount++;
            log.warn(e.toString());
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
            errorCount++;
            // Adds the location when the source has a system id; otherwise only the exception text
            // is logged.
            if (e.getSystemId() != null) {
                log.error("Error in " + e.getSystemId() + ", line "
                        + e.getLineNumber() + ", column "
                        + e.getColumnNumber() + " : " + e.toString());
            } else {
                log.error(e.toString());
            }
        }

        public int getErrorCount() {
            return errorCount;
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            errorCount++;
            if (e.getSystemId() != null) {
                log.error("Error in " + e.getSystemId() + ", line "
                        + e.getLineNumber() + ", column "
                        + e.getColumnNumber() + " : " + e.toString());
            } else {
                log.error(e.toString());
            }
        }

    };

}
