package com.example.rdttel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import stubs.ServerStandIn;
import stubs.TexInputBoard;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the program as the terminal does: the server's stand-in, a configuration file, ActivityMain. */
public class Avvio {
	public ServerStandIn server;
	public ActivityController<ActivityMain> controller;
	public ActivityMain main;
	public globals g;

	/** Configuration lines after those of the server, user and password (date format, languages, station, board ...). */
	public Avvio(String macchine, String... altreRighe) throws Exception {
		if (TimeZone.getDefault().getID().equals(System.getProperty("user.timezone"))) alle10();
		server = new ServerStandIn(0).start();
		nuovoGlobals();
		File cfg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TexMonMacchine.txt");
		try (FileWriter w = new FileWriter(cfg)) {
			w.write(macchine + "\n127.0.0.1:" + server.port() + "/RdtServer;instance=\nRDT\nprova\n");
			String[] resto = altreRighe.length > 0 ? altreRighe : new String[]{"DDMM", "0,1", "3", "N", "S", "N"};
			for (String r : resto) w.write(r + "\n");
		}
	}

	/** Unless a test chose its own, the terminal's clock shows 10:00 (mid shift): its time zone moves, not the time. */
	static void alle10() {
		LocalTime u = LocalTime.now(ZoneOffset.UTC);
		int off = (600 - u.getHour() * 60 - u.getMinute() + 1440) % 1440;
		if (off > 720) off -= 1440;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
	}

