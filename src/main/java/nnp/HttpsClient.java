package nnp;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HTTPS connection for a statistics-table URL built by Run.buildUrl.
 * Proxy and trust store come from the JVM's standard settings.
 */
public class HttpsClient {

	private String url;
	
	public HttpsClient(String url) {
		this.url = url;
	}
	
	/** The connection for the URL, not yet connected */
	public HttpsURLConnection getConnection() throws IOException {
		return (HttpsURLConnection) new URL(this.url).openConnection();
	}
	
}
