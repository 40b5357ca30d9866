package com.example.rdttel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.TexInputBoard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TexInputBoard.class)
public class SchedaTexInputTest {
	Avvio a;


	@After public void chiudi() { if (a != null) a.fine(); }

	/** Looms T1,T2 with the TexInput board (line 8 "S"); Android creates the service ActivityMain starts. */
	void avvia() throws Exception {
		a = new Avvio("T1,T2", "DDMM", "0,1", "3", "S", "N", "N");
		Robolectric.buildService(serviceUSB.class).create();
		a.avvia();
	}

	void collega() {
		TexInputBoard.collega();
		a.attendi(() -> a.g.USBattached, 20);
		a.secondi(2);
	}

	void riga(int n) {
		Activity l = a.aperta().get();
		ListView lv = Avvio.lista(l.getWindow().getDecorView());
		lv.performItemClick(lv.getAdapter().getView(n, null, lv), n, n);
		shadowOf(Looper.getMainLooper()).idle();
		a.ritorna(l);
	}

	/** Runs for s seconds with loom 1 weaving 40 picks a second (the program drops jumps above 100). */
	void tesse(int s) {
		for (int i = 0; i < s; i++) { TexInputBoard.contatori[0] += 40; a.letta(); }
	}

	int lampada() throws Exception {
		java.lang.reflect.Field f = ActivityMain.class.getDeclaredField("resTexInput");
		f.setAccessible(true);
		return f.getInt(a.main);
	}

	String locale(String q) {
		Cursor c = MySQLiteHelper.myDataBase.rawQuery(q, null);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	@Test public void lampadaVerdeAlCollegamentoRossaAllaPerdita() throws Exception {
		avvia();
		a.secondi(5);
		assertEquals(clsMacchina.STATO_USB_KO, a.g.lstMac.get(0).datiFer.id);
		assertEquals(1, ((Number) a.sql("select count(*) from fermate_telaio where telaio = '1'").get(0)[0]).intValue());
		TexInputBoard.ingressi = 0b111111;
		collega();
		assertEquals(R.drawable.circle_green, lampada());
		for (clsMacchina t : a.g.lstMac) assertEquals(clsMacchina.STATO_USB_KO, t.datiFer.id);	// at rest: read as such, no cause of their own
		TexInputBoard.scollega();
		a.attendi(() -> !a.g.USBattached, 20);
		a.secondi(2);
		assertEquals(R.drawable.circle_red, lampada());
		assertEquals(clsMacchina.STATO_USB_KO, a.g.lstMac.get(0).datiFer.id);
		assertEquals("6", locale("select fer_id from dati_fermate where macchina = '1' order by fer_tick desc"));
	}

	@Test public void telaioMarciaMetriEFermataOrdito() throws Exception {
		avvia();
		TexInputBoard.ingressi = 0b111111;
		collega();
		a.premi("Funzioni"); riga(4); riga(0); riga(0); a.conferma(true);
		tesse(25);
		clsMacchina t1 = a.g.lstMac.get(0);
		assertEquals(a.g.stato_marcia, t1.datiFer.id);
		Matcher m = Pattern.compile("Metri: \\| ([0-9.]+) / 100").matcher(a.schermo());
		assertTrue(a.schermo(), m.find());
		assertTrue(a.schermo(), Float.parseFloat(m.group(1)) > 1.5);
		assertTrue(a.schermo().contains("Rese:"));
		clsMacchina t2 = a.g.lstMac.get(1);
		assertNotEquals(a.g.stato_marcia, t2.datiFer.id);
		assertTrue(a.schermo().contains(t2.datiFer.descr));

		TexInputBoard.ingressi = 0b111101;
		a.letta();
		a.secondi(2);
		assertEquals(1, t1.datiFer.id);
		assertTrue(a.schermo().contains(t1.datiFer.descr));
		assertEquals("1", locale("select fer_id from dati_fermate where macchina = '1' order by fer_tick desc"));
		a.secondi(3);
		assertEquals(1, ((Number) a.sql("select cau_id from fermate_telaio where telaio = '1' and dt_fine is null").get(0)[0]).intValue());

		TexInputBoard.ingressi = 0b111111;
		tesse(5);
		assertEquals(a.g.stato_marcia, t1.datiFer.id);
		a.secondi(3);
		assertTrue(a.sql("select dt_fine from fermate_telaio where telaio = '1' and cau_id = 1").get(0)[0] != null);
		TexInputBoard.ingressi = 0b111011;
		a.letta();
		a.secondi(1);
		assertEquals(clsMacchina.STATO_TRA, t1.datiFer.id);
	}

	@Test public void provaSegnaliMostraGliIngressi() throws Exception {
		avvia();
		collega();
		a.premi("Utilità"); riga(2);
		Intent i = shadowOf(a.main).getNextStartedActivity();
		assertEquals(ActivityTexInput.class.getName(), i.getComponent().getClassName());
		Activity s = Robolectric.buildActivity(ActivityTexInput.class, i).setup().get();
		TexInputBoard.ingressi = 0b100;
		TexInputBoard.contatori[1] = 1234;
		a.letta();
		a.secondi(1);
		List<String> t = Avvio.testi(s.getWindow().getDecorView());
		assertEquals("1", t.get(t.indexOf("0.2") + 1));
		assertEquals("0", t.get(t.indexOf("0.1") + 1));
		assertTrue(t.contains("1234"));
		TexInputBoard.ingressi = 0;
		a.letta();
		a.secondi(1);
		t = Avvio.testi(s.getWindow().getDecorView());
		assertEquals("0", t.get(t.indexOf("0.2") + 1));
	}
}
