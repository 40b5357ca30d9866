package com.example.rdttel;

import static com.example.rdttel.Avvio.locale;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinissaggioTest {
	Avvio a;
	String macchina = "N8010";

	@After public void chiudi() { if (a != null) a.fine(); }

	Avvio avvia(int cliente, String... sql) throws Exception { return avvia(new String[0], cliente, sql); }

	/** Starts the finishing machine N8010 for the customer, after the statements on the server's stand-in. */
	Avvio avvia(String[] righe, int cliente, String... sql) throws Exception {
		System.setProperty("rdttel.rete", "127.0.0.");
		a = new Avvio(macchina, righe);
		a.sql("update sistema set cliente = " + cliente);
		for (String q : sql) a.sql(q);
		a.avvia();
		return a;
	}

	void funzione(String voce) { a.premi("Funzioni"); a.scegli(voce); }

	/** Ticks the boxes, types the digits on the keypad of the screen (a '|' moves to the next row), then presses OK and waits for it to close. */
	Activity tastiera(String cifre, String... spunte) {
		Activity f = a.aperta().get();
		for (String t : spunte) a.premi(f, t);
		for (char c : cifre.toCharArray()) tasto(f.getWindow().getDecorView(), c == '|' ? "\u2193" : String.valueOf(c)).performClick();
		a.premi(f, "OK");
		a.attendi(f::isFinishing, 60);
		a.ritorna(f);
		return f;
	}

	static View tasto(View v, String t) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(t)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View x = tasto(((ViewGroup) v).getChildAt(i), t);
				if (x != null) return x;
			}
		return null;
	}


	/** Waits for the rows the queue sends to the stand-in, then checks them. */
	void serverVale(String atteso, String q) throws Exception {
		for (int i = 0; i < 60 && !server(q).equals(atteso); i++) a.secondi(1);
		assertEquals(atteso, server(q));
	}

	String server(String q) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object[] r : a.sql(q)) { for (int i = 0; i < r.length; i++) s.append(r[i]).append(i < r.length - 1 ? "," : ";"); }
		return s.toString();
	}

	void turno() {
		funzione("Inizio/Fine turno");
		if (a.g.prm.cliente == clsParametri.cliCER) tastiera("1"); else a.scegli("ROSSI");
		a.conferma(true);
	}

	/** Shows the request, then answers yes. */
	void si(String atteso) {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		String t = d == null ? "" : String.valueOf(shadowOf(d).getMessage());
		assertTrue(t, t.contains(atteso));
		a.conferma(true);
	}

	void barcode(String s) {
		EditText e = (EditText) campo(a.main.getWindow().getDecorView());
		e.setText(s);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.attendi(() -> !a.g.isBarcode, 30);
		a.secondi(3);
	}

	static View campo(View v) {
		if (v instanceof EditText) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View x = campo(((ViewGroup) v).getChildAt(i));
				if (x != null) return x;
			}
		return null;
	}

	static final String DM = "select dsp_rep, dsp_num, dsp_prg, lavorazione, macchina, addetto, dt_fine is null from disp_macchina";

	@Test public void cliente3InizioUnaDisposizioneEFine() throws Exception {
		avvia(3);
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("F654321.2");
		assertEquals("8010,F,654321,2,1,10;", locale("select macchina,rep,num,prg,progressivo,lavorazione from dati_dsp_fin"));
		serverVale("F,654321,2,10,8010,0001,true;", DM);
		assertTrue(a.schermo(), a.schermo().contains("F654321.2"));
		funzione("Inizio disposizione");
		tastiera("654321|1");
		a.scegli("F654321 ");
		si("F654321");
		serverVale("F,654321,1,20,8010,0001,true;F,654321,2,10,8010,0001,false;", DM + " order by dsp_prg");
		funzione("Fine disposizione");
		si("654321");
		a.secondi(2);
		assertEquals("", locale("select num from dati_dsp_fin"));
		serverVale("F,654321,1,20,8010,0001,false;", DM + " where dsp_prg = 1");
		assertTrue(a.schermo().contains("Nessuna disposizione in lavoro"));
	}

	@Test public void cliente2PiuDisposizioniDallaLista204() throws Exception {
		avvia(2);
		funzione("Inizio disposizione");
		tastiera("654321|1");
		a.scegli("R654321");
		si("R654321");
		serverVale("R,654321,1,30,8010,0000,true;", DM);
		assertEquals("R,654321,1;", locale("select rep,num,prg from dati_dsp_fin"));
	}

	@Test public void cliente3BarcodeLavorazioneNonPrevista() throws Exception {
		avvia(3);
		turno();
		barcode("F12345678002");
		si("Lavorazione non prevista");
		a.scegli("FISSAGGIO");
		si("FISSAGGIO");
		serverVale("F,12345678,2,20,8010,0001,true;", DM);
		assertEquals("F,12345678,2,20;", locale("select rep,num,prg,lavorazione from dati_dsp_fin"));
	}

	@Test public void cliente1TaraPesoRistampa() throws Exception {
		avvia(1);
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Tara");
		tastiera("3");
		si("F654321.2 = 3");
		assertEquals("300;", locale("select carrello from dati_dsp_fin"));
		funzione("Peso collo");
		tastiera("80");
		si("77");
		serverVale("2,1,77.0,3.0;", "select flg_gest, pezza, chili, tara from disp_pezze where dsp_num = 654321");
		a.sql("update disp_pezze set flg_gest = '0' where dsp_num = 654321");
		funzione("Ristampa cartellino collo");
		si("1");
		serverVale("2;", "select flg_gest from disp_pezze where dsp_num = 654321");
	}

	@Test public void cliente3LavorazioneNonPrevista() throws Exception {
		avvia(3);
		turno();
		funzione("Lavorazione non prevista");
		tastiera("654321|2");
		a.scegli("ASCIUGATURA");
		si("654321");
		serverVale("F,654321,2,30,8010,0001,true;", DM);
	}

	@Test public void fineTurnoUnOraDopo() throws Exception {
		avvia(new String[]{"DDMM", "0,1", "3", "N", "S", "S"}, 3);
		turno();
		a.premi("Utilità");
		a.scegli("1 ora");
		si("1 ora");
		assertTrue(a.schermo(), a.schermo().contains("06:00-15:00"));
	}

	/** Picks a row of the list ActivityMain opened, once the list's timer has filled it. */
	void scegliPoi(String testo) {
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		a.attendi(() -> Avvio.righe(lv).stream().anyMatch(r -> r.contains(testo)), 60);
		for (int i = 0; i < lv.getCount(); i++)
			if (String.valueOf(lv.getItemAtPosition(i)).contains(testo)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				a.ritorna(l);
				return;
			}
		fail(testo + " non in " + Avvio.righe(lv));
	}

	@Test public void cliente3PezzeSdoppiamentoECavalletto() throws Exception {
		avvia(3);
		turno();
		barcode("F22222222001");
		serverVale("F,22222222,1,10,8010,0001,true;", DM);
		funzione("Inizio carrello in uscita");
		scegliPoi("102");
		tastiera("40");
		si("40");
		serverVale("8010,40.0;", "select macchina, fuoriMisura from disp_pezze where pezza = 102 and flg_gest <> '2'");
		funzione("Fine carrello in uscita");
		Activity f = a.aperta().get();
		((EditText) campo(f.getWindow().getDecorView())).setText("C12");
		a.premi(f, "OK");
		a.ritorna(f);
		si("C12");
		serverVale("1,C12;", "select changeCavalletto, cavalletto from disp_macchina");
	}

	@Test public void cliente1ColliEControlli() throws Exception {
		avvia(1);
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Peso collo");
		tastiera("80");
		si("80");
		a.sql("insert into disp_controlli values ('01', 'F', 654321, 2, 8010, CAST(CURRENT_TIMESTAMP AS TIMESTAMP(0)), '0001', 1, 1, 2, 3, 4, 5, 6)");
		a.premi("Controlli");
		scegliPoi("");
		Activity f = a.aperta().get();
		tasto(f.getWindow().getDecorView(), "7").performClick();
		a.premi(f, "OK");
		a.ritorna(f);
		si("");
		serverVale("1.07,2.0;", "select val1, val2 from disp_controlli");
		ActivityMain.txtTitolo.performClick();
		a.secondi(1);
		scegliPoi("1");
		f = a.aperta().get();
		a.premi(f, a.g.nomi[108]);
		a.premi(f, a.g.nomi[108]);
		a.premi(f, a.g.nomi[104]);
		a.ritorna(f);
		si("Cancellazione Collo");
		serverVale("", "select * from disp_pezze where dsp_num = 654321");
	}

	@Test public void cliente3MetriDisposizione() throws Exception {
		avvia(3);
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		ActivityMain.imgMtFin.performClick();
		Intent i = shadowOf(a.main).getNextStartedActivity();
		Activity f = org.robolectric.Robolectric.buildActivity(ActivityFunzioni.class, i).setup().get();
		for (char c : "321".toCharArray()) tasto(f.getWindow().getDecorView(), String.valueOf(c)).performClick();
		a.secondi(2);
		assertTrue(Avvio.testi(f.getWindow().getDecorView()).contains("disp. F654321.2 (Metri 250.0) :"));
		a.premi(f, "OK");
		a.secondi(2);
		funzione("Fine disposizione");
		si("654321");
		a.secondi(2);
		serverVale("321.0;", "select metri from disp_macchina");
	}

	static int portaLibera() throws Exception { try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { return s.getLocalPort(); } }

	@Test public void cliente1PesoDallaBilancia() throws Exception {
		threadPeso.PORTA = portaLibera();
		try (stubs.ScaleServer bil = new stubs.ScaleServer("127.0.0.7", threadPeso.PORTA, 52.5f)) {
			avvia(1, "update macchine set address_bilancia = 7 where macchina = 8010");
			turno();
			funzione("Inizio disposizione");
			tastiera("654321|2");
			si("654321");
			funzione("Peso collo");
			Activity f = a.aperta().get();
			a.attendi(() -> Avvio.testi(f.getWindow().getDecorView()).contains("52.5"), 15);
			a.premi(f, "OK");
			a.attendi(f::isFinishing, 15);
			a.ritorna(f);
			si("51");
			assertEquals(1, bil.richieste);
			serverVale("51.0,1.5;", "select chili, tara from disp_pezze where dsp_num = 654321");
		}
	}

	@Test public void cliente2MetriDalContatoreElap() throws Exception {
		threadElapTCPIP.PORTA = portaLibera();
		try (stubs.ElapServer elap = new stubs.ElapServer("127.0.0.9", threadElapTCPIP.PORTA)) {
			elap.metri = 1000;
			avvia(2, "update macchine set address_bilancia = 9 where macchina = 8010");
			turno();
			funzione("Inizio disposizione");
			tastiera("654321|2");
			si("654321");
			elap.metri = 1234;
			a.attendi(() -> a.g.macSel.lstDspFin.get(0).metri == 1234f, 20);
			a.secondi(1);
			assertTrue(a.schermo(), a.schermo().contains("1234.0 / 250.0"));
			assertTrue(elap.richieste > 0);
		}
	}

	/** The counter rises by a step at each reading of the ELAP stand-in, one tick a reading: running; then still: stopped. */
	@Test public void cliente2MarciaEFermoDalContatoreElap() throws Exception {
		threadElapTCPIP.PORTA = portaLibera();
		try (stubs.ElapServer elap = new stubs.ElapServer("127.0.0.9", threadElapTCPIP.PORTA)) {
			elap.metri = 5000;
			avvia(2, "update macchine set address_bilancia = 9 where macchina = 8010");
			turno();
			funzione("Inizio disposizione");
			tastiera("654321|2");
			si("654321");
			serverVale("0,true;", "select cau_id, dt_fine is null from fermate");
			for (float m = 5025; m <= 5100; m += 25) {
				elap.metri = m;
				for (int i = 0; i < 250 && a.g.macSel.valNew != m; i++) Avvio.dormi(20);
				a.secondi(1);
			}
			assertTrue(a.schermo(), a.schermo().contains("Macchina in marcia") && a.schermo().contains("5100.0 / 250.0"));
			int r = elap.richieste;
			a.attendi(() -> elap.richieste > r + 2 && a.schermo().contains("Stop manuale"), 30);
			serverVale("0,false;0,true;", "select cau_id, dt_fine is null from fermate order by dt_inizio");
			funzione("Fine disposizione");
			si("654321");
			serverVale("true,true,false;", "select tempo_produz > 0, tempo_ferma > 0, dt_fine is null from disp_macchina");
		}
	}

	@Test public void cliente1Linea12DueStazioni() throws Exception {
		macchina = "N12";
		avvia(new String[]{"DDMM", "0,1", "122", "N", "S", "N"}, 1,
				"insert into macchine (macchina, descrizione, gruppo, ditta, reparto, sta_id) values (12, 'LINEA 12', '1', '01', 'F', 1)",
				"insert into postazioni_macchine (macchina, rotolo) values (12, 40)",
				"insert into riep_turni (macchina, giorno, tur_id, addetto, dt_inizio, ditta2) values (12, CURRENT_DATE, '1', 2, CURRENT_TIMESTAMP, '11 ')",
				"insert into riep_turni (macchina, giorno, tur_id, addetto, dt_inizio, ditta2) values (12, CURRENT_DATE, '1', 4, CURRENT_TIMESTAMP, ' 1 ')");
		a.secondi(2);
		serverVale("2,   ;4, 1 ;", "select addetto, ditta2 from riep_turni order by addetto");
		funzione("Inizio/Fine turno");
		Activity l = a.aperta().get();
		a.attendi(l::isFinishing, 60);
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("Inizio/Fine turno"));
		a.sql("update riep_turni set dt_fine = CURRENT_TIMESTAMP where ditta2 = ' 1 '");
		funzione("Inizio/Fine turno");
		scegliPoi("ROSSI");
		a.conferma(true);
		a.attendi(() -> a.g.macSel.collo == 40, 60);
		serverVale("1,11 ;", "select addetto, ditta2 from riep_turni where addetto = 1");
	}

	@Test public void cliente2MetriDalPlc() throws Exception {
		avvia(2, "update macchine set address_bilancia = 255, metri_plc = 777 where macchina = 8010");
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		long fine = System.currentTimeMillis() + 65000;
		while (a.g.macSel.lstDspFin.get(0).metri != 777f && System.currentTimeMillis() < fine) a.secondi(1);
		a.secondi(1);
		assertTrue(a.schermo(), a.schermo().contains("777.0 / 250.0"));
		funzione("Fine disposizione");
		si("654321");
		a.secondi(2);
		serverVale("0.0,false;", "select metri, dt_fine is null from disp_macchina");
	}

	@Test public void cliente2RepartoRSceglieLaLavorazione() throws Exception {
		avvia(2);
		barcode("R00654321001");
		a.scegli("FISSAGGIO");
		si("R654321");
		serverVale("R,654321,1,20,8010,0000,true;", DM);
	}

	@Test public void cliente2DisposizioneEsceDallaMacchinaPerLunghezza() throws Exception {
		threadElapTCPIP.PORTA = portaLibera();
		try (stubs.ElapServer elap = new stubs.ElapServer("127.0.0.9", threadElapTCPIP.PORTA)) {
			elap.metri = 1000;
			avvia(2, "update macchine set address_bilancia = 9, lunghezza = 20 where macchina = 8010");
			turno();
			funzione("Inizio disposizione");
			tastiera("654321|2");
			si("654321");
			funzione("Fine disposizione");
			si("654321");
			a.secondi(2);
			serverVale("9,true;", "select flg_gest, dt_fine is null from disp_macchina");
			elap.metri = 1030;
			a.attendi(() -> a.g.macSel.lstDspFinUsc.isEmpty(), 20);
			a.secondi(2);
			serverVale("0,false;", "select flg_gest, dt_fine is null from disp_macchina");
		}
	}

	@Test public void cliente3PiuDisposizioniInProduzione() throws Exception {
		avvia(3, "update macchine set jigger = 'S' where macchina = 8010");
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Inizio disposizione");
		tastiera("654321|1");
		a.scegli("F654321 ");
		si("F654321");
		serverVale("F,654321,1,20,8010,0001,true;F,654321,2,10,8010,0001,true;", DM + " order by dsp_prg");
		ActivityMain.txtPezza.performClick();
		Intent i = shadowOf(a.main).getNextStartedActivity();
		List<String> t = Avvio.testi(org.robolectric.Robolectric.buildActivity(ActivityFunzioni.class, i).setup().get().getWindow().getDecorView());
		assertTrue(t.toString(), t.contains("F654321.2") && t.contains("F654321") && t.contains("GIALLO") && t.contains("VERDE"));
	}

	@Test public void cliente1FineDisposizioneConNota() throws Exception {
		avvia(1);
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Peso collo");
		tastiera("80");
		si("Collo 1");
		funzione("Fine disposizione");
		Activity f = a.aperta().get();
		((EditText) campo(f.getWindow().getDecorView())).setText("FINE OK");
		a.premi(f, "OK");
		a.ritorna(f);
		si("F654321.2");
		a.secondi(2);
		serverVale("7,FINE OK,false;", "select flg_gest, commento, dt_fine is null from disp_macchina");
		serverVale("8010,false;", "select macchina, fine is null from disp_packingList");
		assertEquals("", locale("select num from dati_dsp_fin"));
	}

	@Test public void cliente3ControlliConPiuDisposizioni() throws Exception {
		avvia(3, "update macchine set jigger = 'S' where macchina = 8010");
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Inizio disposizione");
		tastiera("654321|1");
		a.scegli("F654321 ");
		si("F654321");
		funzione("Controlli");
		tastiera("|");
		String d = a.g.cod_dsp_fin("F", "654321", a.g.macSel.lstDspFin.get(1).prg);
		tastiera("12|3");
		si("Controlli " + a.g.nomi[137] + " " + d);
		serverVale("F,654321," + (d.endsWith(".2") ? 2 : 1) + ",8010,0001,1,12.0,3.0,0.0;", "select dsp_rep, dsp_num, dsp_prg, macchina, addetto, pezza, val1, val2, val3 from disp_controlli");
	}

	@Test public void cliente1NoStampaColliEPackingListERistampa() throws Exception {
		avvia(1);
		turno();
		funzione("Stampa Report");
		assertEquals("Nessun packing list da ristampare", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("No stampa cartellini colli");
		si("No stampa cartellini colli");
		funzione("Peso collo");
		tastiera("80");
		si("80");
		serverVale("1;", "select flg_gest from disp_pezze where dsp_num = 654321");
		funzione("No stampa Packing List cliente");
		si("No stampa Packing List cliente");
		funzione("Fine disposizione");
		Activity f = a.aperta().get();
		a.premi(f, "OK");
		a.ritorna(f);
		si("F654321.2");
		serverVale("3,false;", "select flg_gest, dt_fine is null from disp_macchina");
		assertEquals("", locale("select num from dati_dsp_fin"));
		funzione("Stampa Report");
		si("F654321.2");
		serverVale("6;", "select flg_gest from disp_macchina");
	}

	/** A process text with an apostrophe, an order with its piece: the start is kept and sent with that piece. */
	@Test public void cliente3InizioConApostrofoEPezza() throws Exception {
		avvia(3, "update lavorazioni set descrizione = 'RAMATURA D''ARIA' where lavorazione = 10",
				"update disposizioni set pezza = 7 where dsp_num = 654321 and dsp_prg = 2");
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("F654321.2");
		assertEquals("7,RAMATURA D'ARIA;", locale("select pezza, lavDescr from dati_dsp_fin"));
		serverVale("7;", "select pezza from disp_macchina");
	}

	/** Opens the newest package of the order in production, types the new gross weight and confirms it. */
	void modificaCollo(String lordo) {
		ActivityMain.txtTitolo.performClick();
		a.secondi(1);
		scegliPoi("");
		Activity f = a.aperta().get();
		for (char c : ("<<<<<" + lordo).toCharArray()) tasto(f.getWindow().getDecorView(), c == '<' ? "<-" : String.valueOf(c)).performClick();
		a.premi(f, "OK");
		a.ritorna(f);
		a.conferma(true);
	}

	/** A package of this shift but of an earlier row of the order, edited: the shift takes the change, not the row (um KG: metres are kilos). */
	@Test public void cliente1ModificaColloDiUnaRigaPrecedente() throws Exception {
		avvia(1, "update disposizioni set um = 'KG' where dsp_num = 654321");
		turno();
		String ora = a.g.get_datetime(System.currentTimeMillis(), true, true);
		a.attendi(() -> !a.g.get_datetime(System.currentTimeMillis(), true, true).equals(ora), 5);
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Peso collo");
		tastiera("80");
		si("78.5");
		a.sql("update disp_pezze set fine = PARSEDATETIME('" + a.g.macSel.datiTur.inizio + "', 'yyyyMMddHHmmss')");
		float chili = a.g.macSel.datiTur.chili, metri = a.g.macSel.datiTur.metri;
		modificaCollo("72");
		assertEquals(78.5, a.g.macSel.lstDspFin.get(0).metri, 0.01);
		assertEquals(chili - 8, a.g.macSel.datiTur.chili, 0.01);
		assertEquals(metri - 8, a.g.macSel.datiTur.metri, 0.01);
	}

	static final String PM = "select inviaScarto, chili, metri, rep, num, prg, coloreBianco from postazioni_macchine";

	@Test public void cliente3Scarto() throws Exception {
		avvia(3);
		turno();
		funzione("Stampa Cartellino Scarto");
		tastiera("5", "Bianco");
		si("5.0");
		serverVale("1,5.0,0.0,,0,0,1;", PM);
		a.sql("update postazioni_macchine set inviaScarto = 0");
		funzione("Stampa Cartellino Scarto");
		tastiera("12", a.g.nomi[307]);
		tastiera("654321");
		a.scegli("R654321");
		si("R654321");
		serverVale("1,12.0,0.0,R,654321,1,0;", PM);
	}
}
