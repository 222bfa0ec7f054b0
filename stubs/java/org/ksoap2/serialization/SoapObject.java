// Stand-in for ksoap2-android (org.ksoap2), which is not served; written from the app's calls.
// A small SOAP 1.1 client: the envelope is built from the SoapObject, POSTed over HttpURLConnection,
// and the first result element of the reply becomes envelope.getResponse().
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A call: the method name in its namespace, with its named arguments in order. */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
    }
}