	/** The singleton lives as long as the JVM: each run starts from a new one, as a new process would. */
	static void nuovoGlobals() throws Exception {
		Field f = globals.class.getDeclaredField("instance");
		Field uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		uf.setAccessible(true);
		sun.misc.Unsafe u = (sun.misc.Unsafe) uf.get(null);
		Constructor<globals> c = globals.class.getDeclaredConstructor();
		c.setAccessible(true);
		u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), c.newInstance());
	}

	public Avvio avvia() {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		main = controller.get();
		g = globals.getInstance();
		attendi(() -> g.isDBLoaded && main.findViewById(0) != null || g.isDBLoaded && ActivityMain.txtTurno != null, 60);
		secondi(2);
		return this;
	}

	/** Lets the program's timers run for the given seconds while its background threads work. */
	public void secondi(int s) {
		for (int i = 0; i < s * 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			dormi(25);
		}
	}

	public void attendi(BooleanSupplier cond, int secondi) {
		for (int i = 0; i < secondi * 10 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			dormi(20);
		}
		if (!cond.getAsBoolean()) throw new AssertionError("condizione non raggiunta in " + secondi + " s");
	}

	static void dormi(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	public void fine() {
		try { controller.pause().stop(); } catch (Exception e) { }
		server.stop();
	}

	/** Every text shown by the views under v. */
	public static List<String> testi(View v) {
		List<String> l = new ArrayList<>();
		if (v instanceof TextView) l.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(testi(((ViewGroup) v).getChildAt(i)));
		return l;
	}

	public String schermo() { return String.join(" | ", testi(main.getWindow().getDecorView())); }

	public View vista(Activity a, String testo) {
		return trova(a.getWindow().getDecorView(), testo);
	}

	/** The view of the activity that shows the text and takes a click (a machine button, not a counter showing its number). */
	public View tasto(Activity a, String testo) {
		return trova(a.getWindow().getDecorView(), testo, true);
	}

	static View trova(View v, String testo) { return trova(v, testo, false); }

	static View trova(View v, String testo, boolean premibile) {
		if (v instanceof TextView && (!premibile || v.isClickable()) && ((TextView) v).getText().toString().equals(testo)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View x = trova(((ViewGroup) v).getChildAt(i), testo, premibile);
				if (x != null) return x;
			}
		return null;
	}

	/** Clicks the view of ActivityMain that shows the text. */
	public void premi(String testo) { premi(main, testo); }

	/** Clicks the view of the activity that shows the text (a key, a button, a label). */
	public void premi(Activity a, String testo) {
		View v = tasto(a, testo);
		if (v == null) throw new AssertionError("nessuna vista '" + testo + "' in: " + String.join(" | ", testi(a.getWindow().getDecorView())));
		v.performClick();
		secondi(1);
	}

	/** Answers the screen ActivityMain opened last (ActivityLista or ActivityFunzioni) as the user would. */
	public ActivityController<? extends Activity> aperta() {
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		if (r == null) throw new AssertionError("nessuna schermata aperta; schermo: " + schermo());
		Class<? extends Activity> cls = r.intent.getComponent().getClassName().endsWith("ActivityLista") ? ActivityLista.class : ActivityFunzioni.class;
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, r.intent).setup();
		ultima = r;
		return c;
	}
	private ShadowActivity.IntentForResult ultima;

	/** Hands the result of the screen back to ActivityMain, as Android does when it finishes. */
	public void ritorna(Activity a) {
		ShadowActivity sa = shadowOf(a);
		if (!a.isFinishing()) throw new AssertionError("la schermata non si e' chiusa: " + String.join(" | ", testi(a.getWindow().getDecorView())));
		shadowOf(main).receiveResult(ultima.intent, sa.getResultCode(), sa.getResultIntent());
		secondi(1);
	}

	/** In the list ActivityMain opened, picks the first row that contains the text. */
	public void scegli(String testo) {
		Activity a = aperta().get();
		ListView lv = lista(a.getWindow().getDecorView());
		int pos = -1;
		for (int i = 0; i < lv.getCount(); i++)
			if (String.valueOf(lv.getItemAtPosition(i)).contains(testo)) { pos = i; break; }
		if (pos < 0) throw new AssertionError("'" + testo + "' non e' nella lista: " + righe(lv));
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
		ritorna(a);
	}

	static List<String> righe(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) l.add(String.valueOf(lv.getItemAtPosition(i)));
		return l;
	}

	static ListView lista(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView x = lista(((ViewGroup) v).getChildAt(i));
				if (x != null) return x;
			}
		return null;
	}

	/** Answers the yes/no question shown last. */
	public void conferma(boolean si) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing()) throw new AssertionError("nessuna domanda aperta; schermo: " + schermo());
		d.getButton(si ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		secondi(1);
	}

	/** The stand-in's rows for the query, once the running terminal has sent its queue (after the exit, as it left it). */
	public List<Object[]> sql(String q) throws Exception {
		if (g != null && MySQLiteHelper.myDataBase.isOpen()) inviata();
		return server.query(q);
	}

	/** The local database's rows for the query, as "a,b;c,d;". */
	public static String locale(String q) {
		Cursor c = MySQLiteHelper.myDataBase.rawQuery(q, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(i < c.getColumnCount() - 1 ? "," : ";");
		c.close();
		return s.toString();
	}

	/** Waits until the terminal has sent its queue to the stand-in (its local table coda_tx is empty). */
	public void inviata() { attendi(() -> locale("select count(*) from coda_tx").equals("0;"), 60); }

	/** Waits until the program's reading thread has read the board's stand-in anew (two more requests) while its
	 *  timers stand still (a tick with no new reading counts the machine as stopped), then lets its timer tick once. */
	public void letta() {
		int r = TexInputBoard.richieste;
		for (int i = 0; i < 500 && TexInputBoard.richieste < r + 2; i++) dormi(20);
		if (TexInputBoard.richieste < r + 2) throw new AssertionError("la scheda non e' stata letta");
		secondi(1);
	}

	/** Waits until the stand-in answers the query with the expected rows ("a,b;c,d;"). */
	public void server(String atteso, String q) throws Exception {
		StringBuilder s = new StringBuilder();
		for (int t = 0; t < 60; t++) {
			s.setLength(0);
			for (Object[] r : sql(q)) for (int i = 0; i < r.length; i++) s.append(r[i]).append(i < r.length - 1 ? "," : ";");
			if (s.toString().equals(atteso)) return;
			secondi(1);
		}
		org.junit.Assert.assertEquals(q, atteso, s.toString());
	}
}
