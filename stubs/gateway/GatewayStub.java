/*
 * Listens on a TCP port and runs one Line thread per accepted connection, each parsing CRLF
 * packets made of BEGIN TYPE, NAME:value fields and END. An AUTH reply carries a random
 * 16-character salt and sets an AES key from the password's first eight characters plus that salt;
 * from then on that line's field values are Base64 AES-decrypted, and its message ACKs and reports
 * are encrypted. CONNECT checks the id and password, and a line that asks for reports first gets
 * every report still pending. Each accepted SEND, URL or MMS message is put in the pending map and
 * offered a second later on the first open report line; it stays there until an ACK with its KEY
 * removes it. Every 45 seconds a timer pings the report lines and closes any whose previous PING
 * got no PONG, and while silent, packets are read but nothing is answered. The shared lines,
 * pending and received collections are guarded by the object's monitor.
 */
package gateway;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SMS gateway, which these machines can't reach. It speaks the agent's line
 * protocol (BEGIN TYPE / NAME:value / END, CRLF) for one account, answers AUTH, CONNECT, PING,
 * SEND, URL and MMS, and reports every accepted message on the account's report lines until the
 * agent acknowledges it. It uses the JDK alone and prints each packet it reads and writes.
 *
 * Run: java stubs/gateway/GatewayStub.java PORT ID PASSWORD [UNREACHABLE_NUMBER...]
 */
public class GatewayStub {

	static final Charset KSC = Charset.forName("KSC5601");
	static final int HEADER = 216;

