package com.example.rdttel;

import android.os.AsyncTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

// Richieste al server: "1" pezze schedulate, "3" turni, "4" metri della lavorazione precedente
public class AsyncGetDati extends AsyncTask<String, Void, String> {

	private static volatile Boolean turniInCorso = false;
	private String cosa, mostraEsito, testo;
	private clsDatiDspFin dsp;
	private Boolean ok = false;

	@Override
	protected void onPreExecute() {
		globals g = globals.getInstance();
		try {
			if (g.macSel != null && g.macSel.lstDspFin.size() > g.itemSel)
				dsp = g.macSel.lstDspFin.get(g.itemSel);
		} catch (Exception ex) {
			g.writeError("Fatal AsyncGetDati", ex.toString());
		}
	}

	@Override
	protected String doInBackground(String... params) {
		globals g = globals.getInstance();
		cosa = params[0];
		mostraEsito = params.length > 1 ? params[1] : "0";
		testo = params.length > 2 ? params[2] : "";
		String ret = "";
		if (cosa.equals("3")) {
			if (turniInCorso)
				return null;
			turniInCorso = true;
		}
		Connection conn = null;
		try {
			g.writeLog("AsyncGetDati", cosa + " " + testo);
			conn = clsSQLServer.connetti();
			if (conn == null)
				return g.nomi[costanti.MSG_NO_CONN];
			switch (cosa) {
				case "1":
					ok = MySQLiteHelper.scarica_pezze(conn);
					break;
				case "3":
					ok = MySQLiteHelper.scarica_turni(conn);
					break;
				case "4":
					ret = g.nomi[costanti.MSG_NESSUN_DATO];
					PreparedStatement ps = conn.prepareStatement("select top 1 macchina, lavorazione, metri, dt_fine from disp_macchina where dsp_dit = ? and dsp_rep = ? and dsp_num = ? and dsp_prg = ?"
							+ " and progressivo < ? and dt_fine is not null order by progressivo desc, dt_fine desc");
					ps.setString(1, dsp.dit);
					ps.setString(2, dsp.rep);
					ps.setString(3, dsp.num);
					ps.setString(4, dsp.prg);
					ps.setInt(5, dsp.lavPrg);
					ResultSet rs = ps.executeQuery();
					if (rs.next())
						ret = g.nomi[costanti.MSG_MACCHINA] + " " + rs.getString("macchina").trim() + " - " + g.nomi[costanti.MSG_LAVORAZIONE] + " " + rs.getString("lavorazione").trim() + " - " + g.nomi[costanti.MSG_METRI] + " "
								+ g.format_metri(rs.getFloat("metri"), 1) + " - " + g.nomi[costanti.MSG_FINE] + " " + g.format_data_ora_meno(g.get_datetime(rs.getTimestamp("dt_fine").getTime(), true, true), true, true);
					rs.close();
					ps.close();
					break;
			}
		} catch (Exception ex) {
			g.writeError("Fatal AsyncGetDati " + cosa, ex.toString());
			ret = g.nomi[costanti.MSG_KO] + " " + ex.toString();
		}
		try {
			if (conn != null) conn.close();
		} catch (Exception ex) {
			g.writeError("Fatal chiusura connessione", ex.toString());
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String ret) {
		globals g = globals.getInstance();
		if (ret == null)
			return;
		try {
			switch (cosa) {
				case "1":
					MySQLiteHelper.carica_pezze_sched_sel();
					if (mostraEsito.equals("1"))
						g.myToast(ActivityMain.mContext, testo + " " + (ok ? g.nomi[costanti.MSG_OK] : ret.equals("") ? g.nomi[costanti.MSG_KO] : ret));
					break;
				case "3":
					turniInCorso = false;
					MySQLiteHelper.carica_turni();
					break;
				case "4":
					g.datiUltimaLav = ret;
					break;
			}
		} catch (Exception ex) {
			g.writeError("Fatal AsyncGetDati " + cosa, ex.toString());
		}
	}
}
