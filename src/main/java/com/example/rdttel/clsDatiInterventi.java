package com.example.rdttel;

public class clsDatiInterventi {
	public String macchina;
	public int id;
	public String descr = "";
	public int idSot;
	public String descr1 = "";
	public int add_id;
	public String add_descr = "";
	public String add_pw = "";
	public Boolean noFineTurno = false;
	public String inizio = "";
	public String pezza = "";

	public clsDatiInterventi() {
	}

	public clsDatiInterventi(String macchina, int idCau, String descr, int idSot, String descr1, int add_id, String add_descr, String add_pw, Boolean noFineTurno) {
		this.macchina = macchina;
		this.id = idCau;
		this.descr = descr;
		this.idSot = idSot;
		this.descr1 = descr1;
		this.add_id = add_id;
		this.add_descr = add_descr;
		this.add_pw = add_pw;
		this.noFineTurno = noFineTurno;
	}

	private static String sqlText(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	public Boolean apri_intervento(clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			inizio = g.get_datetime(System.currentTimeMillis(), true, true);
			pezza = (mac.tipo == clsMacchina.IS_TELAIO && g.check_in_prod(mac)) ? mac.datiPez.pezza : "";
			MySQLiteHelper.myDataBase.execSQL("insert into dati_interventi (macchina,inizio,cau_id,descr,sot_id,descr1,add_id,add_descr,add_pw,noFineTurno,pezza) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
					new Object[]{macchina, inizio, id, descr, idSot, descr1, add_id, add_descr, add_pw, noFineTurno ? 1 : 0, pezza});
			String cmd = "insert into interventi (macchina,cau_id,sot_id,addetto,dt_inizio,pezza) VALUES ('" + sqlText(macchina) + "'," + String.valueOf(id) + "," +
					String.valueOf(idSot) + "," + String.valueOf(add_id) + "," + g.format_data_ora(inizio, true, true) + ",'" + sqlText(pezza) + "')";
			g.esegui_query(mac.macchina, inizio, String.valueOf(costanti.CMD_INIZ_INT), cmd, "");
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal apri_intervento", ex.toString());
			ret = false;
		}
		return ret;
	}

	public Boolean chiudi_intervento(clsMacchina mac) {
		Boolean ret;
		try {
			globals g = globals.getInstance();
			String data = g.get_datetime(System.currentTimeMillis(), true, true);
			String cmd = "update interventi set dt_fine = " + g.format_data_ora(data, true, true) + " WHERE macchina = '" + sqlText(macchina) + "' and addetto = " +
					String.valueOf(add_id) + " and dt_inizio = " + g.format_data_ora(inizio, true, true);
			g.esegui_query(mac.macchina, data, String.valueOf(costanti.CMD_FINE_INT), cmd, "");
			MySQLiteHelper.myDataBase.execSQL("delete from dati_interventi where macchina = ? and inizio = ? and add_id = ?", new Object[]{macchina, inizio, add_id});
			ret = true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal chiudi_intervento", ex.toString());
			ret = false;
		}
		return ret;
	}
}
