package com.example.rdttel;

import static org.junit.Assert.*;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest {
	Avvio a;

	@After public void chiudi() { if (a != null) a.fine(); }

	@Test public void telaiMostranoLeMacchineDelServer() throws Exception {
		a = new Avvio("T1,T2").avvia();
		System.out.println(a.schermo());
		assertEquals(2, a.g.lstMac.size());
		assertTrue(a.g.isServerCollegato);
	}

	/** Each kind of machine in line 1 of the configuration: its machines from the server, their buttons or selector, the labels. */
	@Test public void ogniTipoDiMacchinaMostraLeSueMacchine() throws Exception {
		String[][] casi = {
				{"T1,T2", "1", "1", "Turno:", "Pezza:"},
				{"F3", "2", "3 - FILATOIO", "Turno:", ""},
				{"N8010", "3", "8010 - RAMEUSE", "Turno:", ""},
				{"P1,P2", "4", "1", "Turno:", ""},
				{"T1,S5", "1", "5", "Turno:", ""}};
		for (String[] k : casi) {
			if (a != null) {
				a.fine();
				((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
			}
			a = new Avvio(k[0]).avvia();
			String t = a.schermo();
			System.out.println(k[0] + ": " + t);
			assertEquals(t, k[0].split(",").length, a.g.lstMac.size());
			assertEquals(t, Integer.parseInt(k[1]), a.g.macSel.tipo);
			assertNotNull(t, a.vista(a.main, k[2]));
			assertTrue(t, t.contains(k[3]) && t.contains(k[4]));
			assertTrue(t, t.contains(a.g.macSel.datiTur.tur_id));
		}
		assertEquals(5, a.g.lstMac.get(1).tipo);
	}

	@Test public void riavvioAMetaTurnoRitrovaTurnoFermataEPezza() throws Exception {
		a = new Avvio("T1,T2").avvia();
		UtilitaTest.scansiona(a, "000001");
		a.premi("Funzioni");
		a.scegli("Inizio subbio");
		a.scegli("11");
		a.scegli("P1100001");
		System.out.println(a.schermo());
		a.conferma(true);
		UtilitaTest.scansiona(a, "009");
		clsMacchina m = a.g.macSel;
		String inizio = m.datiTur.inizio;
		assertEquals("P1100001", m.datiPez.pezza);
		assertEquals(9, m.datiFer.id);
		UtilitaTest.riavvia(a);
		m = a.g.macSel;
		String t = a.schermo();
		assertEquals(inizio, m.datiTur.inizio);
		assertEquals(1, m.datiTur.add_id);
		assertEquals(9, m.datiFer.id);
		assertEquals("P1100001", m.datiPez.pezza);
		assertTrue(t, t.contains("ROSSI MARIO") && t.contains("P1100001") && t.contains("MANCANZA FILATO"));
	}
}
