package com.example.rdttel;

import static org.junit.Assert.*;

import android.database.Cursor;

import stubs.ServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	Avvio a;

	@After public void chiudi() { if (a != null) a.fine(); }

	@Test public void inizioTurnoArrivaNellaTabellaDelServer() throws Exception {
		a = new Avvio("T1,T2").avvia();
		UtilitaTest.scansiona(a, "000001");
		a.attendi(() -> { try { return a.sql("select * from riep_turni_telaio where telaio = '1' and addetto = 1").size() == 1; } catch (Exception e) { return false; } }, 10);
		assertEquals(1, a.sql("select * from segnalazioni where seg_id = 202 and telaio = '1'").size());
	}

	@Test public void colServerFermoIRecordAttendonoEPoiPartono() throws Exception {
		a = new Avvio("T1,T2").avvia();
		int porta = a.server.port();
		a.server.stop();
		UtilitaTest.scansiona(a, "000001");
		a.secondi(3);
		Cursor c = MySQLiteHelper.myDataBase.rawQuery("select count(*) from coda_tx", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		assertTrue(n > 0);
		assertEquals(n, a.g.nrRecordDaTx);
		assertNotNull(a.schermo(), a.vista(a.main, String.valueOf(n)));
		a.server = new ServerStandIn(porta).start();
		UtilitaTest.finoA(a, () -> a.g.nrRecordDaTx == 0, 130);
		a.secondi(2);
		assertNotNull(a.schermo(), a.vista(a.main, "0"));
		assertEquals(1, a.sql("select * from segnalazioni where seg_id = 202 and telaio = '1'").size());
		assertTrue(a.g.isServerCollegato);
	}

	@Test public void numeroDiOrdineLettoRiportaISuoiDati() throws Exception {
		a = new Avvio("N8010").avvia();
		UtilitaTest.scansiona(a, "F12345678001");
		a.secondi(3);
		assertEquals(201, a.g.cmdBarcode);
		assertTrue(a.schermo(), a.schermo().contains("TESS01"));
	}
}
