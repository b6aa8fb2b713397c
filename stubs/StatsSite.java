/*
 * Stand-in for the statistics site that nnp.Run downloads its tables from, which cannot be reached
 * from here. Not part of the program: it plays the HTTPS proxy the program's JVM is pointed at.
 *
 *   java stubs/StatsSite.java PORT DATAFILE        (from the project's root)
 *
 * It answers each CONNECT, then speaks TLS itself on that socket with the self-signed certificate in
 * stubs/site.p12 (password "standin"), and serves a statistics table page built from DATAFILE rows
 * "boss id, role label, class, spec, item level, amount, amount" for the requested boss and role.
 * It prints each request path it serves.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StatsSite {

	private static final String TABLE = "/zone/statistics/table/";
	
	/** One table row: 15 lines after <tr>, class at 1, spec at 2, item level at 4, amounts at 7 and 14 */
	private static final String ROW = """
			<tr>
			<td class="rank"></td>
			<td><a>%s</a></td>
			<td><a>%s</a></td>
			<td></td>
			<td>%s</td>
			<td class="amount">
			<span>
			%,.1f
			</span>
			</td>
			<td></td>
			<td></td>
			<td></td>
			<td class="amount">
			%,.1f
			</td>
			</tr>
			""";
	
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		List<String[]> rows = new ArrayList<>();
		for(String line : Files.readAllLines(Path.of(args[1]))) {
			if(!line.isBlank()) {
				rows.add(line.trim().split("\\s*,\\s*"));
			}
		}
		
		char[] pass = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try(InputStream in = new FileInputStream("stubs/site.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		
		try(ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on localhost:"+port);
			while(true) {
				try(Socket raw = server.accept()) {
					head(raw.getInputStream()); // CONNECT host:443
					raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, false);
					String path = head(s.getInputStream()).split(" ")[1];
					System.out.println(path);
					byte[] body = page(rows, path).getBytes(StandardCharsets.UTF_8);
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
							+body.length+"\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
					out.write(body);
					out.flush();
					s.close();
				} catch(IOException | RuntimeException e) {
					System.err.println("request failed: "+e);
				}
			}
		}
	}
	
	/** Reads a request line and its headers, up to the blank line */
	private static String head(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		while(sb.indexOf("\r\n\r\n") < 0) {
			int c = in.read();
			if(c < 0) {
				break;
			}
			sb.append((char) c);
		}
		return sb.toString();
	}
	
	/** The table page for the boss id and role label in the path: raid/role/boss/difficulty/.../role label */
	private static String page(List<String[]> rows, String path) {
		String[] seg = path.substring(path.indexOf(TABLE)+TABLE.length()).split("/");
		StringBuilder p = new StringBuilder("<html>\n<body>\n<table class=\"summary-table\">\n<thead>\n");
		for(int i=0; i<15; i++) {
			p.append("<th></th>\n");
		}
		p.append("</thead>\n");
		for(String[] r : rows) {
			if(r[0].equals(seg[2]) && r[1].equals(seg[10])) {
				p.append(String.format(Locale.US, ROW, r[2], r[3], r[4],
						Double.parseDouble(r[5]), Double.parseDouble(r[6])));
			}
		}
		return p.append("</table>\n<script>\n</script>\n</body>\n</html>\n").toString();
	}
	
}
