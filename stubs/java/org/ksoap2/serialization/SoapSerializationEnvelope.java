// Stand-in for ksoap2-android (org.ksoap2), which is not served; written from the app's calls.
// A small SOAP 1.1 client: the envelope is built from the SoapObject, POSTed over HttpURLConnection,
// and the first result element of the reply becomes envelope.getResponse().
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 with SOAP encoding: arguments carry xsi:type, and a typed result comes back as Integer
 * (xsd:int, short, byte), Boolean (xsd:boolean) or String (any other type, or none).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";

    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        if (version != VER11) throw new IllegalArgumentException("only SOAP 1.1 is spoken: " + version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        this.bodyOut = soapObject;
    }

    /** The first element inside the reply's method element, typed by its xsi:type; null if none. */
    public Object getResponse() {
        return response;
    }

    /** The request envelope as XML text. */
    public String toXml() {
        boolean ns = bodyOut.namespace != null && !bodyOut.namespace.isEmpty();
        String metodo = (ns ? "n:" : "") + bodyOut.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body><").append(metodo);
        if (ns) xml.append(" xmlns:n=\"").append(escape(bodyOut.namespace)).append('"');
        xml.append(" soap:encodingStyle=\"").append(ENC).append("\">");
        for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
            String nome = bodyOut.propertyNames.get(i);
            Object valor = bodyOut.propertyValues.get(i);
            xml.append('<').append(nome);
            if (valor == null) {
                xml.append(" xsi:nil=\"true\"/>");
                continue;
            }
            xml.append(" xsi:type=\"xsd:").append(xsdType(valor)).append("\">")
                    .append(escape(String.valueOf(valor))).append("</").append(nome).append('>');
        }
        return xml.append("</").append(metodo).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads a reply envelope into getResponse(); a SOAP Fault or a reply without Body throws. */
    public void parse(InputStream in) throws IOException {
        response = null;
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("invalid SOAP reply: " + e.getMessage(), e);
        }
        Node body = doc.getElementsByTagNameNS(ENV, "Body").item(0);
        if (body == null) throw new IOException("SOAP reply without Body");
        Element metodo = firstElement(body);
        if (metodo == null) return;
        if (ENV.equals(metodo.getNamespaceURI()) && "Fault".equals(metodo.getLocalName())) {
            Node texto = metodo.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP Fault: " + (texto != null ? texto.getTextContent() : ""));
        }
        Element resultado = firstElement(metodo);
        if (resultado != null) response = value(resultado);
    }

    private static Object value(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil"))) return null;
        String tipo = e.getAttributeNS(XSI, "type");
        tipo = tipo.substring(tipo.indexOf(':') + 1);
        String texto = e.getTextContent();
        switch (tipo) {
            case "int":
            case "short":
            case "byte":
                return Integer.valueOf(texto.trim());
            case "boolean":
                return "true".equals(texto.trim()) || "1".equals(texto.trim());
            default:
                return texto;
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        }
        return null;
    }

    private static String xsdType(Object valor) {
        if (valor instanceof Integer || valor instanceof Short || valor instanceof Byte) return "int";
        if (valor instanceof Long) return "long";
        if (valor instanceof Boolean) return "boolean";
        if (valor instanceof Double || valor instanceof Float) return "double";
        return "string";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
