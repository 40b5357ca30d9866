package com.example.rdttel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityTexInput extends Activity {
	RelativeLayout layout;
	globals g;
	TextView[] txtInp = new TextView[serviceUSB.NR_INP];
	TextView[] txtCnt = new TextView[4];
	TextView txtEnc;

	private final int INTERVAL = 500;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			aggiorna();
			g.arma_timer(handler, runnable, INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			layout = new RelativeLayout(this);
			setContentView(layout);
			g = globals.getInstance();
			crea_layout();
			if (costanti.Emulatore || g.isLandscape)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			g.arma_timer(handler, runnable, 0);
		} catch (Exception e) {
			globals.getInstance().writeError("Fatal ActivityTexInput onCreate", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	protected void crea_layout() {
		try {
			TextView txt = g.add_TextView(this, layout, 0, g.nomi[12], g.FONT_VERYSMALL, 0, 0, 100, 10, true, false, true);
			txt.setBackgroundColor(Color.CYAN);
			g.add_TextView(this, layout, 4, g.nomi[costanti.MSG_INGRESSI] + " - " + g.nomi[costanti.MSG_IO_POSITION], g.FONT_SMALL, 2, 14, 96, 8, false, false, false);
			for (int i = 0; i < serviceUSB.NR_INP; i++) {
				g.add_TextView(this, layout, 4, String.valueOf(i / 3) + "." + String.valueOf(i % 3), g.FONT_VERYSMALL, 2 + i * 8, 23, 7, 8, false, false, true);
				txtInp[i] = g.add_TextView(this, layout, 4, "", g.FONT_SMALL, 2 + i * 8, 31, 7, 9, true, false, true);
			}
			g.add_TextView(this, layout, 4, g.nomi[costanti.MSG_CONTATORI], g.FONT_SMALL, 2, 45, 96, 8, false, false, false);
			for (int i = 0; i < 4; i++) {
				g.add_TextView(this, layout, 4, String.valueOf(i), g.FONT_VERYSMALL, 2 + i * 24, 54, 22, 8, false, false, true);
				txtCnt[i] = g.add_TextView(this, layout, 4, "", g.FONT_SMALL, 2 + i * 24, 62, 22, 9, true, false, true);
			}
			g.add_TextView(this, layout, 4, g.nomi[costanti.MSG_ENCODER], g.FONT_SMALL, 2, 78, 30, 9, false, false, false);
			txtEnc = g.add_TextView(this, layout, 4, "", g.FONT_SMALL, 34, 78, 22, 9, true, false, true);
		} catch (Exception e) {
			g.writeError("Fatal ActivityTexInput crea_layout", e.toString());
		}
	}

	protected void aggiorna() {
		try {
			for (int i = 0; i < serviceUSB.NR_INP; i++) {
				txtInp[i].setText(String.valueOf(g.inp[i]));
				txtInp[i].setBackgroundColor(g.inp[i] == 1 ? Color.GREEN : Color.LTGRAY);
			}
			for (int i = 0; i < 4; i++)
				txtCnt[i].setText(String.valueOf(g.cnt[i]));
			txtEnc.setText(String.valueOf(g.enc));
		} catch (Exception e) {
			g.writeError("Fatal ActivityTexInput aggiorna", e.toString());
		}
	}
}
