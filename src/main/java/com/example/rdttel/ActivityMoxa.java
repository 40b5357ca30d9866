package com.example.rdttel;

import android.graphics.Color;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityMoxa extends ActivityTexInput {
	ArrayList<clsModBus> lstMod = new ArrayList<clsModBus>();
	ArrayList<TextView> txtMod = new ArrayList<TextView>();
	ArrayList<TextView[]> txtInpMod = new ArrayList<TextView[]>();

	@Override
	protected void crea_layout() {
		try {
			TextView txt = g.add_TextView(this, layout, 0, g.nomi[12] + " MOXA", g.FONT_VERYSMALL, 0, 0, 100, 10, true, false, true);
			txt.setBackgroundColor(Color.CYAN);
			int y = 12;
			for (int j = 0; j < g.lstMac.size(); j++) {
				clsMacchina mac = g.lstMac.get(j);
				for (int k = 0; k < mac.modBus.size(); k++) {
					clsModBus mod = mac.modBus.get(k);
					lstMod.add(mod);
					txtMod.add(g.add_TextView(this, layout, 4, g.nomi[costanti.MSG_MACCHINA] + " " + mac.macchina + " - " + mod.ip + ":" + clsModBus.porta, g.FONT_VERYSMALL, 2, y, 36, 8, true, false, false));
					TextView[] inp = new TextView[mod.inputCablati];
					for (int i = 0; i < mod.inputCablati; i++)
						inp[i] = g.add_TextView(this, layout, 4, String.valueOf(i), g.FONT_VERYSMALL, 40 + i * (58 / mod.inputCablati), y, 58 / mod.inputCablati, 8, true, false, true);
					txtInpMod.add(inp);
					y += 9;
				}
			}
		} catch (Exception e) {
			g.writeError("Fatal ActivityMoxa crea_layout", e.toString());
		}
	}

	@Override
	protected void aggiorna() {
		try {
			for (int k = 0; k < lstMod.size(); k++) {
				clsModBus mod = lstMod.get(k);
				txtMod.get(k).setBackgroundColor(mod.isConnected ? Color.GREEN : Color.RED);
				TextView[] inp = txtInpMod.get(k);
				for (int i = 0; i < inp.length; i++)
					inp[i].setBackgroundColor(mod.input[i] ? Color.GREEN : Color.LTGRAY);
			}
		} catch (Exception e) {
			g.writeError("Fatal ActivityMoxa aggiorna", e.toString());
		}
	}
}
