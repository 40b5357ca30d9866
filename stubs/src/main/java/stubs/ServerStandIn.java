/*
 * Stand-in for the plant's Microsoft SQL Server: a TDS 7.1 listener on 127.0.0.1 that takes the
 * jTDS login (prelogin, login7) and runs each SQL batch or RPC (sp_executesql, or sp_prepare and
 * sp_execute for a PreparedStatement) on an in-memory H2 database (MODE=MSSQLServer) built from stubs/server.sql.
 * Written from the MS-TDS specification.
 */
package stubs;

import java.io.*;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.time.*;
import java.util.*;
import java.util.regex.*;

public class ServerStandIn {
	private static int nrDb = 0;
	private final ServerSocket server;
	private final String url;
	private final Connection keep;
	private volatile boolean running;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

	public ServerStandIn(int port) throws Exception {
		this(port, new File("stubs/server.sql").exists() ? new File("stubs/server.sql").getAbsolutePath() : "classpath:/server.sql");
	}

	public ServerStandIn(int port, String script) throws Exception {
		synchronized (ServerStandIn.class) { nrDb++; }
		url = "jdbc:h2:mem:standin" + nrDb + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
		keep = DriverManager.getConnection(url);
		try (Statement st = keep.createStatement()) { st.execute("RUNSCRIPT FROM '" + script.replace("'", "''") + "'"); }
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public ServerStandIn start() {
		running = true;
		Thread t = new Thread(() -> {
			while (running) {
				try {
					Socket s = server.accept();
					clients.add(s);
					Thread c = new Thread(() -> session(s), "tds-session");
					c.setDaemon(true);
					c.start();
				} catch (IOException ex) { }
			}
		}, "tds-listener");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int port() { return server.getLocalPort(); }

	public void stop() {
		running = false;
		try { server.close(); } catch (IOException ex) { }
		synchronized (clients) { for (Socket s : clients) try { s.close(); } catch (IOException ex) { } }
		try { keep.close(); } catch (SQLException ex) { }
	}

	/** Runs a statement on the stand-in's database; a SELECT gives its rows. */
	public List<Object[]> query(String sql) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection c = DriverManager.getConnection(url); Statement st = c.createStatement()) {
			if (st.execute(sql)) {
				ResultSet rs = st.getResultSet();
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] r = new Object[n];
					for (int i = 0; i < n; i++) r[i] = rs.getObject(i + 1);
					rows.add(r);
				}
			}
		}
		return rows;
	}

	public static void main(String[] args) throws Exception {
		ServerStandIn s = args.length > 1 ? new ServerStandIn(Integer.parseInt(args[0]), args[1])
				: new ServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 1433);
		s.start();
		System.out.println("SQL Server stand-in on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- session

	private static final Pattern IF_EXISTS = Pattern.compile("(?is)^\\s*IF\\s+(NOT\\s+)?EXISTS\\s*\\(");
	private static final Pattern PARAM = Pattern.compile("@P\\d+");

	private class Session {
		final DataInputStream in;
		final OutputStream out;
		final Connection db;
		int packetSize = 4096;
		final Map<Integer, String> prepared = new HashMap<Integer, String>();

		Session(Socket s, Connection db) throws IOException {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new BufferedOutputStream(s.getOutputStream());
			this.db = db;
		}

		void run() throws Exception {
			while (true) {
				ByteArrayOutputStream msg = new ByteArrayOutputStream();
				int type = -1;
				while (true) {
					byte[] h = new byte[8];
					try { in.readFully(h); } catch (EOFException ex) { return; }
					type = h[0] & 0xFF;
					int len = ((h[2] & 0xFF) << 8) | (h[3] & 0xFF);
					byte[] b = new byte[len - 8];
					in.readFully(b);
					msg.write(b);
					if ((h[1] & 0x01) != 0) break;
				}
				ByteBuffer b = ByteBuffer.wrap(msg.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
				Tokens r = new Tokens();
				switch (type) {
				case 0x12: prelogin(r); break;
				case 0x10: login(b, r); break;
				case 0x01: batch(StandardCharsets.UTF_16LE.decode(b).toString(), r); break;
				case 0x03: rpc(b, r); break;
				case 0x06: r.done(0xFD, 0x20, 0); break;
				default: r.error("Unsupported message " + type); r.done(0xFD, 0x02, 0);
				}
				send(r.toByteArray());
			}
		}

		void send(byte[] data) throws IOException {
			int max = packetSize - 8, pos = 0, id = 1;
			do {
				int n = Math.min(max, data.length - pos);
				boolean last = pos + n >= data.length;
				out.write(new byte[] { 0x04, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0 });
				out.write(data, pos, n);
				pos += n;
			} while (pos < data.length);
			out.flush();
		}

		void prelogin(Tokens r) {
			// VERSION, ENCRYPTION = not supported, INSTOPT = ok
			r.write(new byte[] { 0x00, 0, 16, 0, 6, 0x01, 0, 22, 0, 1, 0x02, 0, 23, 0, 1, (byte) 0xFF,
					8, 0, 0x07, (byte) 0xF7, 0, 0, 0x02, 0x00 });
		}

		void login(ByteBuffer b, Tokens r) {
			int ps = b.getInt(8);
			if (ps >= 512) packetSize = Math.min(ps, 32767);
			String database = ustr(b, b.getShort(68) & 0xFFFF, b.getShort(70) & 0xFFFF);
			if (database.equals("")) database = "master";
			r.envchange(1, database, "master");
			r.u8(0xE3); r.u16(8); r.u8(7); r.u8(5); r.write(COLLATION); r.u8(0);
			r.u8(0xAD);
			String prog = "Microsoft SQL Server";
			r.u16(1 + 4 + 1 + prog.length() * 2 + 4);
			r.u8(1); r.write(new byte[] { 0x71, 0, 0, 1 }); r.bvarchar(prog); r.write(new byte[] { 8, 0, 7, (byte) 0xF7 });
			r.envchange(4, String.valueOf(packetSize), "4096");
			r.done(0xFD, 0, 0);
		}

		void batch(String sql, Tokens r) {
			List<String> stmts = new ArrayList<String>();
			if (sql.trim().toUpperCase().startsWith("SET ") || sql.trim().toUpperCase().startsWith("SELECT @@")) {
				for (String line : sql.split("[\r\n]+")) if (!line.trim().equals("")) stmts.add(line.trim());
			} else stmts.add(sql);
			for (int i = 0; i < stmts.size(); i++) execute(stmts.get(i), null, r, 0xFD, i < stmts.size() - 1);
		}

		void rpc(ByteBuffer b, Tokens r) throws Exception {
			int nameLen = b.getShort() & 0xFFFF;
			int proc;
			String name = "";
			if (nameLen == 0xFFFF) proc = b.getShort() & 0xFFFF;
			else { name = ustr(b, b.position(), nameLen); b.position(b.position() + nameLen * 2); proc = -1; }
			b.getShort();
			List<String> names = new ArrayList<String>();
			List<Object> vals = new ArrayList<Object>();
			while (b.hasRemaining()) {
				names.add(ustr(b, b.position() + 1, b.get() & 0xFF)); b.position(b.position() + names.get(names.size() - 1).length() * 2);
				b.get();
				vals.add(readValue(b));
			}
			switch (proc) {
			case 10: // sp_executesql @stmt, @params, values
				execute(PARAM.matcher((String) vals.get(0)).replaceAll("?"), vals.subList(2, vals.size()), r, 0xFF, false);
				break;
			case 11: { // sp_prepare @handle out, @params, @stmt, @options
				int handle = prepared.size() + 1;
				prepared.put(handle, PARAM.matcher((String) vals.get(2)).replaceAll("?"));
				r.u8(0x79); r.u32(0);
				r.u8(0xAC); r.u16(0); r.bvarchar(names.get(0)); r.u8(1); r.u16(0); r.u16(1); r.u8(0x26); r.u8(4); r.u8(4); r.u32(handle);
				r.done(0xFE, 0, 0);
				return;
			}
			case 12: // sp_execute @handle, values
				execute(prepared.get(((Number) vals.get(0)).intValue()), vals.subList(1, vals.size()), r, 0xFF, false);
				break;
			case 15: // sp_unprepare
				break;
			default:
				r.error("Unsupported procedure " + proc + name);
				r.done(0xFE, 0x02, 0);
				return;
			}
			r.u8(0x79); r.u32(0);
			r.done(0xFE, 0, 0);
		}

		void execute(String sql, List<Object> params, Tokens r, int doneToken, boolean more) {
			int moreBit = more || doneToken == 0xFF ? 1 : 0;
			try {
				String t = sql.trim();
				String u = t.toUpperCase();
				if (u.startsWith("SET ")) {
					if (u.startsWith("SET IMPLICIT_TRANSACTIONS")) db.setAutoCommit(u.endsWith("OFF"));
					r.done(doneToken, moreBit, 0);
					return;
				}
				if (u.startsWith("SELECT @@MAX_PRECISION")) t = "SELECT CAST(38 AS INT)";
				if (u.contains("@@TRANCOUNT")) {
					if (u.contains("COMMIT")) db.commit(); else db.rollback();
					r.done(doneToken, moreBit, 0);
					return;
				}
				Matcher m = IF_EXISTS.matcher(t);
				if (m.find()) {
					int depth = 1, i = m.end();
					while (depth > 0) { char c = t.charAt(i++); if (c == '(') depth++; else if (c == ')') depth--; }
					boolean exists;
					try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(t.substring(m.end(), i - 1))) { exists = rs.next(); }
					if (exists == (m.group(1) == null)) t = t.substring(i);
					else { r.done(doneToken, moreBit, 0); return; }
				}
				Statement st;
				boolean isRs;
				if (params == null || params.isEmpty()) { st = db.createStatement(); isRs = st.execute(t); }
				else {
					PreparedStatement ps = db.prepareStatement(t);
					for (int i = 0; i < params.size(); i++) ps.setObject(i + 1, params.get(i));
					st = ps;
					isRs = ps.execute();
				}
				try {
					if (isRs) r.resultSet(st.getResultSet(), doneToken, moreBit);
					else r.done(doneToken, 0x10 | moreBit, st.getUpdateCount());
				} finally { st.close(); }
			} catch (SQLException ex) {
				r.error(ex.getMessage());
				r.done(doneToken, 0x02 | moreBit, 0);
			}
		}
	}

	private void session(Socket s) {
		try (Socket so = s; Connection db = DriverManager.getConnection(url)) {
			new Session(so, db).run();
		} catch (Exception ex) {
			if (running) System.err.println("ServerStandIn session: " + ex);
		} finally { clients.remove(s); }
	}

	private static String ustr(ByteBuffer b, int offset, int chars) {
		byte[] d = new byte[chars * 2];
		for (int i = 0; i < d.length; i++) d[i] = b.get(offset + i);
		return new String(d, StandardCharsets.UTF_16LE);
	}

	private static final LocalDate BASE = LocalDate.of(1900, 1, 1);
	private static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };

	/** Reads TYPE_INFO and the value of one RPC parameter. */
	private static Object readValue(ByteBuffer b) {
		int type = b.get() & 0xFF;
		switch (type) {
		case 0x26: case 0x68: case 0x6D: case 0x6F: {
			b.get();
			int len = b.get() & 0xFF;
			if (len == 0) return null;
			if (type == 0x68) return b.get() != 0;
			if (type == 0x6D) return len == 4 ? (Object) b.getFloat() : (Object) b.getDouble();
			if (type == 0x6F) {
				int days = len == 8 ? b.getInt() : b.getShort() & 0xFFFF;
				long ticks = len == 8 ? b.getInt() & 0xFFFFFFFFL : (b.getShort() & 0xFFFF) * 60L * 300L;
				return BASE.plusDays(days).atStartOfDay().plusNanos(ticks * 1000000000L / 300L);
			}
			return len == 1 ? (Object) (b.get() & 0xFF) : len == 2 ? (Object) (int) b.getShort() : len == 4 ? (Object) b.getInt() : (Object) b.getLong();
		}
		case 0x6A: case 0x6C: {
			b.get(); b.get();
			int scale = b.get();
			int len = b.get() & 0xFF;
			if (len == 0) return null;
			boolean pos = b.get() == 1;
			byte[] mag = new byte[len - 1];
			for (int i = mag.length - 1; i >= 0; i--) mag[i] = b.get();
			BigDecimal v = new BigDecimal(new BigInteger(1, mag), scale);
			return pos ? v : v.negate();
		}
		case 0xE7: case 0xEF: case 0xA7: case 0xAF: case 0xA5: case 0xAD: {
			b.getShort();
			if (type != 0xA5 && type != 0xAD) b.position(b.position() + 5);
			int len = b.getShort() & 0xFFFF;
			if (len == 0xFFFF) return null;
			byte[] d = new byte[len];
			b.get(d);
			if (type == 0xA5 || type == 0xAD) return d;
			return new String(d, type == 0xE7 || type == 0xEF ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252"));
		}
		default:
			throw new IllegalArgumentException("Unsupported parameter type " + type);
		}
	}

	/** A response token stream. */
	private static class Tokens extends ByteArrayOutputStream {
		void u8(int v) { write(v); }
		void u16(int v) { write(v); write(v >> 8); }
		void u32(long v) { u16((int) v); u16((int) (v >> 16)); }
		void u64(long v) { u32(v); u32(v >> 32); }
		public void write(byte[] b) { write(b, 0, b.length); }
		void ucs(String s) { write(s.getBytes(StandardCharsets.UTF_16LE)); }
		void bvarchar(String s) { u8(s.length()); ucs(s); }

		void envchange(int type, String nv, String ov) {
			u8(0xE3); u16(3 + 2 * (nv.length() + ov.length())); u8(type); bvarchar(nv); bvarchar(ov);
		}

		void done(int token, int status, long count) { done(token, status, count, 0); }

		void done(int token, int status, long count, int cmd) { u8(token); u16(status); u16(cmd); u32(count); }

		void error(String msg) {
			if (msg == null) msg = "error";
			if (msg.length() > 2000) msg = msg.substring(0, 2000);
			String srv = "standin";
			u8(0xAA); u16(4 + 1 + 1 + 2 + msg.length() * 2 + 1 + srv.length() * 2 + 1 + 2);
			u32(50000); u8(1); u8(16); u16(msg.length()); ucs(msg); bvarchar(srv); u8(0); u16(1);
		}

		void resultSet(ResultSet rs, int doneToken, int moreBit) throws SQLException {
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			int[] kind = new int[n];
			u8(0x81); u16(n);
			for (int i = 0; i < n; i++) {
				u16(0); u16(0x0001);
				int type = "DECFLOAT".equals(md.getColumnTypeName(i + 1)) ? Types.DOUBLE : md.getColumnType(i + 1);
				switch (type) {
				case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: kind[i] = 1; u8(0x26); u8(4); break;
				case Types.BIGINT: kind[i] = 2; u8(0x26); u8(8); break;
				case Types.BIT: case Types.BOOLEAN: kind[i] = 3; u8(0x68); u8(1); break;
				case Types.REAL: kind[i] = 4; u8(0x6D); u8(4); break;
				case Types.FLOAT: case Types.DOUBLE: kind[i] = 5; u8(0x6D); u8(8); break;
				case Types.DECIMAL: case Types.NUMERIC: kind[i] = 6; u8(0x6A); u8(17); u8(38); u8(Math.max(0, Math.min(38, md.getScale(i + 1)))); break;
				case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE: case Types.TIMESTAMP_WITH_TIMEZONE:
					kind[i] = 7; u8(0x6F); u8(8); break;
				default: kind[i] = 8; u8(0xE7); u16(8000); write(COLLATION);
				}
				bvarchar(md.getColumnLabel(i + 1));
			}
			long count = 0;
			while (rs.next()) {
				count++;
				u8(0xD1);
				for (int i = 0; i < n; i++) {
					Object v = rs.getObject(i + 1);
					if (v == null) { if (kind[i] == 8) u16(0xFFFF); else u8(0); continue; }
					switch (kind[i]) {
					case 1: u8(4); u32(rs.getInt(i + 1)); break;
					case 2: u8(8); u64(rs.getLong(i + 1)); break;
					case 3: u8(1); u8(rs.getBoolean(i + 1) ? 1 : 0); break;
					case 4: u8(4); u32(Float.floatToIntBits(rs.getFloat(i + 1))); break;
					case 5: u8(8); u64(Double.doubleToLongBits(rs.getDouble(i + 1))); break;
					case 6: {
						BigDecimal d = rs.getBigDecimal(i + 1).setScale(Math.max(0, Math.min(38, md.getScale(i + 1))), java.math.RoundingMode.HALF_UP);
						byte[] mag = d.unscaledValue().abs().toByteArray();
						u8(17); u8(d.signum() < 0 ? 0 : 1);
						for (int k = 0; k < 16; k++) u8(k < mag.length ? mag[mag.length - 1 - k] : 0);
						break;
					}
					case 7: {
						LocalDateTime t;
						if (v instanceof java.sql.Date) t = ((java.sql.Date) v).toLocalDate().atStartOfDay();
						else if (v instanceof java.sql.Time) t = BASE.atTime(((java.sql.Time) v).toLocalTime());
						else if (v instanceof LocalDate) t = ((LocalDate) v).atStartOfDay();
						else if (v instanceof LocalTime) t = BASE.atTime((LocalTime) v);
						else if (v instanceof OffsetDateTime) t = ((OffsetDateTime) v).toLocalDateTime();
						else if (v instanceof OffsetTime) t = BASE.atTime(((OffsetTime) v).toLocalTime());
						else t = rs.getTimestamp(i + 1).toLocalDateTime();
						u8(8); u32(t.toLocalDate().toEpochDay() - BASE.toEpochDay());
						u32(Math.round(t.toLocalTime().toNanoOfDay() * 300.0 / 1e9));
						break;
					}
					default: {
						String s = rs.getString(i + 1);
						if (s.length() > 4000) s = s.substring(0, 4000);
						u16(s.length() * 2); ucs(s);
					}
					}
				}
			}
			done(doneToken, 0x10 | moreBit, count, 0xC1);
		}
	}
}
