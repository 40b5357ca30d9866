package com.example.rdttel;

import static com.example.rdttel.Avvio.locale;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TexInputBoard;

/** Preparation: warper P1 (groups 101, 102), drawing-in P2 (beam 20), drawing-in without beams P3, warper without groups P4. */
@RunWith(RobolectricTestRunner.class)
public class PreparazioneTest {
	Avvio a;

	@After public void chiudi() { if (a != null) a.fine(); }

	void avvia(String... righe) throws Exception {
		System.setProperty("rdttel.rete", "127.0.0.");
		a = new Avvio("P1,P2,P3,P4", righe);
		if (righe.length > 3) {
			TexInputBoard.collega();
			Robolectric.setupService(serviceUSB.class);
		}
		a.avvia();
	}


	void server(String atteso, String q) throws Exception { a.server(atteso, q); }

	String messaggio() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()); }

	void funzione(String voce) { a.premi("Funzioni"); a.scegli(voce); }

	void turno() { funzione("Inizio/Fine turno"); a.scegli("ROSSI MARIO"); a.conferma(true); }

	void inizio(String voce) { turno(); funzione("Inizio gruppo/subbio"); a.scegli(voce); a.conferma(true); }

	void fase(String fase, String subbio) {
		funzione("Nuova fase");
		a.scegli(fase + " - ");
		if (subbio != null) a.scegli(subbio + " :");
		a.conferma(true);
	}

	/** Group 101 started and warping beam 21 (phase 2), then at phase 3 (winding). */
	void primoSubbioOrdito() { inizio("101 :"); fase("1", null); fase("2", "21"); fase("3", null); }

	/** Types the digits on the keypad screen ('|' moves to the next row), then OK. */
	void tastiera(String cifre) {
		Activity f = a.aperta().get();
		for (char c : cifre.toCharArray()) a.premi(f, c == '|' ? "\u2193" : String.valueOf(c));
		a.premi(f, "OK");
		a.ritorna(f);
	}

	/** Picks the row with the text in the list ActivityMain opened; returns the rows shown. */
	String scegliTra(String testo) {
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		List<String> r = Avvio.righe(lv);
		int pos = 0;
		while (!r.get(pos).contains(testo)) pos++;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		a.ritorna(l);
		return r.toString();
	}

	String testo(android.widget.TextView t) { return t.getText().toString(); }

	@Test public void inizioGruppoRifiutatoSeApertoONessunoSchedulato() throws Exception {
		avvia();
		inizio("101 :");
		assertEquals("101;", locale("select gruppo from dati_grp_ord where mac = '1'"));
		server("1;", "select in_orditura from OR_GRUPPI where gruppo = 101");
		server("1;", "select count(*) from OR_GRUPPI_DATI where gruppo = 101 and mac_id = 1 and dt_inizio is not null");
		assertTrue(testo(ActivityMain.txtLavoraz), testo(ActivityMain.txtLavoraz).startsWith("101"));
		assertEquals("ART00001", testo(ActivityMain.txtArtCol));
		funzione("Inizio gruppo/subbio");
		assertEquals("Gruppo in produzione", messaggio());
		a.premi("4");
		turno();
		funzione("Inizio gruppo/subbio");
		assertEquals("Nessun gruppo/subbio schedulato", messaggio());
	}

	@Test public void nuovaFaseConCausaleFuoriProduzione() throws Exception {
		avvia();
		inizio("101 :");
		fase("1", null);
		assertEquals("2;", locale("select fer_id from dati_fermate where macchina = '1'"));
		assertTrue(a.schermo().contains("CARICO CANTRA"));
		fase("2", "21");
		assertEquals("", locale("select fer_id from dati_fermate where macchina = '1'"));
		assertEquals("101 ORDITURA", testo(ActivityMain.txtLavoraz));
		server("1,101,0,true;2,101,21,false;", "select fase, gruppo, subbio, dt_fine is not null from OR_FASI_DATI order by fase");
		server("2,true;", "select cau_id, dt_fine is not null from fermate where macchina = '1'");
	}

	@Test public void fineGruppo() throws Exception {
		avvia();
		inizio("101 :");
		funzione("Fine gruppo/subbio");
		a.conferma(true);
		assertEquals("", locale("select * from dati_grp_ord"));
		server("1;", "select saldato from OR_GRUPPI where gruppo = 101");
		server("true;", "select dt_fine is not null from OR_GRUPPI_DATI where gruppo = 101");
		assertEquals("Nessun gruppo/subbio in produzione", testo(ActivityMain.txtLavoraz));
	}

	@Test public void sospensioneEFineSospensione() throws Exception {
		avvia();
		primoSubbioOrdito();
		funzione("Sospensione gruppo");
		a.conferma(true);
		server("1;", "select sospeso from OR_GRUPPI where gruppo = 101");
		server("true,false;", "select dt_iniz_sosp is not null, dt_fine_sosp is not null from OR_GRUPPI_DATI where gruppo = 101");
		assertNotEquals("", locale("select inizioSosp from dati_grp_ord where gruppo = '101'").replace(";", ""));
		assertEquals("Nessun gruppo/subbio in produzione", testo(ActivityMain.txtLavoraz));
		funzione("Fine sospensione gruppo");
		a.scegli("101 :");
		a.conferma(true);
		assertEquals("[22 : Articolo ART00001 - Fili 4800 - mt. 600]", scegliTra("22 :"));
		a.conferma(true);
		server("0;", "select sospeso from OR_GRUPPI where gruppo = 101");
		server("true;", "select dt_fine_sosp is not null from OR_GRUPPI_DATI where gruppo = 101");
		server("1;", "select count(*) from OR_FASI_DATI where fase = 2 and subbio = 22 and dt_fine is null");
		assertEquals(";", locale("select inizioSosp from dati_grp_ord where gruppo = '101'"));
	}

	@Test public void nuovoSubbioConMetri() throws Exception {
		avvia();
		primoSubbioOrdito();
		funzione("Nuovo subbio");
		tastiera("450");
		a.conferma(true);
		server("101,ART00001,4800,450.0,1;", "select gruppo, articolo, fili, metri, ordito from OR_GRUPPI_SUBBI where subbio = 24");
	}

	@Test public void subbiDelGruppoEGruppiSchedulati() throws Exception {
		avvia();
		inizio("101 :");
		ActivityMain.txtPezza.performClick();
		a.secondi(1);
		assertEquals("[21 : Articolo ART00001 - Fili 4800 - mt. 600, 22 : Articolo ART00001 - Fili 4800 - mt. 600]",
				Avvio.righe(Avvio.lista(a.aperta().get().getWindow().getDecorView())).toString());
		a.premi("Utilità");
		a.scegli("Gruppi/Subbi schedulati");
		String righe = Avvio.righe(Avvio.lista(a.aperta().get().getWindow().getDecorView())).toString();
		assertTrue(righe, righe.contains("102 : Subbio 23") && righe.contains("100 : Subbio 20") && !righe.contains("101 :"));
	}

	@Test public void subbioIncorsatriceConESenzaSubbi() throws Exception {
		avvia();
		a.premi("2");
		inizio("20 :");
		assertEquals("20,1;", locale("select subbio, subbiello from dati_sub_inc where macchina = '2'"));
		assertEquals("5;", locale("select fer_id from dati_fermate where macchina = '2'"));
		assertEquals("20/1", testo(ActivityMain.txtPezza));
		server("1;", "select count(*) from OR_INCORSATURA_DATI where mac_id = 2 and subbio = 20 and dt_fine is null");
		funzione("Inizio gruppo/subbio");
		assertEquals("Gruppo in produzione", messaggio());
		funzione("Fine gruppo/subbio");
		a.conferma(true);
		server("1;", "select incorsato from OR_GRUPPI_SUBBI where subbio = 20");
		server("true;", "select dt_fine is not null from OR_INCORSATURA_DATI where subbio = 20");
		assertEquals("", locale("select * from dati_sub_inc"));
		a.premi("3");
		turno();
		a.premi("Funzioni");
		a.scegli("Inizio gruppo/subbio");
		tastiera("123|450|2400");
		a.conferma(true);
		server("0,0,450.0,2400;", "select gruppo, ordito - 1, metri, fili from OR_GRUPPI_SUBBI where articolo = '000123CC'");
	}

	/** With the board, warper group 101 starts and reaches phase 2 on beam 21. */
	void gruppoInFase2() throws Exception {
		avvia("DDMM", "0,1", "3", "S", "S", "N");
		a.attendi(() -> a.g.USBattached, 20);
		inizio("101 :");
		fase("1", null);
		fase("2", "21");
	}

	@Test @Config(shadows = TexInputBoard.class)
	public void metriDallEncoderSulGruppo() throws Exception {
		gruppoInFase2();
		TexInputBoard.encoder = 1000;
		a.letta();
		a.secondi(2);
		assertEquals(5.0f, a.g.macSel.grp.dati.mt, 0.01f);
		assertTrue(testo(ActivityMain.txtMetriPez), testo(ActivityMain.txtMetriPez).startsWith("5.0"));
		funzione("Fine gruppo/subbio");
		a.conferma(true);
		server("5.0;", "select mt from OR_GRUPPI_DATI where gruppo = 101");
	}

	@Test public void salvataggioParzialeDellaMacchinaNonSelezionata() throws Exception {
		avvia();
		a.premi("2");
		inizio("20 :");
		a.premi("1");
		inizio("101 :");
		long t0 = System.currentTimeMillis();
		a.g.tickUltimoInvioDati = t0 - 6 * 60000;
		a.attendi(() -> a.g.tickUltimoInvioDati >= t0, 400);
		assertNotEquals("0;", locale("select tOss from dati_sub_inc where macchina = '2'"));
		server("true;", "select tempo_oss > 0 from OR_INCORSATURA_DATI where mac_id = 2");
	}

	@Test public void fineGruppoSenzaGruppoInProduzione() throws Exception {
		avvia();
		turno();
		funzione("Fine gruppo/subbio");
		assertEquals("Attenzione: Fase errata", messaggio());
	}

	@Test @Config(shadows = TexInputBoard.class)
	public void sospensioneConservaMetriETempiDelGruppo() throws Exception {
		gruppoInFase2();
		TexInputBoard.encoder += 1000;
		a.attendi(() -> a.g.macSel.grp.dati.mt > 0, 20);
		fase("3", null);
		int t = a.g.macSel.grp.dati.tOss;
		funzione("Sospensione gruppo");
		a.conferma(true);
		funzione("Fine sospensione gruppo");
		a.scegli("101 :");
		a.conferma(true);
		scegliTra("22 :");
		a.conferma(true);
		float m = a.g.macSel.grp.dati.mt;
		TexInputBoard.encoder += 1000;
		a.attendi(() -> a.g.macSel.grp.dati.mt > m, 20);
		funzione("Fine gruppo/subbio");
		a.conferma(true);
		server("10.0,true;", "select mt, tempo_oss >= " + t + " from OR_GRUPPI_DATI where gruppo = 101");
	}
}
