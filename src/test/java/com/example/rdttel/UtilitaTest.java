package com.example.rdttel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilitaTest {
	Avvio a;

	@After public void chiudi() throws Exception {
		if (a != null) a.fine();
		java.lang.reflect.Field f = ActivityMain.class.getDeclaredField("networkOk");
		f.setAccessible(true);
		f.set(null, true);
	}

	/** Waits in real time (the program reads the wall clock) while its timers run; a wait for second 0 allows two
	 *  minutes, as a busy machine may skip one. */
	static void finoA(Avvio a, java.util.function.BooleanSupplier c, int s) {
		long fine = System.currentTimeMillis() + s * 1000L;
		while (!c.getAsBoolean() && System.currentTimeMillis() < fine) a.secondi(1);
		assertTrue("condizione non raggiunta in " + s + " s", c.getAsBoolean());
	}

	/** The screen ActivityMain started last (also without a result), built as Android would. */
	static Activity schermata(Avvio a) {
		Intent i = shadowOf(a.main).getNextStartedActivity();
		assertNotNull("nessuna schermata; " + a.schermo(), i);
		Class<? extends Activity> c = i.getComponent().getClassName().endsWith("Lista") ? ActivityLista.class : ActivityFunzioni.class;
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void tasti(Activity s, String... t) {
		for (String x : t) Avvio.trova(s.getWindow().getDecorView(), x, true).performClick();
	}

	static void utilita(Avvio a, String voce) { a.premi("Utilità"); a.scegli(voce); }

	static void scansiona(Avvio a, String s) {
		ActivityMain.txtBarcode.setText(s);
		ActivityMain.txtBarcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.attendi(() -> !a.g.isBarcode, 30);
		a.secondi(2);
	}

	/** The process ends: its timers die with it; a new process starts from the same files. */
	static Avvio riavvia(Avvio a) throws Exception {
		try { a.controller.pause().stop(); } catch (Exception e) { }
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		Avvio.nuovoGlobals();
		return a.avvia();
	}

	static int righe(SQLiteDatabase db, String q) {
		Cursor c = db.rawQuery(q, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test public void parametriDelTerminaleEDellaMacchina() throws Exception {
		a = new Avvio("T1,T2").avvia();
		utilita(a, "Parametri");
		List<String> t = Avvio.testi(schermata(a).getWindow().getDecorView());
		assertEquals(t.toString(), "5", t.get(t.indexOf("Minuti invio dati:") + 1));
		assertEquals(t.toString(), "50", t.get(t.indexOf(a.g.myMsg(170)) + 1));
		assertEquals(t.toString(), "3", t.get(t.indexOf(a.g.myMsg(175)) + 1));
	}

	@Test public void fileDiConfigurazioneRiscrittoERilettoAlRiavvio() throws Exception {
		a = new Avvio("T1,T2", "DDMM", "0,1", "3", "N", "N", "N").avvia();
		utilita(a, "File di configurazione");
		Activity s = schermata(a);
		tasti(s, "\u2193", "\u2193", "<-", "<-", "OK");
		a.secondi(7);
		assertTrue(s.isFinishing());
		assertTrue("uscita per il riavvio", a.main.isFinishing());
		File f = new File(a.g.DB_PATH, "TexMonMacchine.txt");
		assertEquals("T1", Files.readAllLines(f.toPath()).get(0));
		riavvia(a);
		assertEquals(1, a.g.lstMac.size());
		assertNotNull(a.tasto(a.main, "1"));
		assertNull(a.tasto(a.main, "2"));
	}

	@Test public void fileDiLogMostratoECancellato() throws Exception {
		a = new Avvio("T1,T2").avvia();
		a.inviata();	// the queue went out: the connection to the server is in the log
		utilita(a, "File di log");
		Activity s = schermata(a);
		List<String> r = Avvio.righe(Avvio.lista(s.getWindow().getDecorView()));
		assertTrue(r.toString(), r.stream().anyMatch(x -> x.contains("Server Collegato")));
		tasti(s, "DEL");
		assertEquals("File di log cancellato", ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());
		utilita(a, "File di log");
		r = Avvio.righe(Avvio.lista(schermata(a).getWindow().getDecorView()));
		assertFalse(r.toString(), r.stream().anyMatch(x -> x.contains("Server Collegato")));
	}

	@Test public void bandieraPassaAllInglese() throws Exception {
		a = new Avvio("T1,T2").avvia();
		assertTrue(a.schermo().contains("Funzioni"));
		a.main.findViewById(costanti.BTN_LINGUA).performClick();
		a.secondi(1);
		a.scegli("INGLESE");
		String t = a.schermo();
		assertTrue(t, t.contains("Functions") && t.contains("Utilities") && !t.contains("Funzioni"));
		a.premi("Functions");
		List<String> r = Avvio.righe(Avvio.lista(a.aperta().get().getWindow().getDecorView()));
		assertEquals("Shift start/end", r.get(0));
	}

	@Test public void sceltaDellaMacchina() throws Exception {
		a = new Avvio("T1,T2").avvia();
		scansiona(a, "000001");
		assertTrue(a.schermo().contains("ROSSI MARIO"));
		a.premi("2");
		assertSame(a.g.lstMac.get(1), a.g.macSel);
		assertFalse(a.schermo(), a.schermo().contains("ROSSI MARIO"));
		a.premi("1");
		assertTrue(a.schermo().contains("ROSSI MARIO"));
		a.fine();
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		a = new Avvio("F3,F6").avvia();
		a.premi("3 - FILATOIO");
		a.scegli("FILATOIO 6");
		assertEquals("6", a.g.macSel.macchina);
		assertNotNull(a.schermo(), a.vista(a.main, "6 - FILATOIO 6"));
	}

	/** Loom and its inspection frame: the frame's screen keeps the machine buttons, its panels start below them as the loom's do. */
	@Test public void dalTelaioAllaSpecolaEIndietro() throws Exception {
		a = new Avvio("T1,S5").avvia();
		int y = ActivityMain.txtTurno.getTop();
		for (int giro = 0; giro < 2; giro++) {
			a.premi("5");
			assertEquals(a.schermo(), 5, a.g.macSel.tipo);
			assertTrue(a.schermo(), a.schermo().contains("Classifica:"));
			assertEquals(y, ActivityMain.txtTurno.getTop());
			assertEquals(Color.GREEN, ((ColorDrawable) a.tasto(a.main, "5").getBackground()).getColor());
			a.premi("1");
			assertEquals(a.schermo(), 1, a.g.macSel.tipo);
			assertTrue(a.schermo(), a.schermo().contains("Subbio:"));
		}
	}

	@Test public void uscitaConPasswordSalvaIDatiDiOgniMacchina() throws Exception {
		a = new Avvio("T1,T2").avvia();
		scansiona(a, "000001");
		utilita(a, "Uscita");
		Activity s = schermata(a);
		tasti(s, "1", "2", "3", "4", "OK");
		assertEquals("Password errata", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		tasti(s, "7", "1", "6", "2", "OK");
		assertTrue(s.isFinishing());
		a.secondi(8);
		assertTrue(a.main.isFinishing());
		assertFalse(MySQLiteHelper.myDataBase.isOpen());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.g.DB_PATH + MySQLiteHelper.DB_NAME, null, 0);
		assertEquals(2, righe(db, "select * from dati_fermate where fer_id = 4"));
		assertEquals(0, righe(db, "select * from dati_turni"));
		db.close();
		assertEquals(2, a.sql("select * from fermate_telaio where cau_id = 4").size());
		assertEquals(2, a.sql("select distinct telaio from riep_turni_telaio where dt_fine is not null").size());
		a.controller.pause().stop().destroy();
		assertTrue("il processo finisce", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test public void uscitaDallaFilaturaSenzaPasswordDaChiedere() throws Exception {
		a = new Avvio("F3", "DDMM", "0,1", "3", "N", "N", "N").avvia();
		utilita(a, "Uscita");
		tasti(schermata(a), "OK");
		a.secondi(8);
		assertTrue(a.main.isFinishing());
		assertFalse(MySQLiteHelper.myDataBase.isOpen());
	}

	@Test public void timerPrincipaleInviaIParzialiESegnalaLaRete() throws Exception {
		a = new Avvio("T1,T2").avvia();
		scansiona(a, "000001");
		ConnectivityManager cm = (ConnectivityManager) a.main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		long t0 = System.currentTimeMillis();
		a.g.tickUltimoInvioDati = t0 - 6 * 60000;
		finoA(a, () -> a.g.tickUltimoInvioDati >= t0, 130);
		a.secondi(2);
		List<Object[]> r = a.sql("select tempo_oss from riep_turni_telaio where telaio = '1' and addetto = 1");
		assertTrue(((Number) r.get(0)[0]).intValue() > 0);
		ImageView lampada = (ImageView) campo(a.main, "imgSocket");
		assertEquals(R.drawable.circle_blu, shadowOf(lampada.getDrawable()).getCreatedFromResId());
	}

	static Object campo(Object o, String nome) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test public void indietroEVolumeNonFannoNulla() throws Exception {
		a = new Avvio("T1,T2").avvia();
		a.main.onBackPressed();
		assertFalse(a.main.isFinishing());
		assertTrue(a.main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(a.main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
	}
}
