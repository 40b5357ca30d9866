package com.example.rdttel;

import static com.example.rdttel.Avvio.locale;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.TexInputBoard;

/** Inspection frame S5 beside loom T1: the loom's pieces queue for the frame. */
@RunWith(RobolectricTestRunner.class)
public class SpecolaTest {
	Avvio a;

	@After public void chiudi() { if (a != null) a.fine(); }

	/** As the process ends: the program's timers stop with it. */
	void ferma() throws Exception {
		a.fine();
		for (Field f : ActivityMain.class.getDeclaredFields())
			if (f.getType() == Handler.class && !Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				((Handler) f.get(a.main)).removeCallbacksAndMessages(null);
			}
	}


	void server(String atteso, String q) throws Exception { a.server(atteso, q); }

	void funzione(String voce) { a.premi("Funzioni"); a.scegli(voce); }

	void turno() { funzione("Inizio/Fine turno"); a.scegli("ROSSI MARIO"); a.conferma(true); }

	/** On T1,S5 loom T1 starts beam 11 with piece P1100001 (queued for the frame). */
	void inizioSubbio() throws Exception {
		System.setProperty("rdttel.rete", "127.0.0.");
		a = new Avvio("T1,S5").avvia();
		funzione("Inizio subbio");
		a.scegli("11");
		a.scegli("P1100001");
		a.conferma(true);
	}

	/** Piece P1100001 starts on loom T1 (queued for the frame); the terminal restarts; on S5 the shift and the next queued piece start. */
	void pezzaInAnalisi(boolean usb) throws Exception {
		inizioSubbio();
		ferma();
		a = usb ? new Avvio("T1,S5", "DDMM", "0,1", "3", "S", "S", "N") : new Avvio("T1,S5");
		if (usb) {
			TexInputBoard.collega();
			Robolectric.setupService(serviceUSB.class);
		}
		a.avvia();
		a.premi("5");
		turno();
		funzione("Inizio pezza");
		a.conferma(true);
	}

	/** In the defect-cause list (Difetto button, or list 115), picks the cause, adds +1 points as asked, confirms the points. */
	void causa(String descr, int piu) {
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		int pos = Avvio.righe(lv).indexOf(descr);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		for (int i = 0; i < piu; i++) a.premi(l, "+1");
		a.premi(l, descr + " Pt" + a.g.punti);
		a.ritorna(l);
		a.conferma(true);
	}

	/** A defect is keyed by its start to the second: two never start in the same second. */
	void difetto(String descr, int piu) { Avvio.dormi(1000); a.premi("Difetto"); causa(descr, piu); }

	String testo(android.widget.TextView t) { return t.getText().toString(); }

	@Test public void inizioEFinePezzaInCoda() throws Exception {
		pezzaInAnalisi(false);
		assertEquals("P1100001,5,ART00001,01;", locale("select pezza, specola, articolo, colore from dati_pezze_specola where densita = 30"));
		assertEquals("", locale("select * from cfg_pezze_specola"));
		assertEquals("P1100001", testo(ActivityMain.txtPezza));
		server("P1100001,5,ART00001,true;", "select pezza, specola, articolo, inizio > DATEADD('HOUR', -1, CURRENT_TIMESTAMP) from SP_dati_pezze");
		funzione("Fine pezza");
		a.conferma(true);
		assertEquals("", locale("select * from dati_pezze_specola"));
		server("true;", "select fine is not null from SP_dati_pezze where pezza = 'P1100001'");
		assertEquals("Nessuna pezza in analisi", testo(ActivityMain.txtPezza));
	}

	@Test public void difettoConPuntiEClassifica() throws Exception {
		pezzaInAnalisi(false);
		difetto("BARRA", 1);
		assertEquals("2,4,1;", locale("select cau_id, punti, aperto from dati_pezze_difetti where pezza = 'P1100001'"));
		server("2,2,4;", "select cau_id, tipo, punti from difetti_pezza where pezza = 'P1100001' and specola = '5'");
		a.secondi(2);
		assertEquals("4", testo(ActivityMain.txtPunti));
		assertEquals("1 (1)", testo(ActivityMain.txtClassifica));
		assertEquals("0/1", testo(ActivityMain.txtNrDifPez));
	}

