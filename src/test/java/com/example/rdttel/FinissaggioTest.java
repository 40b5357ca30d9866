package com.example.rdttel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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

	@After public void chiudi() { if (a != null) a.fine(); }

	Avvio avvia(int cliente, String... righe) throws Exception {
		System.setProperty("rdttel.rete", "127.0.0.");
		org.robolectric.shadows.ShadowLog.stream = System.out;
		a = new Avvio("N8010", righe);
		a.sql("update sistema set cliente = " + cliente);
		a.avvia();
		System.out.println("AVVIO " + a.g.DB_PATH + " " + locale("select macchina,add_id,tur_id from dati_turni") + " " + MySQLiteHelper.myDataBase.getPath());
		return a;
	}

	void funzione(String voce) { a.premi("Funzioni"); a.scegli(voce); }

	/** Types the digits on the keypad of the screen (a '|' moves to the next row), then presses OK and waits for it to close. */
	Activity tastiera(String cifre) {
		Activity f = a.aperta().get();
		for (char c : cifre.toCharArray()) tasto(f.getWindow().getDecorView(), c == '|' ? "\u2193" : String.valueOf(c)).performClick();
		a.premi(f, "OK");
		a.attendi(f::isFinishing, 15);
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

	String locale(String q) {
		Cursor c = MySQLiteHelper.myDataBase.rawQuery(q, null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) { for (int i = 0; i < c.getColumnCount(); i++) s.append(c.getString(i)).append(i < c.getColumnCount() - 1 ? "," : ";"); }
		c.close();
		return s.toString();
	}

	String server(String q) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object[] r : a.sql(q)) { for (int i = 0; i < r.length; i++) s.append(r[i]).append(i < r.length - 1 ? "," : ";"); }
		return s.toString();
	}

	void turno() {
		funzione("Inizio/Fine turno");
		if (a.g.prm.cliente == 3) tastiera("1"); else a.scegli("ROSSI");
		a.conferma(true);
	}

	/** Shows the request, then answers yes. */
	void si(String atteso) {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		String t = d == null ? "" : String.valueOf(shadowOf(d).getMessage());
		System.out.println("DOMANDA " + t);
		assertTrue(t, t.contains(atteso));
		a.conferma(true);
	}

	void barcode(String s) {
		EditText e = (EditText) campo(a.main.getWindow().getDecorView());
		e.setText(s);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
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
		assertEquals("F,654321,2,10,8010,0001,true;", server(DM));
		assertTrue(a.schermo(), a.schermo().contains("654321"));
		funzione("Fine disposizione");
		si("654321");
		a.secondi(2);
		assertEquals("", locale("select num from dati_dsp_fin"));
		assertEquals("F,654321,2,10,8010,0001,false;", server(DM));
		assertTrue(a.schermo().contains("Nessuna disposizione in lavoro"));
	}

	@Test public void cliente2PiuDisposizioniDallaLista204() throws Exception {
		avvia(2);
		funzione("Inizio disposizione");
		tastiera("654321|1");
		a.scegli("R654321");
		si("R654321");
		assertEquals("R,654321,1,30,8010,0000,true;", server(DM));
		assertEquals("R,654321,1;", locale("select rep,num,prg from dati_dsp_fin"));
	}

	@Test public void cliente3BarcodeLavorazioneNonPrevista() throws Exception {
		avvia(3);
		turno();
		barcode("F12345678002");
		si("Lavorazione non prevista");
		a.scegli("FISSAGGIO");
		si("FISSAGGIO");
		assertEquals("F,12345678,2,20,8010,0001,true;", server(DM));
		assertEquals("F,12345678,2,20;", locale("select rep,num,prg,lavorazione from dati_dsp_fin"));
	}

	@Test public void cliente1TaraPesoRistampa() throws Exception {
		avvia(1);
		turno();
		funzione("Inizio disposizione");
		tastiera("654321|2");
		si("654321");
		funzione("Lavorazione non prevista");
		tastiera("3");
		si("3");
		System.out.println("SERVER disposizioni " + server("select tara from disposizioni where dsp_num=654321 and dsp_prg=2"));
		funzione("Inizio carrello in uscita");
		tastiera("80");
		si("77");
		System.out.println("SERVER pezze " + server("select * from disp_pezze where dsp_num=654321"));
		System.out.println("LOCALE " + locale("select * from dati_dsp_fin"));
		funzione("Fine carrello in uscita");
		si("1");
		System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test public void cliente3LavorazioneNonPrevista() throws Exception {
		avvia(3);
		turno();
		funzione("Lavorazione non prevista");
		tastiera("654321|2");
		a.scegli("ASCIUGATURA");
		si("654321");
		assertEquals("F,654321,2,30,8010,0001,true;", server(DM));
	}

	@Test public void fineTurnoUnOraDopo() throws Exception {
		avvia(3, "DDMM", "0,1", "3", "N", "S", "S");
		turno();
		a.premi("Utilità");
		a.scegli("1 ora");
		si("1 ora");
		assertTrue(a.schermo(), a.schermo().contains("06:00-15:00"));
	}
}
