package com.example.rdttel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.ModbusStandIn;
import stubs.TexInputBoard;

/**
 * The program's start (not a test, run by name): the stand-ins, a TexMonMacchine.txt pointing at them on
 * 127.0.0.1, ActivityMain under Robolectric; its timers run for -Dsecondi, then the texts on screen are printed
 * and a PNG of the window is written to -Dpng. -Dmacchine gives line 1, -Dscheda line 8 (S board, M Moxa).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TexInputBoard.class, qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Programma {
	@Test
	public void avvia() throws Exception {
		String scheda = System.getProperty("scheda", "N");
		Avvio a = new Avvio(System.getProperty("macchine", "T1,T2"), "DDMM", "0,1", "3", scheda, "S", "N");
		ModbusStandIn moxa = null;
		if (scheda.equals("S")) {
			TexInputBoard.ingressi = 0xFFFF;	// inputs are active low: all at rest
			TexInputBoard.collega();
			Robolectric.setupService(serviceUSB.class);
		}
		if (scheda.equals("M")) {
			a.sql("update macchine set moxa = '1.16' where coeff > 0");
			moxa = new ModbusStandIn(clsModBus.porta = 15020, 16);
		}
		a.avvia();
		for (int i = 0; i < Integer.parseInt(System.getProperty("secondi", "5")); i++) {
			a.secondi(1);
			Avvio.dormi(1000 - System.currentTimeMillis() % 1000);	// one a wall-clock second, which the main timer reads
		}
		System.out.println("SCHERMO: " + a.schermo().replace('\n', ' '));
		View v = a.main.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/schermo.png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		if (moxa != null) moxa.close();
		a.fine();
	}
}
