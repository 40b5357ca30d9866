package com.example.rdttel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ModbusStandIn;
import stubs.TexInputBoard;

/** Spinning machine F3 (kind 2): device requests, their changes, doffing and the Moxa modules. */
@RunWith(RobolectricTestRunner.class)
public class FilaturaTest {
	static final String GIU = "\u2193", CANC = "<-";
	static final int LEVATA = 1, MARCIA = 2, TITOLO = 8, MULTI = 16, FNZ_LEVATA = 128;
	Avvio a;
	ModbusStandIn moxa;

	@After public void chiudi() {
		if (a != null) a.fine();
		if (moxa != null) {
			moxa.close();
			for (clsMacchina m : a.g.lstMac) for (clsModBus x : m.modBus) x.close();
			Avvio.dormi(500);
		}
	}

	/** F3 with the given signal bits, board (line 8: N none, S TexInput, M one Moxa at 127.0.0.1 with 4 inputs,
	 *  D two Moxa of 16 inputs, both at the one stand-in: the second reads inputs 16-31). */
	void avvia(int segnali, String scheda, String... sql) throws Exception {
		System.setProperty("rdttel.rete", "127.0.0.");
		if ("MD".contains(scheda)) moxa = new ModbusStandIn(clsModBus.porta = 15020 + (int) (Math.random() * 1000), 32);
		a = new Avvio("F3", "DDMM", "0,1", "3", scheda, "S", "N");
		a.sql("update macchine set segnali = " + segnali + ", moxa = '" + (scheda.equals("D") ? "1.16.1.16" : "1.4") + "' where mac_id = 3");
		for (String q : sql) a.sql(q);
		if (scheda.equals("S")) Robolectric.buildService(serviceUSB.class).create();	// Android starts it on startService
		a.avvia();
	}

