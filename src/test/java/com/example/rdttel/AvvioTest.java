package com.example.rdttel;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
