package com.example.rdttel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class MySQLiteHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "rdttel.db";
	public static SQLiteDatabase myDataBase;

	// Schema locale: dati in corso (dati_*), anagrafiche scaricate dal server (cfg_*), coda verso il server
	static final String[] SCHEMA = {
		"CREATE TABLE dati_pezze_telaio (telaio TEXT, pezza TEXT, pezzaMadre TEXT, tipo TEXT, subbio INTEGER, inizio TEXT, add_id INTEGER, metriTeorici REAL, densita REAL, articolo TEXT, variante TEXT, ordine TEXT, trama1 TEXT, trama2 TEXT, trama3 TEXT, nrCapi INTEGER, inizio_previsto TEXT,"
			+ " tOss INTEGER DEFAULT 0, tPrd INTEGER DEFAULT 0, tFer INTEGER DEFAULT 0, tMan INTEGER DEFAULT 0, tOrd INTEGER DEFAULT 0, tTra INTEGER DEFAULT 0, tTra2 INTEGER DEFAULT 0, tNCod INTEGER DEFAULT 0, tAltre INTEGER DEFAULT 0,"
			+ " nMan INTEGER DEFAULT 0, nOrd INTEGER DEFAULT 0, nTra INTEGER DEFAULT 0, nTra2 INTEGER DEFAULT 0, nNCod INTEGER DEFAULT 0, nAltre INTEGER DEFAULT 0, battute INTEGER DEFAULT 0, metri REAL DEFAULT 0)",
		"CREATE TABLE dati_pezze_specola (pezza TEXT, pezzaMadre TEXT, specola TEXT, addetto INTEGER DEFAULT 0, articolo TEXT, colore TEXT, densita REAL DEFAULT 0, inizio TEXT, metriTeorici REAL DEFAULT 0,"
			+ " tOss INTEGER DEFAULT 0, nr_puntuali INTEGER DEFAULT 0, nr_continui INTEGER DEFAULT 0, mt_totali REAL DEFAULT 0, mt_analizzati REAL DEFAULT 0)",
		"CREATE TABLE dati_dsp_fin (macchina TEXT, dit TEXT, rep TEXT, num INTEGER, prg INTEGER, pezza INTEGER, progressivo INTEGER, lavorazione INTEGER, lavDescr TEXT, prgDopo INTEGER, lavDopo INTEGER, articolo TEXT, colore TEXT,"
			+ " mtDisposti REAL, kgDisposti REAL, colli INTEGER, altezza INTEGER, lunghezza INTEGER, numero INTEGER, pesomt2 INTEGER, um TEXT, inizioRotolo TEXT, carrello INTEGER DEFAULT 0, nrRotoli INTEGER DEFAULT 0, inizio TEXT, rilav TEXT, gest TEXT, mtFine REAL DEFAULT 0,"
			+ " tOss INTEGER DEFAULT 0, tPrd INTEGER DEFAULT 0, tVar INTEGER DEFAULT 0, tAtt INTEGER DEFAULT 0, tFer INTEGER DEFAULT 0, nVar INTEGER DEFAULT 0, nAtt INTEGER DEFAULT 0, nFer INTEGER DEFAULT 0, chili REAL DEFAULT 0, metri REAL DEFAULT 0)",
		"CREATE TABLE dati_grp_ord (mac INTEGER, gruppo INTEGER, inizio TEXT, mt REAL DEFAULT 0, tOss INTEGER DEFAULT 0, tCar INTEGER DEFAULT 0, tInc INTEGER DEFAULT 0, tPrd INTEGER DEFAULT 0, tStr INTEGER DEFAULT 0, tFer INTEGER DEFAULT 0, tRot INTEGER DEFAULT 0, tMan INTEGER DEFAULT 0, tAlt INTEGER DEFAULT 0,"
			+ " nFer INTEGER DEFAULT 0, nRot INTEGER DEFAULT 0, nMan INTEGER DEFAULT 0, nAlt INTEGER DEFAULT 0, nRoc INTEGER DEFAULT 0, nSez INTEGER DEFAULT 0, inizioSosp TEXT DEFAULT '')",
		"CREATE TABLE dati_pezze_difetti (pezza TEXT, specola TEXT, inizio TEXT, cau_id INTEGER, descr TEXT, tipo INTEGER, punti INTEGER, aperto INTEGER, mt_inizio REAL, mt_fine REAL)",
		"CREATE TABLE dati_fermate (macchina TEXT, fer_id INTEGER, fer_tipo INTEGER, fer_inizio TEXT, fer_tick INTEGER, note TEXT)",
		"CREATE TABLE dati_turni (macchina TEXT, tur_id TEXT, giorno TEXT, inizio TEXT, inizioDich TEXT, mtInizio REAL DEFAULT 0, add_id INTEGER DEFAULT 0, add_descr TEXT, tOss INTEGER DEFAULT 0, tOssTot INTEGER DEFAULT 0,"
			+ " tPrd INTEGER DEFAULT 0, tPrdTot INTEGER DEFAULT 0, tFer INTEGER DEFAULT 0, tFerTot INTEGER DEFAULT 0, tMan INTEGER DEFAULT 0, tOrd INTEGER DEFAULT 0, tTra INTEGER DEFAULT 0, tNCod INTEGER DEFAULT 0,"
			+ " tAlt INTEGER DEFAULT 0, tRot INTEGER DEFAULT 0, tVar INTEGER DEFAULT 0, tAtt INTEGER DEFAULT 0, tFam TEXT, metri REAL DEFAULT 0, metriTot REAL DEFAULT 0, chili REAL DEFAULT 0, chiliTot REAL DEFAULT 0,"
			+ " chiliRil REAL DEFAULT 0, chiliCamp REAL DEFAULT 0, battute INTEGER DEFAULT 0, nrColli INTEGER DEFAULT 0, nDsp INTEGER DEFAULT 0, nPezze INTEGER DEFAULT 0, nFer INTEGER DEFAULT 0, mtTotali REAL DEFAULT 0, mtAnal REAL DEFAULT 0)",
		"CREATE TABLE dati_interventi (macchina TEXT, inizio TEXT, cau_id INTEGER, descr TEXT, sot_id INTEGER, descr1 TEXT, add_id INTEGER, add_descr TEXT, add_pw TEXT, noFineTurno INTEGER, pezza TEXT)",
		"CREATE TABLE dati_carrelli (macchina TEXT, carrello INTEGER, nDsp INTEGER DEFAULT 0, inizio TEXT)",
		"CREATE TABLE dati_ric_fil (macchina TEXT, dsr INTEGER, inizio TEXT, out INTEGER, metri REAL, tOss INTEGER, tFer INTEGER, tFam TEXT)",
		"CREATE TABLE dati_dsp_fil (macchina TEXT, dsr INTEGER, inizioRic TEXT, inizio TEXT, dsp TEXT, sigla TEXT, out INTEGER, titolo REAL, kg REAL, kg_disposti REAL, tipo_kg INTEGER, sezione INTEGER, gr_rocca REAL, partita TEXT, articolo TEXT, colore TEXT)",
		"CREATE TABLE dati_fasi_pre (macchina TEXT, fase INTEGER, gruppo INTEGER, subbio INTEGER, subbiello INTEGER, inizio TEXT, tOss INTEGER, tFer INTEGER, tPrd INTEGER)",
		"CREATE TABLE dati_sub_inc (macchina TEXT, subbio INTEGER, subbiello INTEGER, inizio TEXT, tOss INTEGER, tPrd INTEGER, tFer INTEGER, tRot INTEGER, tMan INTEGER, tAlt INTEGER, nFer INTEGER, nRot INTEGER, nMan INTEGER, nAlt INTEGER)",
		"CREATE TABLE coda_tx (id INTEGER PRIMARY KEY AUTOINCREMENT, macchina TEXT, data TEXT, cod TEXT, cmd TEXT, cmd1 TEXT, extra TEXT)",
		"CREATE TABLE cfg_pezze_telaio (pezza TEXT, telaio TEXT, subbio INTEGER, ordine TEXT, articolo TEXT, variante TEXT, metri REAL, densita REAL, nrCapi INTEGER, inizioPrevisto TEXT)",
		"CREATE TABLE cfg_pezze_specola (pezza TEXT, pezzaMadre TEXT, specola TEXT, articolo TEXT, colore TEXT, densita REAL DEFAULT 0, inizio TEXT, metri REAL DEFAULT 0, metriTeorici REAL DEFAULT 0)",
		"CREATE TABLE cfg_parametri (minuti_invio_dati INTEGER, minuti_attesa INTEGER, minuti_ncod INTEGER, metri_sdopp INTEGER, pezze_multiple INTEGER, tirelle INTEGER, turno3primo INTEGER, no_fnz_pezza INTEGER,"
			+ " sec_ftl INTEGER, sec_fer INTEGER, sec_lev INTEGER, lav_non_prev INTEGER, perc_metri_sup INTEGER, sigla_cliente TEXT, cliente INTEGER)",
		"CREATE TABLE cfg_telai (telaio TEXT, gruppo TEXT, battute_marcia INTEGER, segnali INTEGER, sezione TEXT, conti_giro INTEGER, mm_giro INTEGER)",
		"CREATE TABLE cfg_macchine (macchina TEXT, descrizione TEXT, gruppo TEXT, ditta TEXT, reparto TEXT, sta_id INTEGER, dsr INTEGER, max_out INTEGER, coeff REAL, segnali INTEGER, moxa TEXT,"
			+ " address_bilancia INTEGER, jigger TEXT, check_lav_prima TEXT, conti_giro INTEGER, mm_giro INTEGER, lunghezza REAL, tara REAL, rotolo INTEGER, collo_min INTEGER, collo_max INTEGER)",
		"CREATE TABLE cfg_or_macchine (mac_id TEXT, descrizione TEXT, segnali INTEGER, conti_giro INTEGER, mm_giro INTEGER, tipo TEXT)",
		"CREATE TABLE cfg_turni (tur_id TEXT, giorno TEXT, inizio INTEGER, fine INTEGER)",
		"CREATE TABLE cfg_addetti (add_id INTEGER, add_descr TEXT, add_pw TEXT, no_fine_turno INTEGER, turno INTEGER, interventi INTEGER)",
		"CREATE TABLE cfg_causali_fermata (cau_id INTEGER, descrizione TEXT, tipo INTEGER)",
		"CREATE TABLE cfg_sottocausali_fermata (cau_id INTEGER, sot_id INTEGER, descrizione TEXT)",
		"CREATE TABLE cfg_causali_intervento (cau_id INTEGER, descrizione TEXT)",
		"CREATE TABLE cfg_sottocausali_intervento (cau_id INTEGER, sot_id INTEGER, descrizione TEXT)",
		"CREATE TABLE cfg_causali_difetto (cau_id INTEGER, descrizione TEXT, punti INTEGER, tipo INTEGER, tipo_macchina INTEGER)",
		"CREATE TABLE cfg_lavorazioni (macchina TEXT, lavorazione INTEGER, descrizione TEXT)",
		"CREATE TABLE cfg_fasi (tipo TEXT, fase INTEGER, descrizione TEXT, cau_id INTEGER, sempre INTEGER, produzione INTEGER)",
		"CREATE TABLE cfg_gruppi (gruppo INTEGER, mac_id TEXT, articolo TEXT, fili INTEGER, metri REAL, dt_iniz_prev TEXT, sospeso INTEGER, in_orditura INTEGER)",
		"CREATE TABLE cfg_gruppi_subbi (gruppo INTEGER, subbio INTEGER, subbiello INTEGER, articolo TEXT, fili INTEGER, metri REAL, ordito INTEGER, incorsato INTEGER)"
	};

	public MySQLiteHelper(Context context) {
		super(context, globals.getInstance().DB_PATH + DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String s : SCHEMA)
			db.execSQL(s);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void closeDataBase() {
		try {
			if (myDataBase != null)
				myDataBase.close();
			close();
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal closeDataBase", ex.toString());
		}
	}

	public static Boolean eseguiSQL(String sql) {
		try {
			myDataBase.execSQL(sql);
			return true;
		} catch (Exception ex) {
			globals.getInstance().writeError("Fatal eseguiSQL", sql + " : " + ex.toString());
			return false;
		}
	}

	// Sostituisce le righe della tabella locale con il risultato della SELECT sul server (colonne per nome)
	static Boolean scarica(Connection conn, String tabella, String sql, Object... par) {
		globals g = globals.getInstance();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < par.length; i++)
				ps.setObject(i + 1, par[i]);
			ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			String ins = "insert into " + tabella + " (";
			String val = "";
			for (int i = 1; i <= n; i++) {
				ins += (i > 1 ? "," : "") + rs.getMetaData().getColumnLabel(i);
				val += (i > 1 ? ",?" : "?");
			}
			ins += ") values (" + val + ")";
			myDataBase.beginTransaction();
			try {
				myDataBase.delete(tabella, null, null);
				while (rs.next()) {
					Object[] v = new Object[n];
					for (int i = 1; i <= n; i++) {
						Object o = rs.getObject(i);
						if (o instanceof java.sql.Date)
							v[i - 1] = g.get_datetime(((java.sql.Date) o).getTime(), true, false);
						else if (o instanceof java.util.Date)
							v[i - 1] = g.get_datetime(((java.util.Date) o).getTime(), true, true);
						else if (o instanceof Boolean)
							v[i - 1] = (Boolean) o ? 1 : 0;
						else
							v[i - 1] = rs.getString(i);
					}
					myDataBase.execSQL(ins, v);
				}
				myDataBase.setTransactionSuccessful();
			} finally {
				myDataBase.endTransaction();
			}
			rs.close();
			ps.close();
			return true;
		} catch (Exception ex) {
			g.writeError("Fatal scarica " + tabella, ex.toString());
			return false;
		}
	}

	// letture per nome; su un cursore vuoto danno "" o 0
	static String leggiTesto(Cursor c, String col) {
		String v = c.getCount() == 0 ? null : c.getString(c.getColumnIndex(col));
		return v == null ? "" : v;
	}

	static int leggiIntero(Cursor c, String col) {
		return c.getCount() == 0 ? 0 : c.getInt(c.getColumnIndex(col));
	}

	static float leggiDecimale(Cursor c, String col) {
		return c.getCount() == 0 ? 0 : c.getFloat(c.getColumnIndex(col));
	}

	public static void carica_testi(int sel) {
		globals g = globals.getInstance();
		try {
			int l = g.lingua[sel];
			g.nomi = (l == 1) ? testiInLingua.inglese : testiInLingua.italiano;
			g.linguaResource = (l == 1) ? R.drawable.flag_en : R.drawable.flag_it;
			int nr = (g.lingua[1] == -1) ? 1 : 2;
			g.lingue = new String[nr];
			for (int i = 0; i < nr; i++)
				g.lingue[i] = g.nomi[costanti.MSG_LINGUA_START + g.lingua[i]];
		} catch (Exception ex) {
			g.writeError("Fatal carica_testi", ex.toString());
		}
	}

	static String[] testi(int start, int nr) {
		String[] s = new String[nr];
		System.arraycopy(globals.getInstance().nomi, start, s, 0, nr);
		return s;
	}

	public static void carica_funzioni() {
		globals g = globals.getInstance();
		try {
			int uti = 0, nrUti = 0;
			switch (g.macSel == null ? 0 : g.macSel.tipo) {
				case clsMacchina.IS_TELAIO:
					g.funzioni = testi(costanti.START_MSG_FUNZIONI_TEL, costanti.NR_FUNZIONI_TEL);
					g.emulatore = testi(costanti.START_MSG_EMULATORE_TEL, costanti.NR_EMULATORE_TEL);
					uti = costanti.START_MSG_UTILITA_TEL;
					nrUti = costanti.NR_UTILITA_TEL;
					g.fnzPezza = testi(costanti.OFFSET_FUNZIONI_PS, costanti.NR_FUNZIONI_PS);
					break;
				case clsMacchina.IS_FILATURA:
					g.funzioni = testi(costanti.START_MSG_FUNZIONI_FIL, costanti.NR_FUNZIONI_FIL);
					g.emulatore = testi(costanti.START_MSG_EMULATORE_FIL, costanti.NR_EMULATORE_FIL);
					uti = costanti.START_MSG_UTILITA_FIL;
					nrUti = costanti.NR_UTILITA_FIL;
					break;
				case clsMacchina.IS_FINISSAGGIO:
					// 6-8: tare, weight and reprint of a package for customer 1; 9-13: the functions that
					// ActivityMain handles for every customer (texts 248-252)
					g.funzioni = testi(costanti.START_MSG_FUNZIONI_FIN, costanti.NR_FUNZIONI_FIN + 5);
					System.arraycopy(g.nomi, 248, g.funzioni, costanti.NR_FUNZIONI_FIN, 5);
					if (g.prm != null && g.prm.cliente == clsParametri.cliMAI) System.arraycopy(g.nomi, costanti.FNZ_FIN_ALTERNATIVE, g.funzioni, 6, 3);
					g.emulatore = testi(costanti.START_MSG_EMULATORE_FIN, costanti.NR_EMULATORE_FIN);
					uti = costanti.START_MSG_UTILITA_FIN;
					nrUti = costanti.NR_UTILITA_FIN;
					break;
				case clsMacchina.IS_PREPARAZIONE:
					g.funzioni = testi(costanti.START_MSG_FUNZIONI_PRE, costanti.NR_FUNZIONI_PRE);
					g.emulatore = testi(costanti.START_MSG_EMULATORE_PRE, costanti.NR_EMULATORE_PRE);
					uti = costanti.START_MSG_UTILITA_PRE;
					nrUti = costanti.NR_UTILITA_PRE;
					break;
				case clsMacchina.IS_SPECOLA:
					g.funzioni = testi(costanti.START_MSG_FUNZIONI_SPE, costanti.NR_FUNZIONI_SPE);
					g.emulatore = testi(costanti.START_MSG_EMULATORE_SPE, costanti.NR_EMULATORE_SPE);
					break;
			}
			ArrayList<String> u = new ArrayList<String>();
			for (String s : testi(costanti.OFFSET_UTILITA, costanti.NR_UTILITA_COMUNI))
				u.add(s);
			if (nrUti > costanti.NR_UTILITA_COMUNI)
				for (String s : testi(uti, nrUti - costanti.NR_UTILITA_COMUNI))
					if (!s.equals("")) u.add(s);
			g.utilita = u.toArray(new String[0]);
		} catch (Exception ex) {
			g.writeError("Fatal carica_funzioni", ex.toString());
		}
	}

	// Stati fissi (0..NR_STATI_FISSI-1) per tipo macchina: testo in lingua, -1 = descrizione dal server
	static int[] statiFissi(int tipo) {
		switch (tipo) {
			case clsMacchina.IS_TELAIO: return new int[]{61, 62, 63, -1, 27, -1, 66};
			case clsMacchina.IS_FILATURA: return new int[]{232, 231, -1, 235, 234, -1, 233, -1, -1};
			case clsMacchina.IS_FINISSAGGIO: return new int[]{61};
			case clsMacchina.IS_PREPARAZIONE: return new int[]{258, 259};
		}
		return new int[0];
	}

	public static void carica_causali_fermata(Connection conn) {
		globals g = globals.getInstance();
		try {
			if (conn != null)
				scarica(conn, "cfg_causali_fermata", "select cau_id, descrizione, tipo from causali_fermata where tipo_macchina = ? order by cau_id", g.tipoMacchine);
			int[] fissi = statiFissi(g.tipoMacchine);
			ArrayList<clsCauFer> lst = new ArrayList<clsCauFer>();
			for (int i = 0; i < fissi.length; i++) {
				clsCauFer cau = new clsCauFer();
				cau.id = i;
				cau.descr = fissi[i] >= 0 ? g.nomi[fissi[i]] : "";
				cau.tipo = clsCauFer.FER_TIPO_AUTOMATICA;
				lst.add(cau);
			}
			Cursor c = myDataBase.rawQuery("select cau_id, descrizione, tipo from cfg_causali_fermata order by cau_id", null);
			while (c.moveToNext()) {
				int id = leggiIntero(c, "cau_id");
				if (id < fissi.length) {
					if (fissi[id] < 0) lst.get(id).descr = leggiTesto(c, "descrizione");
					continue;
				}
				clsCauFer cau = new clsCauFer();
				cau.id = id;
				cau.descr = leggiTesto(c, "descrizione");
				cau.tipo = leggiIntero(c, "tipo");
				lst.add(cau);
			}
			c.close();
			String[] descr = new String[lst.size()];
			for (int i = 0; i < lst.size(); i++)
				descr[i] = lst.get(i).descr;
			String[] descr1 = new String[lst.size() - fissi.length];
			System.arraycopy(descr, fissi.length, descr1, 0, descr1.length);
			g.lstCauFer = lst;
			g.ferDescr = descr;
			g.ferDescr1 = descr1;
		} catch (Exception ex) {
			g.writeError("Fatal carica_causali_fermata", ex.toString());
		}
	}

	public static void carica_sottocausali_fermata(Connection conn) {
		globals g = globals.getInstance();
		try {
			if (conn != null)
				scarica(conn, "cfg_sottocausali_fermata", "select cau_id, sot_id, descrizione from sottocausali_fermata order by cau_id, sot_id");
			for (clsCauFer cau : g.lstCauFer) {
				Cursor c = myDataBase.rawQuery("select count(*) from cfg_sottocausali_fermata where cau_id = ?", new String[]{String.valueOf(cau.id)});
				c.moveToFirst();
				cau.hasSot = c.getInt(0) > 0;
				c.close();
			}
		} catch (Exception ex) {
			g.writeError("Fatal carica_sottocausali_fermata", ex.toString());
		}
	}

	public static void carica_causali_intervento(Connection conn) {
		globals g = globals.getInstance();
		try {
			if (conn != null)
				scarica(conn, "cfg_causali_intervento", "select cau_id, descrizione from causali_intervento order by cau_id");
			ArrayList<clsCauInt> lst = new ArrayList<clsCauInt>();
			Cursor c = myDataBase.rawQuery("select cau_id, descrizione from cfg_causali_intervento order by cau_id", null);
			while (c.moveToNext()) {
				clsCauInt cau = new clsCauInt();
				cau.id = leggiIntero(c, "cau_id");
				cau.descr = leggiTesto(c, "descrizione");
				cau.descr1 = "";
				cau.hasSot = false;
				cau.idSot = new int[0];
				cau.descrSot = new String[0];
				lst.add(cau);
			}
			c.close();
			String[] descr = new String[lst.size()];
			for (int i = 0; i < lst.size(); i++)
				descr[i] = lst.get(i).descr;
			g.lstCauInt = lst;
			g.intDescr = descr;
		} catch (Exception ex) {
			g.writeError("Fatal carica_causali_intervento", ex.toString());
		}
	}

	public static void carica_sottocausali_intervento(Connection conn) {
		globals g = globals.getInstance();
		try {
			if (conn != null)
				scarica(conn, "cfg_sottocausali_intervento", "select cau_id, sot_id, descrizione from sottocausali_intervento order by cau_id, sot_id");
			for (clsCauInt cau : g.lstCauInt) {
				Cursor c = myDataBase.rawQuery("select sot_id, descrizione from cfg_sottocausali_intervento where cau_id = ? order by sot_id", new String[]{String.valueOf(cau.id)});
				int[] id = new int[c.getCount()];
				String[] descr = new String[c.getCount()];
				for (int i = 0; c.moveToNext(); i++) {
					id[i] = leggiIntero(c, "sot_id");
					descr[i] = leggiTesto(c, "descrizione");
				}
				c.close();
				cau.idSot = id;
				cau.descrSot = descr;
				cau.hasSot = id.length > 0;
			}
		} catch (Exception ex) {
			g.writeError("Fatal carica_sottocausali_intervento", ex.toString());
		}
	}

	static Boolean scarica_turni(Connection conn) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DATE, -1);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return scarica(conn, "cfg_turni", "select tur_id, giorno, inizio, fine from turni where giorno >= ? order by giorno, inizio", new java.sql.Date(c.getTimeInMillis()));
	}

	static void carica_turni() {
		globals g = globals.getInstance();
		try {
			ArrayList<clsTurno> lst = new ArrayList<clsTurno>();
			Cursor c = myDataBase.rawQuery("select * from cfg_turni order by giorno, inizio", null);
			while (c.moveToNext()) {
				clsTurno tur = new clsTurno();
				tur.id = leggiTesto(c, "tur_id").trim();
				tur.date = g.format_data_ora_meno(leggiTesto(c, "giorno"), true, false);
				tur.inizio = leggiIntero(c, "inizio");
				tur.fine = leggiIntero(c, "fine");
				lst.add(tur);
			}
			c.close();
			g.lstTurni = lst;
		} catch (Exception ex) {
			g.writeError("Fatal carica_turni", ex.toString());
		}
	}

	// pezze schedulate dei telai del terminale; quelle gia' aperte qui restano fuori
	static Boolean scarica_pezze(Connection conn) {
		globals g = globals.getInstance();
		ArrayList<String> tel = new ArrayList<String>();
		String in = "";
		for (clsMacchina mac : g.lstMac)
			if (mac.tipo == clsMacchina.IS_TELAIO) {
				in += (tel.size() > 0 ? ",?" : "?");
				tel.add(mac.macchina);
			}
		if (tel.size() == 0)
			return true;
		Boolean ret = scarica(conn, "cfg_pezze_telaio", "select pezza, telaio, subbio, ordine, articolo, variante, mt_teorici / 1000.0 as metri, dens_prev as densita, nr_capi as nrCapi,"
				+ " dt_iniz_prev as inizioPrevisto from pezze where dt_inizio_prod is null and telaio in (" + in + ") order by telaio, subbio, dt_iniz_prev, pezza", tel.toArray());
		eseguiSQL("delete from cfg_pezze_telaio where pezza in (select pezza from dati_pezze_telaio)");
		return ret;
	}

	public static void carica_pezze_sched_sel() {
		globals g = globals.getInstance();
		try {
			ArrayList<clsPezzaTel> lstPez = new ArrayList<clsPezzaTel>();
			ArrayList<clsSubbio> lstSub = new ArrayList<clsSubbio>();
			Cursor c = myDataBase.rawQuery("select * from cfg_pezze_telaio where telaio = ? order by rowid", new String[]{g.macSel.macchina});
			while (c.moveToNext()) {
				clsPezzaTel pez = new clsPezzaTel();
				pez.pezza = leggiTesto(c, "pezza");
				pez.subbio = leggiIntero(c, "subbio");
				pez.articolo = leggiTesto(c, "articolo");
				pez.variante = leggiTesto(c, "variante");
				pez.metri = leggiDecimale(c, "metri");
				pez.densita = leggiDecimale(c, "densita");
				pez.ordine = leggiTesto(c, "ordine");
				pez.nrCapi = leggiIntero(c, "nrCapi");
				pez.inizioPrevisto = leggiTesto(c, "inizioPrevisto");
				pez.xLista = pez.pezza.trim() + " " + g.nomi[costanti.MSG_SUBBIO] + " " + pez.subbio + " - " + g.nomi[costanti.MSG_ARTICOLO] + " " + pez.articolo.trim() + "/" + pez.variante.trim()
						+ " - " + g.nomi[costanti.MSG_MT] + " " + pez.metri;
				lstPez.add(pez);
				clsSubbio sub = null;
				for (clsSubbio s : lstSub)
					if (s.subbio == pez.subbio) sub = s;
				if (sub == null) {
					sub = new clsSubbio();
					sub.subbio = pez.subbio;
					lstSub.add(sub);
				}
				sub.nrPezze++;
				sub.metri += pez.metri;
			}
			c.close();
			for (clsSubbio s : lstSub)
				s.componi_xLista();
			g.lstPezzeTel = lstPez;
			g.lstSubbi = lstSub;
		} catch (Exception ex) {
			g.writeError("Fatal carica_pezze_sched_sel", ex.toString());
		}
	}
}