	static String righe(Cursor c) {
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "," : "").append(c.getString(i));
			s.append(";");
		}
		c.close();
		return s.toString();
	}

	String locale(String q) { return righe(MySQLiteHelper.myDataBase.rawQuery(q, null)); }

	String server(String q) throws Exception {
		a.secondi(2);
		StringBuilder s = new StringBuilder();
		for (Object[] r : a.sql(q)) {
			for (int i = 0; i < r.length; i++) s.append(i > 0 ? "," : "").append(r[i]);
			s.append(";");
		}
		return s.toString();
	}

	void funzione(String voce) { a.premi("Funzioni"); a.scegli(voce); }

	/** Presses keys of an ActivityFunzioni screen. */
	void tasti(Activity f, String... t) {
		for (String s : t) {
			View v = tasto(f.getWindow().getDecorView(), s);
			assertNotNull(s + " in " + Avvio.testi(f.getWindow().getDecorView()), v);
			v.performClick();
		}
		a.secondi(1);
	}

	static View tasto(View v, String testo) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(testo)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View x = tasto(((ViewGroup) v).getChildAt(i), testo);
				if (x != null) return x;
			}
		return null;
	}

	void ok(Activity f) {
		a.premi(f, "OK");
		a.attendi(f::isFinishing, 60);
		a.ritorna(f);
	}

	/** Funzioni, Inizio disposizione: order number, heads (null: as offered), a tick box, the row of list 202, yes. */
	void inizia(String num, String teste, String spunta, String riga) {
		funzione("Inizio disposizione");
		Activity f = a.aperta().get();
		tasti(f, num.split(""));
		if (teste != null) { tasti(f, GIU, GIU, CANC, CANC); tasti(f, teste.split("")); }
		if (spunta != null) tasti(f, spunta);
		ok(f);
		if (riga != null) a.scegli(riga);
		a.conferma(true);
	}

	/** 5002/A on 20 heads, then 5001/B on the 28 left. */
	void dueDispositivi() {
		inizia("5002", "20", null, null);
		inizia("5001", null, null, "5001/B");
	}

	/** Screen 20 (several devices): moves down to the row and confirms it; gives the next screen. */
	Activity scegliDispositivo(int riga) {
		Activity f = a.aperta().get();
		for (int i = 0; i < riga; i++) tasti(f, GIU);
		ok(f);
		return a.aperta().get();
	}

	String messaggio() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	@Test public void inizioDispositivoNuovaRichiesta() throws Exception {
		avvia(MARCIA, "N");
		inizia("5002", "20", null, null);
		assertEquals("3,1,20;", locale("select macchina,dsr,out from dati_ric_fil"));
		assertEquals("5002,A,20,0;", locale("select dsp,sigla,out,tipo_kg from dati_dsp_fil"));
		assertEquals("1,20,null;", server("select dsr_id,out,dt_fine from richieste"));
		assertEquals("5002,A,20,1.0,1200.0;", server("select dsp_id,dsp_sigla,out,titolo,gr_rocca from richieste_dsp"));
		assertEquals("1;", server("select dsr_id from macchine where mac_id = 3"));
		assertTrue(a.schermo(), a.schermo().contains("5002/A"));
	}

	@Test public void secondoDispositivoDallaLista() throws Exception {
		avvia(MARCIA | MULTI, "N");
		dueDispositivi();
		assertEquals("3,1,48;", locale("select macchina,dsr,out from dati_ric_fil"));
		assertEquals("5001,B,28;5002,A,20;", locale("select dsp,sigla,out from dati_dsp_fil order by dsp"));
		assertEquals("1,48;", server("select dsr_id,out from richieste"));
		assertEquals("5001,B,28,true;5002,A,20,true;", server("select d.dsp_id,d.dsp_sigla,d.out,d.dt_inizio_ric = r.dt_inizio"
				+ " from richieste_dsp d join richieste r on r.dsr_id = d.dsr_id order by d.dsp_id"));
	}

	@Test public void inizioDaBarcode() throws Exception {
		avvia(MARCIA, "N");
		ActivityMain.txtBarcode.setText("A00005002001");
		ActivityMain.txtBarcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.attendi(() -> !a.g.isBarcode, 30);
		a.secondi(3);
		assertEquals("5002,A,48;", locale("select dsp,sigla,out from dati_dsp_fil"));
		assertEquals("1,48;", server("select dsr_id,out from richieste"));
		assertEquals("5002,A,48;", server("select dsp_id,dsp_sigla,out from richieste_dsp"));
		assertTrue(a.schermo().contains("5002/A"));
	}

	@Test public void fineDispositivi() throws Exception {
		avvia(MARCIA, "N");
		inizia("5002", null, null, null);
		funzione("Fine disposizione");
		a.conferma(true);
		assertEquals("", locale("select * from dati_ric_fil") + locale("select * from dati_dsp_fil"));
		assertEquals("1;", server("select count(*) from richieste where dt_fine is not null"));
		assertEquals("1;", server("select count(*) from richieste_dsp where dt_fine is not null"));
		assertTrue(a.schermo().contains("Nessuna disposizione in lavoro"));
	}

	@Test public void cambioTeste() throws Exception {
		avvia(MARCIA | MULTI, "N");
		dueDispositivi();
		funzione("Cambio numero teste");
		Activity f = scegliDispositivo(1);
		tasti(f, CANC, CANC, "3", "0");
		ok(f);
		assertTrue(messaggio(), messaggio().contains("Funzione non abilitata"));
		funzione("Cambio numero teste");
		f = scegliDispositivo(1);
		tasti(f, CANC, CANC, "2", "4");
		ok(f);
		a.conferma(true);
		assertEquals("48,true;44,false;", server("select out,dt_fine is not null from richieste order by dt_inizio"));
		assertEquals("5001,B,24;5002,A,20;", server("select dsp_id,dsp_sigla,out from richieste_dsp where dt_fine is null order by dsp_id"));
		assertEquals("5001,B,24;5002,A,20;", locale("select dsp,sigla,out from dati_dsp_fil order by dsp"));
	}

	@Test public void cambioTitolo() throws Exception {
		avvia(MARCIA | MULTI | TITOLO, "N");
		dueDispositivi();
		funzione("Modifica titolo");
		Activity f = scegliDispositivo(1);
		tasti(f, CANC, CANC, CANC, CANC, CANC, CANC, CANC, CANC, "2", "5");
		ok(f);
		a.conferma(true);
		assertEquals("5001,40.0;5002,1.0;", server("select dsp_id,titolo from richieste_dsp where dt_fine is null order by dsp_id"));
		assertEquals("5001,40;5002,1;", locale("select dsp,titolo from dati_dsp_fil order by dsp"));
	}

	@Test public void fineCampionatura() throws Exception {
		avvia(MARCIA, "N");
		inizia("5002", null, "Campionatura", null);
		assertEquals("2;", locale("select tipo_kg from dati_dsp_fil"));
		funzione("Produzione valida");
		a.conferma(true);
		assertEquals("2,true;0,false;", server("select tipo_kg,dt_fine is not null from richieste_dsp order by dt_inizio"));
		assertEquals("0;", locale("select tipo_kg from dati_dsp_fil"));
	}

	@Test public void levata() throws Exception {
		avvia(MARCIA | MULTI | FNZ_LEVATA, "N");
		dueDispositivi();
		funzione("Levata");
		Activity f = scegliDispositivo(1);
		tasti(f, CANC, CANC, "1", "0");
		ok(f);
		a.conferma(true);
		assertEquals("5001,B,2,15.0,10;", server("select dsp_id,dsp_sigla,out,rit_kg,rit_nroc from riep_turni_teste"));
		assertEquals("5001,15;", locale("select dsp,kg from dati_dsp_fil where kg > 0"));
	}

	@Test public void pesoRocca() throws Exception {
		avvia(MARCIA, "N");
		inizia("5002", null, null, null);
		funzione("Gr. rocca");
		Activity f = a.aperta().get();
		tasti(f, CANC, CANC, CANC, CANC, "1", "3", "5", "0");
		ok(f);
		a.conferma(true);
		assertEquals("1350.0;", server("select gr_rocca from richieste_dsp"));
		assertEquals("1350;", locale("select gr_rocca from dati_dsp_fil"));
	}

	@Test public void listaDispositivi() throws Exception {
		avvia(MARCIA | MULTI, "N");
		dueDispositivi();
		ActivityMain.txtPezza.performClick();
		Intent i = shadowOf(a.main).getNextStartedActivity();
		Activity f = Robolectric.buildActivity(ActivityFunzioni.class, i).setup().get();
		String s = String.join("|", Avvio.testi(f.getWindow().getDecorView()));
		assertTrue(s, s.contains("5002/A|L03|COT40|BIANCO|20") && s.contains("5001/B|L02|LANA28|ROSSO|28"));
	}

	@Config(shadows = TexInputBoard.class)
	@Test public void levataDaSegnale() throws Exception {
		TexInputBoard.ingressi = 1;		// inputs are active low: bit 0 set = no doffing
		TexInputBoard.contatori[0] = 0;
		TexInputBoard.collega();
		avvia(LEVATA | MARCIA, "S", "update sistema set sec_lev = 2");
		a.attendi(() -> a.g.USBattached, 20);
		inizia("5001", null, null, "5001/A");
		for (int i = 0; i < 5; i++) {
			TexInputBoard.contatori[0] += 56;
			a.letta();
		}
		TexInputBoard.ingressi = 0;
		a.letta();
		a.secondi(2);
		String r = server("select rit_mt,rit_kg from riep_turni_dsp where dsp_id = 5001");
		String[] v = r.split("[,;]");
		assertTrue(r, Float.parseFloat(v[0]) > 0);
		assertEquals(Float.parseFloat(v[0]) / 28, Float.parseFloat(v[1]), 0.01);
		a.attendi(() -> a.g.macSel.datiFer.id == clsMacchina.STATO_RIT, 30);	// doffing longer than sec_lev: late
	}

	int lampada() {
		try {
			Field f = ActivityMain.class.getDeclaredField("resTexInput");
			f.setAccessible(true);
			return f.getInt(a.main);
		} catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
	}

	/** Waits until the program has read each Moxa module once: a later change of an input is then a doffing. */
	void moduliLetti() throws Exception {
		Field f = clsModBus.class.getDeclaredField("letto");
		f.setAccessible(true);
		for (clsModBus m : a.g.macSel.modBus)
			a.attendi(() -> { try { return f.getBoolean(m); } catch (IllegalAccessException e) { throw new RuntimeException(e); } }, 60);
	}

	@Test public void moxaLampadaELevata() throws Exception {
		avvia(LEVATA | MARCIA | MULTI, "M");
		a.attendi(() -> lampada() == R.drawable.circle_green, 60);
		dueDispositivi();
		moduliLetti();
		moxa.set(1, true);		// machine 0: input 0 runs, input 1 doffs
		a.secondi(10);
		a.server("5001,B,42.0,28;5002,A,24.0,20;", "select dsp_id,dsp_sigla,rit_kg,rit_nroc from riep_turni_teste order by dsp_id");
		moxa.set(0, true);
		a.attendi(() -> a.g.macSel.datiFer.id == a.g.stato_marcia, 30);
		a.inviata();
		a.server("5001,B,42.0,28;5002,A,24.0,20;", "select dsp_id,dsp_sigla,rit_kg,rit_nroc from riep_turni_teste order by dsp_id");
		assertEquals(R.drawable.circle_green, lampada());
	}

	@Test public void moxaDueModuliLevata() throws Exception {
		avvia(MARCIA, "D");
		assertEquals(2, a.g.macSel.modBus.size());
		a.attendi(() -> lampada() == R.drawable.circle_green, 60);
		ActivityMain.txtBarcode.setText("A00005002001");
		ActivityMain.txtBarcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.attendi(() -> !a.g.macSel.ric.lstDspFil.isEmpty(), 30);
		moduliLetti();
		moxa.set(20, true);		// second module, its input 4: section 21
		a.secondi(10);
		a.server("21,5002,A,1.2,1;", "select out,dsp_id,dsp_sigla,rit_kg,rit_nroc from riep_turni_teste");
		assertEquals(R.drawable.circle_green, lampada());
	}

	@Test public void paginaMoxa() throws Exception {
		avvia(MARCIA, "M");
		moxa.set(2, true);
		a.attendi(() -> a.g.macSel.modBus.get(0).input[2], 30);
		a.premi("Utilità");
		a.scegli("Test segnali");
		Activity m = Robolectric.buildActivity(ActivityMoxa.class, shadowOf(a.main).getNextStartedActivity()).setup().get();
		a.secondi(1);
		String s = String.join("|", Avvio.testi(m.getWindow().getDecorView()));
		assertTrue(s, s.contains("Macchina 3 - 127.0.0.1:" + clsModBus.porta + "|0|1|2|3"));
		assertEquals(0xFF00FF00, ((ColorDrawable) a.vista(m, "2").getBackground()).getColor());
		assertEquals(0xFFCCCCCC, ((ColorDrawable) a.vista(m, "1").getBackground()).getColor());
	}
}
