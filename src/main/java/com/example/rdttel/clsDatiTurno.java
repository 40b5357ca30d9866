package com.example.rdttel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class clsDatiTurno {
	public clsMacchina mac;
	public String tur_id = "";
	public String giorno = "";
	public String inizio = "";
	public String inizioDich = "";
	public long tick;
	public int add_id;
	public String add_descr = "";
	public int tOss, tOssTot, tPrd, tPrdTot, tFer, tFerTot, tMan, tOrd, tTra, tNCod, tAlt, tRot, tVar, tAtt;
	public int[] tFam = new int[7];
	public float metri, metriTot, chili, chiliTot, chiliRil, chiliCamp, mtTotali, mtAnal, mtInizio;
	public long battute;
	public float resaCom, resaInd;
	public int nrColli, nDsp, nPezze, nFer;

	private static String sqlText(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	private String tabella() {
		switch (mac.tipo) {
			case clsMacchina.IS_TELAIO: return "riep_turni_telaio";
			case clsMacchina.IS_FILATURA: return "riep_turni_fil";
			case clsMacchina.IS_PREPARAZIONE: return "OR_riep_turni";
			case clsMacchina.IS_SPECOLA: return "SP_riep_turni";
			default: return "riep_turni";
		}
	}

	private String colonna() {
		return mac.tipo == clsMacchina.IS_TELAIO ? "telaio" : "macchina";
	}

	private String chiave() {
		return " WHERE " + colonna() + " = '" + sqlText(mac.macchina) + "' and dt_inizio = " + globals.getInstance().format_data_ora(inizio, true, true);
	}

	private Boolean isDitta2() {
		return mac.tipo == clsMacchina.IS_FINISSAGGIO && globals.getInstance().prm.cliente == clsParametri.cliMAI && mac.macchina.equals("12");
	}

	private void azzera() {
		tOss = tPrd = tFer = tMan = tOrd = tTra = tNCod = tAlt = tRot = tVar = tAtt = 0;
		tFam = new int[7];
		metri = chili = chiliRil = chiliCamp = mtTotali = mtAnal = 0f;
		battute = 0;
		resaCom = resaInd = 0f;
		nrColli = nDsp = nPezze = nFer = 0;
	}

	public void initDati(clsMacchina mac, long tick, String tur_id, String date, int dayOffset, int add_id, String add_descr, float metri) {
		try {
			globals g = globals.getInstance();
			this.mac = mac;
			this.tick = tick;
			this.tur_id = tur_id;
			this.add_id = add_id;
			this.add_descr = add_descr;
			mtInizio = metri;
			inizio = g.get_datetime(tick, true, true);
			inizioDich = "";
			azzera();
			tOssTot = tPrdTot = tFerTot = 0;
			metriTot = chiliTot = 0f;
			giorno = g.get_datetime(tick, true, false);
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(g.formatoData.equals("DDMM") ? "dd/MM/yyyy" : "MM/dd/yyyy").parse(date));
			c.add(Calendar.DATE, dayOffset);
			giorno = g.get_datetime(c.getTimeInMillis(), true, false);
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal initDati turno", ex.toString());
		}
	}

	public void inizio_turno(clsMacchina mac, String gruppo, Boolean flag) {
		try {
			globals g = globals.getInstance();
			this.mac = mac;
			MySQLiteHelper.myDataBase.execSQL("delete from dati_turni where macchina = ?", new Object[]{mac.macchina});
			MySQLiteHelper.myDataBase.execSQL("insert into dati_turni (macchina,tur_id,giorno,inizio,mtInizio) VALUES (?,?,?,?,?)",
					new Object[]{mac.macchina, tur_id, giorno, inizio, mtInizio});
			salva_SQLite();
			String col = "", val = "";
			if (mac.tipo == clsMacchina.IS_TELAIO) {
				col = ",pezza_1_inizio,mt_inizio";
				val = ",'" + sqlText(mac.datiPez.pezza) + "'," + g.format_metri(mtInizio, 2);
			} else if (isDitta2()) {
				col = ",ditta2";
				val = mac.linea12MaianoPacchi ? ",'11 '" : ",' 1 '";
			}
			String cmd = "insert into " + tabella() + " (" + colonna() + ",giorno,tur_id,addetto,dt_inizio" + col + ") VALUES ('" + sqlText(mac.macchina) + "'," +
					g.format_data_ora(giorno, true, false) + ",'" + sqlText(tur_id) + "'," + String.valueOf(add_id) + "," + g.format_data_ora(inizio, true, true) + val + ")";
			g.esegui_query(mac.macchina, inizio, String.valueOf(mac.tipo == clsMacchina.IS_SPECOLA ? costanti.CMD_INIZ_TUR_SPE : costanti.CMD_INIZ_TUR), cmd, "");
			if (mac.tipo == clsMacchina.IS_FILATURA) {
				for (clsDatiDspFil dsp : mac.ric.lstDspFil)
					inizio_turno_dsp(mac, dsp);
			}
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal inizio_turno", ex.toString());
		}
	}

	public void inizio_turno_dsp(clsMacchina mac, clsDatiDspFil dsp) {
		try {
			if (tur_id.equals(""))
				return;
			globals g = globals.getInstance();
			String giornoSql = g.format_data_ora(giorno, true, false);
			String cmd = "insert into riep_turni_dsp (mac_id,rit_giorno,tur_id,dsr_id,dsp_id,dsp_sigla,rit_mt,rit_kg) SELECT " + mac.macchina + "," + giornoSql + ",'" +
					sqlText(tur_id) + "'," + String.valueOf(mac.ric.dsr) + "," + dsp.dsp + ",'" + sqlText(dsp.sigla) + "',0,0 WHERE NOT EXISTS (SELECT * FROM riep_turni_dsp WHERE mac_id = " +
					mac.macchina + " AND rit_giorno = " + giornoSql + " AND tur_id = '" + sqlText(tur_id) + "' AND dsr_id = " + String.valueOf(mac.ric.dsr) +
					" AND dsp_id = " + dsp.dsp + " AND dsp_sigla = '" + sqlText(dsp.sigla) + "')";
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_INIZ_TUR), cmd, "");
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal inizio_turno_dsp", ex.toString());
		}
	}

	public void fine_turno(Boolean isFine, Boolean flag2) {
		if (!tur_id.equals(""))
			chiudi(isFine, System.currentTimeMillis());
	}

	private void chiudi(Boolean isFine, long ms) {
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(ms, true, true);
			String cmd = "update " + tabella() + " set addetto = " + String.valueOf(add_id) + ",tempo_oss = " + String.valueOf(tOss) + ",tempo_produz = " + String.valueOf(tPrd);
			switch (mac.tipo) {
				case clsMacchina.IS_TELAIO:
					cmd += ",tempo_fer = " + tFer + ",tempo_ferm_man = " + tMan + ",tempo_ferm_ro = " + tOrd + ",tempo_ferm_rt = " + tTra + ",tempo_ferm_non_cod = " + tNCod +
							",tempo_ferm_altre = " + tAlt + ",fermate = " + nFer + ",battute = " + battute + ",mt_prod = " + String.valueOf((int) (metri * 1000));
					break;
				case clsMacchina.IS_FILATURA:
					cmd += ",tempo_fer = " + tFer + ",fermate = " + nFer + ",metri = " + g.format_metri(metri, 2) + ",chili = " + g.format_metri(chili, 3) +
							",chili_ril = " + g.format_metri(chiliRil, 3) + ",chili_camp = " + g.format_metri(chiliCamp, 3);
					for (int i = 0; i < tFam.length; i++)
						cmd += ",tempo_fam" + (i + 1) + " = " + tFam[i];
					break;
				case clsMacchina.IS_FINISSAGGIO:
					cmd += ",tempo_ferma = " + tFer + ",tempo_varie = " + tVar + ",tempo_attre = " + tAtt + ",nr_ferma = " + nFer + ",metri = " + g.format_metri(metri, 2) +
							",chili = " + g.format_metri(chili, 3) + ",nr_rotoli = " + nrColli + ",nr_dispo = " + nDsp;
					break;
				case clsMacchina.IS_PREPARAZIONE:
					cmd += ",tempo_fer = " + tFer + ",tempo_man = " + tMan + ",tempo_rot = " + tRot + ",tempo_alt = " + tAlt + ",fermate = " + nFer + ",metri = " + g.format_metri(metri, 2);
					break;
				default:
					cmd += ",mt_totali = " + g.format_metri(mtTotali, 2) + ",mt_analizzati = " + g.format_metri(mtAnal, 2) + ",nr_pezze = " + nPezze;
					break;
			}
			if (isFine)
				cmd += ",dt_fine = " + g.format_data_ora(data, true, true) + (isDitta2() ? ",ditta2 = '   '" : "");
			g.esegui_query(mac.macchina, data, String.valueOf(mac.tipo == clsMacchina.IS_SPECOLA ? costanti.CMD_FINE_TUR_SPE : costanti.CMD_FINE_TUR), cmd + chiave(), "");
			if (isFine)
				MySQLiteHelper.myDataBase.execSQL("delete from dati_turni where macchina = ?", new Object[]{mac.macchina});
			else
				salva_SQLite();
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal fine_turno", ex.toString());
		}
	}

	private void salva_SQLite() {
		String fam = "";
		for (int i = 0; i < tFam.length; i++)
			fam += (i > 0 ? "," : "") + tFam[i];
		MySQLiteHelper.myDataBase.execSQL("update dati_turni set add_id = ?,add_descr = ?,inizioDich = ?,tOss = ?,tOssTot = ?,tPrd = ?,tPrdTot = ?,tFer = ?,tFerTot = ?,tMan = ?,tOrd = ?," +
				"tTra = ?,tNCod = ?,tAlt = ?,tRot = ?,tVar = ?,tAtt = ?,tFam = ?,metri = ?,metriTot = ?,chili = ?,chiliTot = ?,chiliRil = ?,chiliCamp = ?,battute = ?,nrColli = ?,nDsp = ?," +
				"nPezze = ?,nFer = ?,mtTotali = ?,mtAnal = ? where macchina = ?", new Object[]{add_id, add_descr, inizioDich, tOss, tOssTot, tPrd, tPrdTot, tFer, tFerTot, tMan, tOrd,
				tTra, tNCod, tAlt, tRot, tVar, tAtt, fam, metri, metriTot, chili, chiliTot, chiliRil, chiliCamp, battute, nrColli, nDsp, nPezze, nFer, mtTotali, mtAnal, mac.macchina});
	}

	public void chiudi_apri_turno(clsMacchina mac, long tick, int add_id, String add_descr, String gruppo, Boolean propaga) {
		try {
			if (tur_id.equals(""))
				return;
			this.mac = mac;
			chiudi(true, tick);
			azzera();
			this.add_id = add_id;
			this.add_descr = add_descr;
			inizio = globals.getInstance().get_datetime(tick, true, true);
			inizio_turno(mac, gruppo, false);
			if (propaga)
				propaga(costanti.CMD_PROPAGA_INIZ_TUR, gruppo);
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal chiudi_apri_turno", ex.toString());
		}
	}

	public void cambia_addetto(int add_id, String add_descr, String gruppo, Boolean propaga) {
		try {
			if (tur_id.equals(""))
				return;
			globals g = globals.getInstance();
			this.add_id = add_id;
			this.add_descr = add_descr;
			MySQLiteHelper.myDataBase.execSQL("update dati_turni set add_id = ?,add_descr = ? where macchina = ?", new Object[]{add_id, add_descr, mac.macchina});
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_CHNG_ADD_TUR),
					"update " + tabella() + " set addetto = " + String.valueOf(add_id) + chiave(), "");
			if (propaga)
				propaga(costanti.CMD_PROPAGA_CAMBIO_ADD, gruppo);
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal cambia_addetto", ex.toString());
		}
	}

	private void propaga(int cod, String gruppo) {
		if (mac.tipo != clsMacchina.IS_TELAIO || gruppo == null || gruppo.equals(""))
			return;
		globals g = globals.getInstance();
		String cmd = "update telai set propagaTipo = " + String.valueOf(cod) + ",propagaAddetto = '" + String.format("%05d", add_id) + "',propagaAddDescr = '" + sqlText(add_descr) +
				"',propagaGiorno = '" + sqlText(giorno) + "',propagaTurno = '" + sqlText(tur_id) + "' WHERE gruppo = '" + sqlText(gruppo) + "' and telaio <> '" + sqlText(mac.macchina) + "'";
		g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(cod), cmd, "");
	}
}
