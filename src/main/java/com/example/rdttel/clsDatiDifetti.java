package com.example.rdttel;

public class clsDatiDifetti {
	public int id;
	public String descr = "";
	public int tipo;
	public int punti;
	public Boolean aperto = false;
	public float mt_inizio;
	public float mt_fine;
	public String pezza = "";
	public String inizio = "";
	public String xLista = "";

	public clsDatiDifetti() {
	}

	public clsDatiDifetti(clsCauDif cau, clsMacchina mac, int punti) {
		this.id = cau.id;
		this.descr = cau.descr;
		this.tipo = cau.tipo;
		this.punti = punti;
		this.pezza = mac.datiPez.pezza;
	}

	private static String sqlText(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	private String chiave() {
		return " WHERE pezza = '" + sqlText(pezza) + "' and dt_difetto = " + globals.getInstance().format_data_ora(inizio, true, true);
	}

	private void componi_xLista() {
		globals g = globals.getInstance();
		xLista = descr.trim() + " " + g.nomi[costanti.MSG_PT] + String.valueOf(punti) + " - " + g.nomi[costanti.MSG_MT] + " " + g.format_metri(mt_inizio, 1) +
				(tipo == 2 && !aperto ? " - " + g.format_metri(mt_fine, 1) : "");
	}

	private void somma_punti(clsDatiPezza pez, int n) {
		pez.punti += n;
		if (mt_inizio >= pez.mtPerClassifica - costanti.metriPerClassifica)
			pez.puntiUltimi += n;
	}

	public Boolean apri_difetto(clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			clsDatiPezza pez = mac.datiPez;
			inizio = g.get_datetime(System.currentTimeMillis(), true, true);
			pezza = pez.pezza;
			mt_inizio = pez.mtTotali;
			mt_fine = mt_inizio;
			aperto = tipo == 2;
			MySQLiteHelper.myDataBase.execSQL("insert into dati_pezze_difetti (pezza,specola,inizio,cau_id,descr,tipo,punti,aperto,mt_inizio,mt_fine) VALUES (?,?,?,?,?,?,?,?,?,?)",
					new Object[]{pezza, mac.macchina, inizio, id, descr, tipo, punti, aperto ? 1 : 0, mt_inizio, mt_fine});
			String cmd = "insert into difetti_pezza (pezza,specola,dt_difetto,cau_id,tipo,punti,mt_inizio,mt_fine,addetto) VALUES ('" + sqlText(pezza) + "','" + sqlText(mac.macchina) +
					"'," + g.format_data_ora(inizio, true, true) + "," + String.valueOf(id) + "," + String.valueOf(tipo) + "," + String.valueOf(punti) + "," +
					g.format_metri(mt_inizio, 2) + "," + g.format_metri(mt_fine, 2) + "," + String.valueOf(mac.datiTur.add_id) + ")";
			g.esegui_query(mac.macchina, inizio, String.valueOf(costanti.CMD_INIZ_DIF), cmd, "");
			if (tipo == 2) {
				pez.nDifCon++;
				pez.nDifAperti++;
			} else
				pez.nDifPun++;
			somma_punti(pez, punti);
			componi_xLista();
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal apri_difetto", ex.toString());
			ret = false;
		}
		return ret;
	}

	public Boolean chiudi_difetto(clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			mt_fine = mac.datiPez.mtTotali;
			if (aperto)
				mac.datiPez.nDifAperti--;
			aperto = false;
			MySQLiteHelper.myDataBase.execSQL("update dati_pezze_difetti set aperto = 0,mt_fine = ? where pezza = ? and inizio = ?", new Object[]{mt_fine, pezza, inizio});
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_FINE_DIF),
					"update difetti_pezza set mt_fine = " + g.format_metri(mt_fine, 2) + chiave(), "");
			componi_xLista();
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal chiudi_difetto", ex.toString());
			ret = false;
		}
		return ret;
	}

	public Boolean cancella_difetto(clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			clsDatiPezza pez = mac.datiPez;
			MySQLiteHelper.myDataBase.execSQL("delete from dati_pezze_difetti where pezza = ? and inizio = ?", new Object[]{pezza, inizio});
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_DIF_CANCELLA),
					"delete from difetti_pezza" + chiave(), "");
			if (tipo == 2) {
				pez.nDifCon--;
				if (aperto)
					pez.nDifAperti--;
			} else
				pez.nDifPun--;
			somma_punti(pez, -punti);
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal cancella_difetto", ex.toString());
			ret = false;
		}
		return ret;
	}

	public Boolean modifica_difetto(clsMacchina mac, clsCauDif cau) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			somma_punti(mac.datiPez, g.punti - punti);
			id = cau.id;
			descr = cau.descr;
			punti = g.punti;
			MySQLiteHelper.myDataBase.execSQL("update dati_pezze_difetti set cau_id = ?,descr = ?,punti = ? where pezza = ? and inizio = ?", new Object[]{id, descr, punti, pezza, inizio});
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_DIF_MODIFICA),
					"update difetti_pezza set cau_id = " + String.valueOf(id) + ",punti = " + String.valueOf(punti) + chiave(), "");
			componi_xLista();
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal modifica_difetto", ex.toString());
			ret = false;
		}
		return ret;
	}
}