	@Test public void fineCancellazioneECambioCausaDifetto() throws Exception {
		pezzaInAnalisi(false);
		difetto("BARRA", 0);
		difetto("TRAMA ROTTA", 0);
		difetto("NODO", 0);
		funzione("Fine difetto");
		a.scegli("BARRA");
		a.conferma(true);
		assertEquals("2,0;4,1;1,0;", locale("select cau_id, aperto from dati_pezze_difetti order by inizio"));
		funzione("Modifica difetto");
		a.scegli("NODO");
		causa("MACCHIA", 0);
		server("2;4;3;", "select cau_id from difetti_pezza order by dt_difetto");
		funzione("DEL");
		a.scegli("MACCHIA");
		a.conferma(true);
		server("2;4;", "select cau_id from difetti_pezza order by dt_difetto");
		a.premi("Funzioni");
		a.scegli("DEL");
		String righe = Avvio.righe(Avvio.lista(a.aperta().get().getWindow().getDecorView())).toString();
		assertTrue(righe, righe.contains("BARRA") && righe.contains("TRAMA ROTTA") && !righe.contains("MACCHIA"));
	}

	/** Without a restart the frame takes the loom's pieces; each carries the frame's worker and starts at 0 points. */
	@Test public void pezzeDelTelaioSenzaRiavvio() throws Exception {
		inizioSubbio();
		funzione("Cambio pezza");
		a.scegli("P1100002");
		a.conferma(true);
		a.premi("5");
		turno();
		funzione("Inizio pezza");
		a.conferma(true);
		assertEquals("P1100001", testo(ActivityMain.txtPezza));
		assertEquals("1;", locale("select addetto from dati_pezze_specola"));
		server("1;", "select addetto from SP_dati_pezze where pezza = 'P1100001'");
		difetto("BARRA", 1);
		funzione("Inizio pezza");
		a.conferma(true);
		assertEquals("P1100002", testo(ActivityMain.txtPezza));
		assertEquals("0", testo(ActivityMain.txtPunti));
	}

	/** A tirella made while the server gives no number queues for the frame under its temporary number; when the
	 *  server's number replaces it (198), the queued piece takes it too and the frame inspects it under that number. */
	@Test public void tirellaRinumerataInCodaAllaSpecola() throws Exception {
		inizioSubbio();
		a.sql("create table s2 as select * from sistema");
		a.sql("delete from sistema");
		funzione("Funzioni pezza");
		a.scegli("Tirella");
		Activity f = a.aperta().get();
		for (String t : new String[]{"<-", "<-", "<-", "<-", "3", "0", a.g.nomi[52]}) a.premi(f, t);
		a.ritorna(f);
		a.conferma(true);
		assertTrue(a.g.lstMac.get(0).datiPez.pezza.startsWith("T"));
		a.sql("insert into sistema select * from s2");
		a.attendi(() -> a.g.lstMac.get(0).datiPez.pezza.equals("9000001"), 300);
		assertEquals("P1100001;9000001;", locale("select pezza from cfg_pezze_specola order by rowid"));
		a.premi("5");
		turno();
		funzione("Inizio pezza");
		a.conferma(true);
		funzione("Inizio pezza");
		a.conferma(true);
		assertEquals("9000001", testo(ActivityMain.txtPezza));
		server("5,P1100001;", "select specola, pezza_madre from SP_dati_pezze where pezza = '9000001'");
	}

	@Test @Config(shadows = TexInputBoard.class)
	public void statiSpecolaEMetriAnalizzatiENo() throws Exception {
		pezzaInAnalisi(true);
		a.attendi(() -> a.g.USBattached, 20);
		a.g.itemSel = 0;
		a.main.onActivityResult(1006, Activity.RESULT_OK, null);
		TexInputBoard.encoder = 1000;
		a.letta();
		a.secondi(2);
		a.g.itemSel = 1;
		a.main.onActivityResult(1006, Activity.RESULT_OK, null);
		TexInputBoard.encoder = 2000;
		a.letta();
		a.secondi(2);
		a.g.itemSel = 2;
		a.main.onActivityResult(1006, Activity.RESULT_OK, null);
		TexInputBoard.encoder = 3000;
		a.letta();
		a.secondi(2);
		server("5.0,10.0;", "select mt_inizio, mt_fine from SP_dati_metri_non_anal where pezza = 'P1100001'");
		assertEquals(10.0f, a.g.macSel.datiPez.mtTotali, 0.01f);
		assertEquals(5.0f, a.g.macSel.datiPez.mtAnalizzati, 0.01f);
		assertEquals("5.0 / 10.0", testo(ActivityMain.txtMetriPez));
		funzione("Fine pezza");
		a.conferma(true);
		server("10.0,5.0;", "select mt_totali, mt_analizzati from SP_dati_pezze where pezza = 'P1100001'");
	}
}
