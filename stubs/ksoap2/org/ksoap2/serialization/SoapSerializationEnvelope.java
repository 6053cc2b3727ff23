/*
 * Stand-in for ksoap2 (see README): the request to send and how to write it.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Writes the request's properties in the method's namespace, as .NET services expect. */
	public boolean dotNet;
	public SoapObject bodyOut;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}
}
