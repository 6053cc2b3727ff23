/*
 * Stand-in for ksoap2, which no registry this project reaches serves: only the members the app
 * calls, doing SOAP 1.1 over java.net.HttpURLConnection (see README).
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The parsed response body, set by the transport's call. */
	public Object bodyIn;

	/**
	 * Only stores version; ksoap2 also picks its envelope and encoding namespaces from it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
