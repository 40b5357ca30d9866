package com.example.rdttel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest {
	Avvio a;

	@After public void chiudi() { if (a != null) a.fine(); }

	@Test public void telaiMostranoLeMacchineDelServer() throws Exception {
		a = new Avvio("T1,T2").avvia();
		assertEquals(2, a.g.lstMac.size());
		assertTrue(a.g.isServerCollegato);
		a.controller.pause().stop().destroy();
		for (String t : new String[]{"I", "Turno", "TurnoCheck", "Moxa", "TurnoMaiano"})
			assertFalse(t, ((android.os.Handler) UtilitaTest.campo(a.main, "handler" + t)).hasCallbacks((Runnable) UtilitaTest.campo(a.main, "runnable" + t)));
	}

	/** Each kind of machine in line 1 of the configuration: its machines from the server, their buttons or selector, the labels. */
	@Test public void ogniTipoDiMacchinaMostraLeSueMacchine() throws Exception {
		String[][] casi = {
				{"T1,T2", "1", "1", "Pezza:"},
				{"F3", "2", "3 - FILATOIO", "Partita:"},
				{"N8010", "3", "8010 - RAMEUSE", "Disposiz.:"},
				{"P1,P2", "4", "1", "Turno:"},
				{"T1,S5", "1", "5", "Pezza:"}};
		for (String[] k : casi) {
			if (a != null) {
				a.fine();
				((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
			}
			a = new Avvio(k[0]).avvia();
			java.util.List<String> t = Avvio.testi(a.main.getWindow().getDecorView());
			assertEquals(t.toString(), k[0].split(",").length, a.g.lstMac.size());
			assertEquals(t.toString(), Integer.parseInt(k[1]), a.g.macSel.tipo);
			assertNotNull(t.toString(), a.vista(a.main, k[2]));
			assertTrue(t.toString(), t.contains(k[3]) && t.contains("Utilità") && t.contains("Funzioni"));
			assertEquals(t.toString(), a.g.macSel.datiTur.tur_id, t.get(t.indexOf("Turno:") + 1));
		}
		assertEquals(5, a.g.lstMac.get(1).tipo);
	}

	@Test public void riavvioAMetaTurnoRitrovaTurnoFermataEDisposizione() throws Exception {
		a = new Avvio("N8010").avvia();
		UtilitaTest.scansiona(a, "000001");
		UtilitaTest.scansiona(a, "F12345678001");
		UtilitaTest.scansiona(a, "003");
		clsMacchina m = a.g.macSel;
		String inizio = m.datiTur.inizio;
		assertEquals(3, m.datiFer.id);
		assertEquals(1, m.lstDspFin.size());
		UtilitaTest.riavvia(a);
		m = a.g.macSel;
		String t = a.schermo();
		assertEquals(inizio, m.datiTur.inizio);
		assertEquals(1, m.datiTur.add_id);
		assertEquals(3, m.datiFer.id);
		assertEquals("12345678", m.lstDspFin.get(0).num);
		assertTrue(t, t.contains("ROSSI MARIO") && t.contains("F12345678") && t.contains("GUASTO"));
	}

	/** The server accepts and never answers: on the start screen, with no machine yet, the flag, CONFIG and USCITA (no password asked, line 9) work. */
	@Test public void schermataDiAvvioSenzaRispostaDelServer() throws Exception {
		try (ServerSocket muto = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			a = new Avvio("T1,T2", "DDMM", "0,1", "3", "N", "N", "N");
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "TexMonMacchine.txt");
			// jTDS's loginTimeout=0 in line 2: the server stays silent for as long as the test runs, however slow the machine
			Files.writeString(f.toPath(), Files.readString(f.toPath()).replace(a.server.port() + "/RdtServer;instance=", muto.getLocalPort() + "/RdtServer;instance=;loginTimeout=0"));
			a.controller = Robolectric.buildActivity(ActivityMain.class).setup();
			a.main = a.controller.get();
			a.g = globals.getInstance();
			a.main.findViewById(costanti.BTN_LINGUA).performClick();
			a.scegli("INGLESE");
			assertEquals(R.drawable.flag_en, shadowOf(((ImageView) a.main.findViewById(costanti.BTN_LINGUA)).getDrawable()).getCreatedFromResId());
			a.premi("CONFIG");
			UtilitaTest.tasti(UtilitaTest.schermata(a), "\u2193", "<-", "4", "OK");
			assertEquals("4", Files.readAllLines(f.toPath()).get(6));
			assertNull(a.g.macSel);
			a.premi("USCITA");
			UtilitaTest.tasti(UtilitaTest.schermata(a), "OK");
			a.secondi(1);
			assertTrue(a.main.isFinishing());
		}
		a.attendi(() -> a.g.isDBLoaded, 30);	// the listener closed: the loading ends here, not in the next test
	}
}
