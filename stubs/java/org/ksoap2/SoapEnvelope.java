// Stand-in for ksoap2-android (org.ksoap2), which is not served; written from the app's calls.
// A small SOAP 1.1 client: the envelope is built from the SoapObject, POSTed over HttpURLConnection,
// and the first result element of the reply becomes envelope.getResponse().
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this client speaks. */
    public static final int VER11 = 110;
}
