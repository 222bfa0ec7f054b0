/*
 * Builds empty DOM documents and serializes finished ones to text, wrapping any checked JAXP
 * exception in an unchecked IllegalStateException.
 */
package br.com.garvelor.util;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Base of the XML builders (XMLCliente, XMLPedido): creates an empty DOM document and writes a
 * finished document out as UTF-8 text.
 */
public abstract class XMLUtil {

    /**
     * Each call creates a new default factory and builder, so the document has no root element;
     * callers must append one.
     */
    public static Document criarDocumento() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String documentToString(Document documento) {
        try {
            // Without a stylesheet this is an identity transform, copying the tree unchanged into
            // the writer.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // This only sets the encoding named in the XML declaration; the result is still a Java
            // string.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter texto = new StringWriter();
            transformer.transform(new DOMSource(documento), new StreamResult(texto));
            return texto.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
