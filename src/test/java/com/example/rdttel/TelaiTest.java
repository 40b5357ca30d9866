package com.example.rdttel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelaiTest {
	Avvio a;


	@After public void chiudi() { if (a != null) a.fine(); }

	/** Picks row n of the list ActivityMain opened last. */
	List<String> riga(int n) {
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		List<String> righe = Avvio.righe(lv);
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
		shadowOf(Looper.getMainLooper()).idle();
		a.ritorna(l);
		return righe;
	}

	void funzione(int n) { a.premi("Funzioni"); riga(n); }

	String locale(String q) {
		Cursor c = MySQLiteHelper.myDataBase.rawQuery(q, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) for (int i = 0; i < c.getColumnCount(); i++) s.append(i > 0 ? "," : s.length() > 0 ? ";" : "").append(c.getString(i));
		c.close();
		return s.toString();
	}

	Object server(String q) throws Exception { List<Object[]> r = a.sql(q); return r.isEmpty() ? null : r.get(0)[0]; }

	/** Types the digits on the keypad screen (a leading "<" first clears the field) and presses its OK key. */
	void tasti(Activity f, String cifre) {
		for (char c : (cifre.startsWith("<") ? "<<<<" + cifre.substring(1) : cifre).toCharArray()) tasto(f.getWindow().getDecorView(), c == '<' ? "<-" : String.valueOf(c)).performClick();
		a.premi(f, a.g.nomi[52]);
	}

	static android.view.View tasto(android.view.View v, String t) {
		if (v instanceof android.widget.Button && ((android.widget.Button) v).getText().toString().equals(t)) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View x = tasto(((android.view.ViewGroup) v).getChildAt(i), t);
				if (x != null) return x;
			}
		return null;
	}

	/** The screen ActivityMain opened without waiting for a result. */
	Activity schermata() {
		android.content.Intent i = shadowOf(a.main).getNextStartedActivity();
		assertNotNull("nessuna schermata aperta", i);
		try {
			return org.robolectric.Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) { throw new RuntimeException(e); }
	}

	void inizia() { funzione(4); riga(0); riga(0); a.conferma(true); a.secondi(3); }

	@Test public void inizioSubbio() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		assertTrue(a.schermo().contains("P1100001"));
		assertEquals("P1100001,11", locale("select pezza, subbio from dati_pezze_telaio"));
		assertEquals("1", server("select telaio from pezze where pezza='P1100001' and dt_inizio_prod is not null"));
		assertEquals(11, ((Number) server("select subbio from subbi_attrezzaggio where telaio='1' and dt_fine is not null")).intValue());
	}

	@Test public void cambioPezza() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		funzione(5); riga(0); a.conferma(true); a.secondi(3);
		assertTrue(a.schermo().contains("P1100002"));
		assertNotNull(server("select dt_fine_prod from pezze where pezza='P1100001'"));
		assertNotNull(server("select dt_inizio_prod from pezze where pezza='P1100002'"));
		funzione(5); riga(0); a.conferma(true); a.secondi(3);
		funzione(5);
		assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(a.g.nomi[30]));
		assertEquals("P1100003", locale("select pezza from dati_pezze_telaio"));
		assertNotNull(server("select dt_fine_prod from pezze where pezza='P1100002'"));
	}

	@Test public void finePezzaEFineSubbio() throws Exception {
		a = new Avvio("T3").avvia();
		inizia();
		funzione(7);
		a.conferma(true); a.secondi(2);
		a.conferma(true); a.secondi(3);
		assertTrue(a.schermo().contains(a.g.nomi[39]));
		assertEquals("", locale("select pezza from dati_pezze_telaio"));
		assertNotNull(server("select dt_fine_prod from pezze where pezza='P1300001'"));
		assertNotNull(server("select dt_inizio from subbi_attrezzaggio where telaio='3' and dt_fine is null"));
	}

	@Test public void partiteEDensitaTrama() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		funzione(6); riga(0);
		Activity f = schermata();
		tasti(f, "123");
		a.secondi(3);
		funzione(6); riga(3);
		f = a.aperta().get();
		tasti(f, "<32");
		a.ritorna(f);
		a.conferma(true); a.secondi(3);
		assertEquals(32.0, ((Number) server("select dens_reale from pezze where pezza='P1100001'")).doubleValue(), 0.01);
		assertTrue(String.valueOf(server("select partita_trama from pezze where pezza='P1100001'")).contains("123"));
		assertEquals("123", locale("select trama1 from dati_pezze_telaio").trim());
	}

	@Test public void utilita() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		a.premi("Utilità"); riga(5);
		assertTrue(Avvio.testi(schermata().getWindow().getDecorView()).contains("P1100001"));
		a.premi("Utilità"); riga(6);
		assertTrue(riga(0).get(0).startsWith("P1100002"));
		a.premi("Utilità"); riga(7);
		assertTrue(riga(0).get(0).startsWith("11 "));
		assertEquals(2, riga(0).size());
		a.sql("insert into pezze (pezza, telaio, subbio, ordine, articolo, variante, dt_iniz_prev, mt_teorici, dens_prev, nr_capi) values ('P1400001', '1', 14, 5003, 'ART00003', '01', CURRENT_TIMESTAMP, 90000, 25, 1)");
		a.premi("Utilità"); riga(8);
		a.conferma(true);
		a.attendi(() -> a.g.lstPezzeTel.stream().anyMatch(p -> p.pezza.equals("P1400001")), 30);
	}

	@Test public void subbioSospesoEPezzeNuoveDalServer() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		a.sql("update telai set anagrafiche = 91, anagraficheSubbio = 11 where telaio = '1'");
		a.attendi(() -> a.g.lstMac.get(0).datiPez.pezza.trim().isEmpty(), 300);
		a.secondi(3);
		assertNotNull(server("select dt_fine_prod from pezze where pezza='P1100001'"));
		assertEquals(0, ((Number) server("select anagrafiche from telai where telaio='1'")).intValue());
		assertFalse(a.g.lstPezzeTel.stream().anyMatch(p -> p.subbio == 11));
		assertNotNull(server("select dt_inizio from subbi_attrezzaggio where telaio='1' and dt_fine is null"));
		a.sql("insert into pezze (pezza, telaio, subbio, ordine, articolo, variante, dt_iniz_prev, mt_teorici, dens_prev, nr_capi) values ('P1400001', '1', 14, 5003, 'ART00003', '01', CURRENT_TIMESTAMP, 90000, 25, 1)");
		a.sql("update telai set anagrafiche = 11 where telaio = '1'");
		a.attendi(() -> a.g.lstPezzeTel.stream().anyMatch(p -> p.pezza.equals("P1400001")), 300);
	}

	@Test @org.robolectric.annotation.Config(shadows = stubs.TexInputBoard.class)
	public void sdoppiamentoETirellaConNumeroDalServer() throws Exception {
		a = new Avvio("T1,T2", "DDMM", "0,1", "3", "S", "N", "N");
		a.sql("update sistema set metri_sdopp = 1");
		org.robolectric.Robolectric.buildService(serviceUSB.class).create();
		a.avvia();
		stubs.TexInputBoard.ingressi = 0b111111;
		stubs.TexInputBoard.collega();
		a.attendi(() -> a.g.USBattached, 20);
		inizia();
		for (int i = 0; i < 18; i++) { stubs.TexInputBoard.contatori[0] += 40; a.letta(); }
		funzione(6); riga(2);
		a.conferma(true);
		a.attendi(() -> !a.g.lstMac.get(0).eseguiSdoppiamento, 60);	// done once the server's number has come
		assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("9000001"));
		assertEquals("P1100001", server("select pezza_madre from pezze where pezza = '9000001' and dt_fine_prod is not null"));
		assertEquals(1, ((Number) server("select count(*) from pezze where pezza = 'P1100001' and dt_fine_prod is null")).intValue());
		funzione(6); riga(1);
		Activity f = a.aperta().get();
		tasti(f, "<30");
		a.ritorna(f);
		a.attendi(() -> !a.g.pezza_sdopp.isEmpty(), 60);	// the server's number for the tirella has come
		a.conferma(true); a.secondi(3);
		assertFalse(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith(a.g.nomi[67]));
		assertTrue(a.schermo().contains("9000002"));
		assertEquals("9000002", locale("select pezza from dati_pezze_telaio where pezzaMadre = 'P1100001'"));
		assertEquals("T", server("select flg_tirella from pezze where pezza = '9000002' and pezza_madre = 'P1100001'"));
	}

	@Test public void pezzaProvvisoriaSostituitaDalServer() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		a.sql("create table s2 as select * from sistema");
		a.sql("delete from sistema");
		funzione(6); riga(1);
		Activity f = a.aperta().get();
		tasti(f, "<30");
		a.ritorna(f);
		a.conferma(true); a.secondi(3);
		String t = a.g.lstMac.get(0).datiPez.pezza;
		assertTrue(t, t.startsWith("T"));
		assertEquals("P1100001", server("select pezza_madre from pezze where pezza = '" + t + "'"));
		a.sql("insert into sistema select * from s2");
		a.attendi(() -> !a.g.lstMac.get(0).datiPez.pezza.startsWith("T"), 300);
		a.secondi(3);
		assertEquals("9000001", a.g.lstMac.get(0).datiPez.pezza);
		assertTrue(a.schermo().contains("9000001"));
		assertEquals("9000001", locale("select pezza from dati_pezze_telaio where pezzaMadre = 'P1100001'"));
		assertNull(server("select dt_inizio_prod from pezze where pezza = '" + t + "'"));
		funzione(7); a.conferma(true);
		a.server("P1100001,true,true;", "select pezza_madre, dt_inizio_prod is not null, dt_fine_prod is not null from pezze where pezza = '9000001'");
	}

	@Test public void subbioSospesoSuTelaioNonSelezionato() throws Exception {
		a = new Avvio("T1,T2").avvia();
		inizia();
		a.premi("2");
		inizia();
		a.premi("1");
		a.sql("update telai set anagrafiche = 91, anagraficheSubbio = 12 where telaio = '2'");
		a.attendi(() -> a.g.lstMac.get(1).datiPez.pezza.trim().isEmpty(), 300);
		a.server("2,true;", "select telaio, dt_inizio is not null from subbi_attrezzaggio where dt_fine is null");
		assertEquals("P1100001", a.g.lstMac.get(0).datiPez.pezza);
	}
}