	final String id;
	volatile String password;
	final Set<String> unreachable;
	final ServerSocket server;
	final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1, r -> {
		Thread t = new Thread(r, "gateway-timer");
		t.setDaemon(true);
		return t;
	});
	final List<Line> lines = new ArrayList<>();
	/** reports sent or waiting, by KEY, until the agent's ACK */
	final Map<String, String[]> pending = new LinkedHashMap<>();
	/** "TYPE:KEY" of each message and PING packet read, in order */
	final List<String> received = new ArrayList<>();
	volatile boolean silent = false;
	volatile boolean blankLines = false;
	/** DATA of the report for an unreachable number */
	volatile String failureData = "6/UNREACHABLE";
	int lineCount = 0;

	public GatewayStub(int port, String id, String password, Collection<String> unreachable) throws Exception {
		this.id = id;
		this.password = password;
		this.unreachable = new HashSet<>(unreachable);
		this.server = new ServerSocket(port);
		Thread accept = new Thread(this::accept, "gateway-accept");
		accept.setDaemon(true);
		accept.start();
		timer.scheduleAtFixedRate(this::pingReportLines, 45, 45, TimeUnit.SECONDS);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("Usage: java stubs/gateway/GatewayStub.java PORT ID PASSWORD [UNREACHABLE_NUMBER...]");
			System.exit(1);
		}
		new GatewayStub(Integer.parseInt(args[0]), args[1], args[2], Arrays.asList(args).subList(3, args.length));
		System.out.println("gateway stand-in listening on port " + args[0]);
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** While silent, packets are read but not answered, as a gateway that hangs. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFailureData(String failureData) {
		this.failureData = failureData;
	}

	/** While set, every packet sent is led by an empty line. */
	public void setBlankLines(boolean blankLines) {
		this.blankLines = blankLines;
	}

	public synchronized int connectionCount() {
		return lines.size();
	}

	/** connections accepted since start */
	public synchronized int acceptedCount() {
		return lineCount;
	}

	public synchronized List<String> received() {
		return new ArrayList<>(received);
	}

	public synchronized int pendingCount() {
		return pending.size();
	}

	public void close() throws Exception {
		timer.shutdownNow();
		server.close();
		List<Line> all;
		synchronized (this) {
			all = new ArrayList<>(lines);
		}
		for (Line line : all) line.close();
	}

	void accept() {
		try {
			while (true) {
				Socket socket = server.accept();
				Line line;
				synchronized (this) {
					line = new Line(socket, ++lineCount);
					lines.add(line);
				}
				Thread t = new Thread(line, "gateway-line-" + line.number);
				t.setDaemon(true);
				t.start();
			}
		} catch (Exception e) {
			// closed
		}
	}

	/** Sends a PING on every report line; a line whose last PING got no PONG is closed. */
	public void pingReportLines() {
		if (silent) return;
		List<Line> all;
		synchronized (this) {
			all = new ArrayList<>(lines);
		}
		for (Line line : all) {
			if (!line.reportLine || line.closed) continue;
			if (line.pingKey != null) {
				System.out.println("[" + line.number + "] no PONG for PING " + line.pingKey + ", closing");
				line.close();
				continue;
			}
			line.pingKey = String.valueOf(System.currentTimeMillis() % 100000);
			line.write("PING", false, "KEY", line.pingKey);
		}
	}

	void accepted(String key, String number) {
		String code = unreachable.contains(number) ? "410" : "100";
		String data = unreachable.contains(number) ? failureData : "SUCCESS";
		String[] report = {key, code, data, network(number)};
		synchronized (this) {
			pending.put(key, report);
		}
		// delivery takes a moment, as on the real network
		timer.schedule(() -> deliver(report), 1, TimeUnit.SECONDS);
	}

	void deliver(String[] report) {
		List<Line> all;
		synchronized (this) {
			if (!pending.containsKey(report[0])) return;
			all = new ArrayList<>(lines);
		}
		for (Line line : all) {
			if (line.reportLine && !line.closed && line.sendReport(report)) return;
		}
	}

	static String network(String number) {
		if (number.startsWith("016") || number.startsWith("018")) return "KTF";
		if (number.startsWith("019")) return "LGT";
		return "SKT";
	}

	static boolean isMobile(String number) {
		return number.matches("01[0-9]{8,9}");
	}

	/** Checks the content file: 216-byte headers whose counts add up to its length. */
	static boolean isContentFile(byte[] content) {
		int pos = 0;
		int parts = 0;
		while (pos < content.length) {
			if (pos + HEADER > content.length) return false;
			String count = new String(content, pos + HEADER - 10, 10, KSC).trim();
			if (!count.matches("[0-9]+")) return false;
			pos += HEADER + Integer.parseInt(count);
			parts++;
		}
		return parts > 0 && pos == content.length;
	}

	/** One connection from the agent. */
	class Line implements Runnable {
		final Socket socket;
		final int number;
		final OutputStream out;
		SecretKeySpec key = null;
		boolean reportLine = false;
		volatile boolean closed = false;
		volatile String pingKey = null;

		Line(Socket socket, int number) throws Exception {
			this.socket = socket;
			this.number = number;
			this.out = socket.getOutputStream();
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), KSC));
				String line;
				String type = null;
				Map<String, List<String>> fields = null;
				while ((line = in.readLine()) != null) {
					System.out.println("[" + number + "] << " + line);
					if (line.startsWith("BEGIN ")) {
						type = line.substring(6).trim();
						fields = new LinkedHashMap<>();
					} else if (line.equals("END") && type != null) {
						if (type.matches("SEND|URL|MMS|PING")) {
							synchronized (GatewayStub.this) {
								received.add(type + ":" + (type.equals("PING") ? first(fields, "KEY") : value(fields, "KEY")));
							}
						}
						if (!silent) handle(type, fields);
						type = null;
					} else if (type != null && line.indexOf(':') > 0) {
						String name = line.substring(0, line.indexOf(':'));
						fields.computeIfAbsent(name, k -> new ArrayList<>()).add(line.substring(line.indexOf(':') + 1));
					}
				}
			} catch (Exception e) {
				System.out.println("[" + number + "] " + e);
			}
			close();
		}

		void close() {
			closed = true;
			synchronized (GatewayStub.this) {
				lines.remove(this);
			}
			try {
				socket.close();
			} catch (Exception e) {
				// already closed
			}
		}

		void handle(String type, Map<String, List<String>> fields) throws Exception {
			if (type.equals("AUTH")) {
				String salt = salt();
				write("ACK", false, "CODE", "100", "DATA", salt);
				String head = password.length() > 8 ? password.substring(0, 8) : password;
				key = new SecretKeySpec(Arrays.copyOf((head + salt).substring(0, 16).getBytes(), 16), "AES");
			} else if (type.equals("CONNECT")) {
				String pwd = first(fields, "PASSWORD");
				try {
					if (key != null) pwd = decrypt(pwd);
				} catch (Exception e) {
					pwd = null;
				}
				if (id.equals(first(fields, "ID")) && password.equals(pwd)) {
					write("ACK", false, "CODE", "100", "DATA", "SUCCESS");
					if ("Y".equals(first(fields, "REPORTLINE"))) {
						reportLine = true;
						List<String[]> waiting;
						synchronized (GatewayStub.this) {
							waiting = new ArrayList<>(pending.values());
						}
						for (String[] report : waiting) sendReport(report);
					}
				} else {
					write("ACK", false, "CODE", "200", "DATA", "AUTHENTICATION FAILED");
					close();
				}
			} else if (type.equals("PING")) {
				write("PONG", false, "KEY", first(fields, "KEY"));
			} else if (type.equals("PONG")) {
				if (first(fields, "KEY").equals(pingKey)) pingKey = null;
			} else if (type.equals("ACK")) {
				String ackKey = value(fields, "KEY");
				synchronized (GatewayStub.this) {
					pending.remove(ackKey);
				}
			} else if (type.equals("SEND") || type.equals("URL") || type.equals("MMS")) {
				String msgKey = value(fields, "KEY");
				String receiver = value(fields, "RECEIVERNUM");
				String code = "100";
				String data = "SUCCESS";
				if (type.equals("MMS")) {
					if (!isContentFile(Base64.getDecoder().decode(String.join("", fields.getOrDefault("IMAGE", List.of()))))) {
						code = "300";
						data = "INVALID FIELD VALUE";
					}
				} else {
					List<String> texts = new ArrayList<>();
					for (String text : fields.getOrDefault("DATA", List.of())) texts.add(key == null ? text : decrypt(text));
					if (String.join("\r\n", texts).trim().length() == 0) {
						code = "300";
						data = "INVALID FIELD VALUE";
					}
				}
				if (code.equals("100") && !isMobile(receiver)) {
					code = "300";
					data = "INVALID PHONE NUMBER";
				}
				write("ACK", key != null, "KEY", msgKey, "CODE", code, "DATA", data);
				if (code.equals("100")) accepted(msgKey, receiver);
			}
		}

		boolean sendReport(String[] report) {
			String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			return write("REPORT", key != null, "KEY", report[0], "CODE", report[1], "DATA", report[2],
					"DATE", date, "NET", report[3]);
		}

		synchronized boolean write(String type, boolean signed, String... nameValues) {
			StringBuilder sb = new StringBuilder((blankLines ? "\r\n" : "") + "BEGIN " + type + "\r\n");
			try {
				for (int i = 0; i < nameValues.length; i += 2) {
					String value = signed ? encrypt(nameValues[i + 1]) : nameValues[i + 1];
					sb.append(nameValues[i]).append(':').append(value).append("\r\n");
				}
				sb.append("END\r\n");
				for (String line : sb.toString().split("\r\n")) System.out.println("[" + number + "] >> " + line);
				out.write(sb.toString().getBytes(KSC));
				out.flush();
				return true;
			} catch (Exception e) {
				System.out.println("[" + number + "] write failed: " + e);
				close();
				return false;
			}
		}

		String first(Map<String, List<String>> fields, String name) {
			List<String> values = fields.get(name);
			return values == null ? "" : values.get(0);
		}

		/** a field's value, decrypted on a signed line */
		String value(Map<String, List<String>> fields, String name) throws Exception {
			String value = first(fields, name);
			return key == null ? value : decrypt(value);
		}

		String encrypt(String value) throws Exception {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes()));
		}

		String decrypt(String value) throws Exception {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)));
		}
	}

	static String salt() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}
}
