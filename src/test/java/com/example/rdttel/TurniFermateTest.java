package com.example.rdttel;

import static com.example.rdttel.Avvio.locale;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TurniFermateTest {
	Avvio a;
	final TimeZone tz0 = TimeZone.getDefault();

	/** Each test runs in its own sandbox (the program keeps state in statics): its JDBC drivers register there. */
	@Before public void prima() throws Exception {
		Class.forName("org.h2.Driver");
		Class.forName("net.sourceforge.jtds.jdbc.Driver");
	}

	@After public void chiudi() throws Exception {
		if (a != null) a.fine();
		TimeZone.setDefault(tz0);
		emulatore(false);
	}

	/** The clock of the terminal shows this time of day (minutes from midnight): its time zone moves, not the time. */
	void ora(int min) {
		while (LocalTime.now(ZoneOffset.UTC).getSecond() > 50) Avvio.dormi(200);
		LocalTime u = LocalTime.now(ZoneOffset.UTC);
		int off = ((min - u.getHour() * 60 - u.getMinute()) % 1440 + 1440) % 1440;
		if (off > 720) off -= 1440;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
	}

	/** Lets the main timer tick once per real second, prima before each tick, until a tick has run at second 0
	 *  of a minute (the clock it shows ends in :00; a busy machine may skip one, then the next minute's counts)
	 *  and the next tick has left it. */
	void minutoZero(Runnable prima) {
		int s0 = LocalTime.now().getSecond();
		boolean zero = false;
		for (int i = 0; i < 4000; i++) {
			Avvio.dormi(50);
			int s = LocalTime.now().getSecond();
			if (s == s0) continue;
			s0 = s;
			if (!zero) prima.run();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			boolean adesso = a.schermo().matches("(?s).*\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:00.*");
			if (zero && !adesso) break;
			zero |= adesso;
		}
		assertTrue("nessun tick al secondo 0", zero);
		a.secondi(3);
	}

	/** The build for the machine's emulator (costanti.EmulatoreMacchina) shows the machine's own functions (1006). */
	static void emulatore(boolean si) throws Exception {
		Field f = costanti.class.getDeclaredField("EmulatoreMacchina");
		f.setAccessible(true);
		f.get(null);
		Field uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		uf.setAccessible(true);
		sun.misc.Unsafe u = (sun.misc.Unsafe) uf.get(null);
		u.putObject(u.staticFieldBase(f), u.staticFieldOffset(f), Boolean.valueOf(si));
	}

	void riga(int n) {
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
		shadowOf(Looper.getMainLooper()).idle();
		a.ritorna(l);
	}

	void funzione(int n) { a.premi("Funzioni"); riga(n); }

	void password(String pw) {
		Activity f = a.aperta().get();
		for (char c : pw.toCharArray()) a.premi(f, String.valueOf(c));
		a.premi(f, a.g.nomi[52]);
		a.ritorna(f);
	}

	void barcode(String s) {
		ActivityMain.txtBarcode.setText(s);
		ActivityMain.txtBarcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.attendi(() -> !a.g.isBarcode, 30);
		a.secondi(2);
	}


	/** What the server's stand-in holds once the terminal has sent its queue. */
	String server(String q) throws Exception {
		a.attendi(() -> locale("select count(*) from coda_tx").equals("0;"), 60);
		StringBuilder s = new StringBuilder();
		for (Object[] r : a.sql(q)) for (int i = 0; i < r.length; i++) s.append(r[i]).append(i < r.length - 1 ? "," : ";");
		return s.toString();
	}

	@Config(instrumentedPackages = "sandbox1") @Test public void turnoDellAddetto() throws Exception {
		ora(600);
		a = new Avvio("T1,T2").avvia();
		funzione(0);
		a.scegli("BIANCHI");
		password("1234");
		a.conferma(true);
		a.secondi(3);
		assertEquals("2,BIANCHI LUCA;", locale("select add_id, add_descr from dati_turni where macchina = '1'"));
		assertEquals("2;", server("select addetto from riep_turni_telaio where telaio = '1' and dt_fine is null"));
		assertEquals("202;", server("select seg_id from segnalazioni where telaio = '1'"));
		assertTrue(a.schermo(), a.schermo().contains("BIANCHI LUCA"));
		barcode("000002");
		a.secondi(3);
		assertEquals("0;", locale("select add_id from dati_turni where macchina = '1'"));
		assertEquals("2,1;0,0;", server("select addetto, case when dt_fine is null then 0 else 1 end from riep_turni_telaio where telaio = '1' order by dt_inizio, addetto desc"));
		assertEquals("202;203;", server("select seg_id from segnalazioni where telaio = '1' order by seg_id"));
	}

	@Config(instrumentedPackages = "sandbox2") @Test public void turniDallOrario() throws Exception {
		ora(600);
		Avvio x = new Avvio("T1,T2");
		x.sql("delete from turni where giorno > dateadd('DAY', 3, current_date)");
		a = x.avvia();
		assertEquals("1,1;1,2;", locale("select tur_id, macchina from dati_turni order by macchina"));
		assertEquals("1,1;1,2;", server("select tur_id, telaio from riep_turni_telaio where dt_fine is null order by telaio"));
		assertTrue(a.schermo(), a.schermo().contains("06:00-14:00"));
		int prima = a.g.lstTurni.size();
		a.sql("insert into turni select '1', dateadd('DAY', x, current_date), 360, 840 from system_range(4, 9)");
		ora(840);
		a.secondi(5);
		assertEquals("2,1;2,2;", locale("select tur_id, macchina from dati_turni order by macchina"));
		assertEquals("1,1;1,2;", server("select tur_id, telaio from riep_turni_telaio where dt_fine is not null order by telaio"));
		assertEquals("2,1;2,2;", server("select tur_id, telaio from riep_turni_telaio where dt_fine is null order by telaio"));
		assertTrue(a.schermo(), a.schermo().contains("14:00-22:00"));
		a.attendi(() -> a.g.lstTurni.size() >= prima + 6, 120);	// the program's own download, in the background
		assertEquals(prima + 6, a.g.lstTurni.size());
	}

	/** The night shift (22:00-06:00) at 05:50 has 10 minutes left: its start is refused. */
	@Config(instrumentedPackages = "sandbox8") @Test public void inizioTurnoNottePocoPrimaDellaFine() throws Exception {
		ora(350);
		a = new Avvio("T1,T2").avvia();
		assertEquals("3", a.g.macSel.datiTur.tur_id);
		funzione(0);
		assertNull(shadowOf(a.main).getNextStartedActivityForResult());
		String m = String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(m, m.endsWith(" " + a.g.nomi[133]));
	}

	@Config(instrumentedPackages = "sandbox3") @Test public void fermateDelTelaio() throws Exception {
		emulatore(true);
		ora(600);
		a = new Avvio("T1,T2").avvia();
		a.premi(a.g.nomi[43]);
		riga(1);
		assertEquals("1,0;", locale("select macchina, fer_id from dati_fermate"));
		assertEquals("0;", server("select cau_id from fermate_telaio where telaio = '1' and dt_fine is null"));
		funzione(1);
		a.scegli("MANCANZA FILATO");
		a.conferma(true);
		assertEquals("1,9;", locale("select macchina, fer_id from dati_fermate"));
		assertEquals("0,1;9,0;", server("select cau_id, case when dt_fine is null then 0 else 1 end from fermate_telaio where telaio = '1' order by dt_inizio, cau_id"));
		Avvio.dormi(2500);
		a.secondi(1);
		long t = a.g.lstMac.get(0).datiFer.tempo;
		assertTrue(t >= 2);
		assertTrue(a.schermo(), a.schermo().contains("MANCANZA FILATO" + System.getProperty("line.separator") + a.g.format_tempo(t)));
		funzione(1);
		a.scegli("MANCANZA FILATO");
		a.conferma(true);
		assertEquals("", locale("select macchina, fer_id from dati_fermate"));
		assertEquals("", server("select cau_id from fermate_telaio where dt_fine is null"));
		a.premi(a.g.nomi[43]);
		riga(1);
		barcode("007");
		assertEquals("1,7;", locale("select macchina, fer_id from dati_fermate"));
		a.premi(a.g.nomi[43]);
		riga(0);
		assertEquals("", locale("select macchina, fer_id from dati_fermate"));
		assertEquals("0,1;9,1;0,1;7,1;", server("select cau_id, case when dt_fine is null then 0 else 1 end from fermate_telaio order by dt_inizio, cau_id"));
		assertEquals(4, a.g.lstMac.get(0).datiTur.nFer);
		assertEquals("4", ActivityMain.txtNrFer.getText().toString());
	}

	@Config(instrumentedPackages = "sandbox4") @Test public void fermateDelFinissaggioModificate() throws Exception {
		ora(600);
		a = new Avvio("N8010").avvia();
		assertEquals("1;", server("select tur_id from riep_turni where macchina = 8010 and dt_fine is null"));
		funzione(1);
		a.scegli("GUASTO");
		a.conferma(true);
		assertEquals("8010,3;", locale("select macchina, fer_id from dati_fermate"));
		barcode("003");
		assertEquals("", locale("select macchina, fer_id from dati_fermate"));
		assertEquals("3,1;", server("select cau_id, case when dt_fine is null then 0 else 1 end from fermate where macchina = '8010'"));
		a.premi(a.g.myMsg(79));
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		a.attendi(() -> Avvio.righe(lv).toString().contains("GUASTO"), 30);
		assertTrue(Avvio.righe(lv).toString(), Avvio.righe(lv).get(0).contains("GUASTO"));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		a.ritorna(l);
		a.scegli("MANCANZA PERSONALE");
		a.conferma(true);
		a.secondi(3);
		assertEquals("4,1;", server("select cau_id, case when dt_fine is null then 0 else 1 end from fermate where macchina = '8010'"));
	}

	@Config(instrumentedPackages = "sandbox5") @Test public void interventi() throws Exception {
		ora(600);
		a = new Avvio("T1,T2").avvia();
		funzione(2);
		a.scegli("BIANCHI");
		password("1234");
		a.scegli("MECCANICO");
		a.scegli("CUSCINETTO");
		a.conferma(true);
		assertEquals("1,1,2,2;", locale("select macchina, cau_id, sot_id, add_id from dati_interventi"));
		assertEquals("1,1,2,2;", server("select macchina, cau_id, sot_id, addetto from interventi where dt_fine is null"));
		funzione(2);
		a.scegli("GIALLI");
		a.scegli("LUBRIFICAZIONE");
		a.conferma(true);
		funzione(2);
		a.scegli("ROSSI");
		a.scegli("ELETTRICO");
		a.scegli("MOTORE");
		a.conferma(true);
		assertEquals("1;2;5;", locale("select add_id from dati_interventi order by add_id"));
		funzione(3);
		a.scegli("BIANCHI");
		password("1234");
		a.conferma(true);
		assertEquals("1;5;", locale("select add_id from dati_interventi order by add_id"));
		assertEquals("2;", server("select addetto from interventi where dt_fine is not null"));
		funzione(2);
		a.scegli("BIANCHI");
		password("1234");
		a.scegli("MECCANICO");
		a.scegli("CUSCINETTO");
		a.conferma(true);
		ora(840);
		a.secondi(5);
		assertEquals("5;", locale("select add_id from dati_interventi"));
		assertEquals("5;", server("select addetto from interventi where dt_fine is null"));
		assertEquals(1, a.g.lstMac.get(0).lstInterv.size());
	}

	@Config(instrumentedPackages = "sandbox6") @Test public void cambioAddettoDaAltroTerminale() throws Exception {
		ora(600);
		a = new Avvio("T1,T2").avvia();
		clsDatiTurno t = a.g.lstMac.get(1).datiTur;
		a.sql("update telai set propagaTipo = 94, propagaAddetto = '00004', propagaAddDescr = 'NERI PAOLO', propagaGiorno = '" + t.giorno
				+ "', propagaTurno = '" + t.tur_id + "' where telaio = '2'");
		minutoZero(() -> { });
		a.attendi(() -> locale("select add_id, add_descr from dati_turni where macchina = '2'").equals("4,NERI PAOLO;"), 60);
		assertEquals("4;", server("select addetto from riep_turni_telaio where telaio = '2' and dt_fine is null"));
		assertEquals("0;", server("select propagaTipo from telai where telaio = '2'"));
		assertEquals("0;", locale("select add_id from dati_turni where macchina = '1'"));
	}

	@Config(instrumentedPackages = "sandbox7") @Test public void cliente1() throws Exception {
		ora(23 * 60 + 55);
		Avvio x = new Avvio("N8010");
		x.sql("update sistema set cliente = 1");
		a = x.avvia();
		funzione(0);
		a.scegli("ROSSI");
		a.conferma(true);
		clsDatiTurno t = a.g.macSel.datiTur;
		assertEquals("1;", locale("select add_id from dati_turni"));
		assertEquals("1;", server("select addetto from riep_turni where macchina = 8010 and dt_fine is null"));
		String giorno = t.giorno;
		t.tOss = 120;
		ora(0);
		a.secondi(3);
		assertNotEquals(giorno, t.giorno);
		assertEquals(2, a.sql("select * from riep_turni where macchina = 8010 and addetto = 1").size());
		assertEquals("2;", server("select count(distinct giorno) from riep_turni where macchina = 8010"));
		View btn = a.main.findViewById(costanti.BTN_MAIANO);
		ora(1);
		minutoZero(() -> t.tOss = 488 * 60 + 30);
		assertEquals(View.VISIBLE, btn.getVisibility());
		btn.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		assertEquals(View.INVISIBLE, btn.getVisibility());
		assertEquals("1;", server("select addetto from riep_turni where macchina = 8010 and dt_fine is null"));
		minutoZero(() -> t.tOss = 496 * 60 + 30);
		assertEquals(View.VISIBLE, btn.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		assertEquals("", server("select addetto from riep_turni where macchina = 8010 and dt_fine is null"));
		assertEquals("", locale("select add_id from dati_turni"));
		assertEquals("", t.tur_id);
	}
}
