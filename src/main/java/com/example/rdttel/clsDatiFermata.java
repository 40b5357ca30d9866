package com.example.rdttel;

public class clsDatiFermata {
	public int id;
	public int tipoFer;
	public String descr = "";
	public long tempo;
	public long tick;
	public String inizio = "";
	public String inizio1 = "";
	public String fine1 = "";
	public String note = "";
	public String noteNuove = "";

	public clsDatiFermata() {
		id = globals.getInstance().stato_marcia;
	}

	private static String sqlText(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	private static String tabella(clsMacchina mac) {
		return mac.tipo == clsMacchina.IS_TELAIO ? "fermate_telaio" : "fermate";
	}

	private static String colonna(clsMacchina mac) {
		return mac.tipo == clsMacchina.IS_TELAIO ? "telaio" : "macchina";
	}

	private String chiave(clsMacchina mac) {
		return " WHERE " + colonna(mac) + " = '" + sqlText(mac.macchina) + "' and dt_inizio = " + globals.getInstance().format_data_ora(inizio, true, true);
	}

	public Boolean apri_fermata(int id, int tipo, clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String nota = note;
			if (this.id != g.stato_marcia && tick > 0)
				chiudi_fermata(mac, true, 0L);
			note = nota;
			this.id = id;
			tipoFer = tipo;
			descr = "";
			for (clsCauFer cau : g.lstCauFer) {
				if (cau.id == id) {
					descr = cau.descr;
					break;
				}
			}
			tick = System.currentTimeMillis();
			inizio = g.get_datetime(tick, true, true);
			tempo = 0;
			MySQLiteHelper.myDataBase.execSQL("insert into dati_fermate (macchina,fer_id,fer_tipo,fer_inizio,fer_tick,note) VALUES (?,?,?,?,?,?)",
					new Object[]{mac.macchina, id, tipo, inizio, tick, note});
			String pezza = (mac.tipo == clsMacchina.IS_TELAIO && g.check_in_prod(mac)) ? mac.datiPez.pezza : "";
			String cmd = "insert into " + tabella(mac) + " (" + colonna(mac) + ",cau_id,dt_inizio,addetto,giorno,tur_id,pezza,note) VALUES ('" + sqlText(mac.macchina) + "'," +
					String.valueOf(id) + "," + g.format_data_ora(inizio, true, true) + "," + String.valueOf(mac.datiTur.add_id) + "," +
					g.format_data_ora(mac.datiTur.giorno, true, false) + ",'" + sqlText(mac.datiTur.tur_id) + "','" +
					sqlText(pezza) + "','" + sqlText(note) + "')";
			String cmd1 = mac.tipo == clsMacchina.IS_FINISSAGGIO ? "update macchine set cau_id = " + String.valueOf(id) + " WHERE macchina = " + mac.macchina : "";
			g.esegui_query(mac.macchina, inizio, String.valueOf(costanti.CMD_INIZ_FER), cmd, cmd1);
			conta_fermata(mac);
			mac.updateStato = true;
			mac.updateStatoEnd = true;
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal apri_fermata", ex.toString());
			ret = false;
		}
		return ret;
	}

	private void conta_fermata(clsMacchina mac) {
		globals g = globals.getInstance();
		mac.datiTur.nFer++;
		switch (mac.tipo) {
			case clsMacchina.IS_TELAIO:
				if (!g.check_in_prod(mac))
					break;
				clsDatiPezza pez = mac.datiPez;
				switch (id) {
					case clsMacchina.STATO_MAN:
						pez.nMan++;
						break;
					case clsMacchina.STATO_ORD:
						pez.nOrd++;
						break;
					case clsMacchina.STATO_TRA:
						pez.nTra++;
						break;
					case clsMacchina.STATO_NCOD:
						pez.nNCod++;
						break;
					case clsMacchina.STATO_TRA2:
						pez.nTra++;
						pez.nTra2++;
						break;
					default:
						pez.nAltre++;
						break;
				}
				break;
			case clsMacchina.IS_FINISSAGGIO:
				for (clsDatiDspFin dsp : mac.lstDspFin) {
					if (tipoFer == 2)
						dsp.nAtt++;
					else if (tipoFer == 1)
						dsp.nVar++;
					else
						dsp.nFer++;
				}
				break;
			case clsMacchina.IS_PREPARAZIONE:
				if (mac.isOrditoio && mac.grp != null) {
					clsDatiGrpPre dati = mac.grp.dati;
					dati.nFer++;
					if (id == clsMacchina.STATO_MAN)
						dati.nMan++;
					else if (id == clsMacchina.STATO_ROTTURA)
						dati.nRot++;
					else if (tipoFer == clsCauFer.FER_PREP_NON_AUTOMATICA)
						dati.nAlt++;
				} else if (mac.isIncorsatrice && mac.subInc != null) {
					clsDatiSubInc dati = mac.subInc.dati;
					dati.nFer++;
					if (id == clsMacchina.STATO_MAN)
						dati.nMan++;
					else if (id == clsMacchina.STATO_ROTTURA)
						dati.nRot++;
					else if (tipoFer == clsCauFer.FER_PREP_NON_AUTOMATICA)
						dati.nAlt++;
				}
				break;
			default:
				break;
		}
	}

	public Boolean chiudi_fermata(clsMacchina mac, Boolean isFine, long msCorrezione) {
		return chiudi_fermata1(mac, isFine, msCorrezione, false);
	}

	public Boolean chiudi_fermata1(clsMacchina mac, Boolean isFine, long msCorrezione, Boolean mantieni) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			if (tick > 0) {
				long ms = System.currentTimeMillis() - msCorrezione;
				String data = g.get_datetime(ms, true, true);
				tempo = (ms - tick) / 1000;
				String cmd = "update " + tabella(mac) + " set durata = " + String.valueOf(tempo) + (isFine ? ",dt_fine = " + g.format_data_ora(data, true, true) : "") + chiave(mac);
				String cmd1 = (isFine && !mantieni && mac.tipo == clsMacchina.IS_FINISSAGGIO) ? "update macchine set cau_id = " + String.valueOf(g.stato_marcia) + " WHERE macchina = " + mac.macchina : "";
				g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_FINE_FER), cmd, cmd1);
				if (isFine) {
					MySQLiteHelper.myDataBase.execSQL("delete from dati_fermate where macchina = ? and fer_inizio = ?", new Object[]{mac.macchina, inizio});
					tick = 0;
				}
			}
			if (isFine && !mantieni) {
				id = g.stato_marcia;
				tipoFer = 0;
				descr = "";
				tempo = 0;
				note = "";
				mac.updateStato = true;
				mac.updateStatoEnd = true;
			}
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal chiudi_fermata", ex.toString());
			ret = false;
		}
		return ret;
	}

	public void update_tempo_fermata(Boolean isPezza, clsMacchina mac) {
		try {
			if (id != globals.getInstance().stato_marcia && tick > 0)
				tempo = (System.currentTimeMillis() - tick) / 1000;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal update_tempo_fermata", ex.toString());
		}
	}

	public Boolean fermata_modifica(clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String cmd = "update " + tabella(mac) + " set cau_id = " + String.valueOf(g.selFer.id) +
					(noteNuove.equals("") ? "" : ",note = '" + sqlText(noteNuove) + "'") + chiave(mac);
			g.esegui_query(mac.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(costanti.CMD_CHNG_FER), cmd, "");
			id = g.selFer.id;
			descr = g.selFer.descr;
			if (!noteNuove.equals(""))
				note = noteNuove;
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal fermata_modifica", ex.toString());
			ret = false;
		}
		return ret;
	}
}
