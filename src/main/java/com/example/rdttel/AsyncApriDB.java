package com.example.rdttel;

import android.database.Cursor;
import android.os.AsyncTask;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;

import static com.example.rdttel.MySQLiteHelper.leggiDecimale;
import static com.example.rdttel.MySQLiteHelper.myDataBase;
import static com.example.rdttel.MySQLiteHelper.leggiIntero;
import static com.example.rdttel.MySQLiteHelper.leggiTesto;
import static com.example.rdttel.MySQLiteHelper.scarica;

// Apertura del DB locale, anagrafiche (dal server se raggiungibile, altrimenti quelle salvate), macchine e ripristino dei dati in corso
public class AsyncApriDB extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		globals g = globals.getInstance();
		Connection conn = null;
		try {
			myDataBase = new MySQLiteHelper(ActivityMain.mContext).getWritableDatabase();
			g.linguaSel = 0;
			MySQLiteHelper.carica_testi(0);

			conn = clsSQLServer.connetti();
			g.isServerCollegato = conn != null;

			carica_parametri(conn);
			carica_macchine(conn);
			g.macSel = g.lstMac.size() > 0 ? g.lstMac.get(0) : null;
			MySQLiteHelper.carica_funzioni();

			if (conn != null)
				MySQLiteHelper.scarica_turni(conn);
			MySQLiteHelper.carica_turni();
			carica_addetti(conn);
			MySQLiteHelper.carica_causali_fermata(conn);
			MySQLiteHelper.carica_sottocausali_fermata(conn);
			MySQLiteHelper.carica_causali_intervento(conn);
			MySQLiteHelper.carica_sottocausali_intervento(conn);
			carica_difetti(conn);
			if (g.tipoMacchine == clsMacchina.IS_FINISSAGGIO)
				carica_lavorazioni(conn);
			if (g.tipoMacchine == clsMacchina.IS_PREPARAZIONE)
				carica_preparazione(conn);
			if (g.tipoMacchine == clsMacchina.IS_TELAIO) {
				if (conn != null)
					MySQLiteHelper.scarica_pezze(conn);
				if (g.macSel != null)
					MySQLiteHelper.carica_pezze_sched_sel();
			}

			for (clsMacchina mac : g.lstMac)
				ripristina(mac);

			g.socketAnag = (g.lstMac.size() == 0 || g.lstTurni.size() == 0) ? 1 : 0;
		} catch (Exception ex) {
			g.writeError("Fatal AsyncApriDB", ex.toString());
		}
		try {
			if (conn != null) conn.close();
		} catch (Exception ex) {
			g.writeError("Fatal chiusura connessione", ex.toString());
		}
		g.isDBLoaded = true;
		return null;
	}

	private void carica_parametri(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null)
			scarica(conn, "cfg_parametri", "select minuti_invio_dati, minuti_attesa, minuti_ncod, metri_sdopp, pezze_multiple, tirelle, turno3primo, no_fnz_pezza, sec_ftl, sec_fer, sec_lev,"
					+ " lav_non_prev, perc_metri_sup, sigla_cliente, cliente from sistema");
		Cursor c = myDataBase.rawQuery("select * from cfg_parametri", null);
		c.moveToFirst();
		switch (g.tipoMacchine) {
			case clsMacchina.IS_TELAIO:
				g.prm = new clsParametri(leggiIntero(c, "minuti_ncod"), leggiIntero(c, "minuti_invio_dati"), leggiIntero(c, "minuti_attesa"), leggiIntero(c, "metri_sdopp"), leggiIntero(c, "pezze_multiple"), leggiIntero(c, "tirelle"),
						leggiIntero(c, "turno3primo"), leggiIntero(c, "no_fnz_pezza"));
				break;
			case clsMacchina.IS_FILATURA:
				g.prm = new clsParametri(leggiIntero(c, "sec_ftl"), leggiIntero(c, "minuti_invio_dati"), leggiIntero(c, "minuti_attesa"), leggiIntero(c, "sec_fer"), leggiIntero(c, "sec_lev"));
				break;
			case clsMacchina.IS_FINISSAGGIO:
				g.prm = new clsParametri(leggiIntero(c, "lav_non_prev"), leggiIntero(c, "minuti_invio_dati"), leggiIntero(c, "minuti_attesa"), leggiIntero(c, "perc_metri_sup"), leggiTesto(c, "sigla_cliente").trim(), leggiIntero(c, "cliente"));
				break;
			default:
				g.prm = new clsParametri(leggiIntero(c, "minuti_invio_dati"), leggiIntero(c, "minuti_attesa"));
				break;
		}
		c.close();
	}

	// riga 1 del file di configurazione: prefisso del tipo + codice macchina; posizione sulla scheda da IOPosition
	private void carica_macchine(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null) {
			switch (g.tipoMacchine) {
				case clsMacchina.IS_TELAIO:
					scarica(conn, "cfg_telai", "select telaio, gruppo, battute_marcia, segnali, sezione, conti_giro, mm_giro from telai");
					break;
				case clsMacchina.IS_FILATURA:
					scarica(conn, "cfg_macchine", "select mac_id as macchina, descrizione, gruppo, ditta, sta_id, dsr_id as dsr, max_out, coeff, segnali, moxa from macchine");
					break;
				case clsMacchina.IS_FINISSAGGIO:
					scarica(conn, "cfg_macchine", "select m.macchina, m.descrizione, m.gruppo, m.ditta, m.reparto, m.sta_id, m.address_bilancia, m.jigger, m.check_lav_prima, m.conti_giro,"
							+ " m.mm_giro, m.lunghezza, m.tara, p.rotolo, m.collo_min, m.collo_max from macchine m left join postazioni_macchine p on p.macchina = m.macchina");
					break;
				case clsMacchina.IS_PREPARAZIONE:
					scarica(conn, "cfg_or_macchine", "select mac_id, descrizione, segnali, conti_giro, mm_giro, tipo from OR_macchine");
					break;
			}
		}
		String[] io = g.IOPosition.split(",");
		for (int i = 0; i < g.macchine.size(); i++) {
			String pre = g.macchine.get(i).substring(0, 1);
			String cod = g.macchine.get(i).substring(1);
			int indic = (g.IOPosition.equals("") || i >= io.length) ? i : Integer.parseInt(io[i].trim());
			clsMacchina mac = null;
			Cursor c;
			if (pre.equals(clsMacchina.PREFIX_TELAIO) || pre.equals(clsMacchina.PREFIX_SPECOLA)) {
				c = myDataBase.rawQuery("select * from cfg_telai where telaio = ?", new String[]{cod});
				c.moveToFirst();
				if (pre.equals(clsMacchina.PREFIX_TELAIO))
					mac = new clsMacchina(cod, clsMacchina.IS_TELAIO, leggiTesto(c, "gruppo"), leggiIntero(c, "battute_marcia"), leggiIntero(c, "segnali"), leggiTesto(c, "sezione"), indic);
				else
					mac = new clsMacchina(cod, clsMacchina.IS_SPECOLA, leggiTesto(c, "gruppo"), leggiIntero(c, "conti_giro"), leggiIntero(c, "mm_giro"), leggiTesto(c, "sezione"), indic);
			} else if (pre.equals(clsMacchina.PREFIX_FILATURA)) {
				c = myDataBase.rawQuery("select * from cfg_macchine where macchina = ?", new String[]{cod});
				c.moveToFirst();
				mac = new clsMacchina(cod, clsMacchina.IS_FILATURA, leggiTesto(c, "descrizione"), leggiTesto(c, "ditta"), leggiTesto(c, "gruppo"), leggiIntero(c, "sta_id"), leggiIntero(c, "dsr"), leggiIntero(c, "max_out"),
						leggiDecimale(c, "coeff"), leggiIntero(c, "segnali"), leggiTesto(c, "moxa"), indic);
			} else if (pre.equals(clsMacchina.PREFIX_FINISSAGGIO)) {
				c = myDataBase.rawQuery("select * from cfg_macchine where macchina = ?", new String[]{cod});
				c.moveToFirst();
				mac = new clsMacchina(cod, clsMacchina.IS_FINISSAGGIO, leggiTesto(c, "descrizione"), leggiTesto(c, "gruppo"), leggiTesto(c, "ditta"), leggiTesto(c, "reparto"), leggiIntero(c, "sta_id"), leggiIntero(c, "address_bilancia"),
						leggiIntero(c, "rotolo"), leggiTesto(c, "jigger"), leggiTesto(c, "check_lav_prima"), leggiIntero(c, "conti_giro"), leggiIntero(c, "mm_giro"), leggiDecimale(c, "lunghezza"), leggiDecimale(c, "tara"), leggiIntero(c, "rotolo"),
						leggiIntero(c, "collo_min"), leggiIntero(c, "collo_max"), indic);
			} else {
				c = myDataBase.rawQuery("select * from cfg_or_macchine where mac_id = ?", new String[]{cod});
				c.moveToFirst();
				mac = new clsMacchina(cod, clsMacchina.IS_PREPARAZIONE, leggiTesto(c, "descrizione"), leggiIntero(c, "segnali"), leggiIntero(c, "conti_giro"), leggiIntero(c, "mm_giro"), indic, leggiTesto(c, "tipo"));
			}
			c.close();
			mac.datiFer = new clsDatiFermata();
			g.lstMac.add(mac);
		}
	}

	private void carica_addetti(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null)
			scarica(conn, "cfg_addetti", "select add_id, add_descr, add_pw, no_fine_turno, turno, interventi from addetti order by add_descr");
		ArrayList<clsAddetto> fer = new ArrayList<clsAddetto>(), inter = new ArrayList<clsAddetto>();
		Cursor c = myDataBase.rawQuery("select * from cfg_addetti order by rowid", null);
		while (c.moveToNext()) {
			clsAddetto add = new clsAddetto();
			add.id = leggiIntero(c, "add_id");
			add.descr = leggiTesto(c, "add_descr");
			add.pw = leggiTesto(c, "add_pw").trim();
			add.noFineTurno = leggiIntero(c, "no_fine_turno") != 0;
			if (leggiIntero(c, "turno") != 0) fer.add(add);
			if (leggiIntero(c, "interventi") != 0) inter.add(add);
		}
		c.close();
		g.lstAddFer = fer;
		g.lstAddInt = inter;
		g.addFerDescr = new String[fer.size()];
		for (int i = 0; i < fer.size(); i++)
			g.addFerDescr[i] = fer.get(i).descr;
		g.addSpeDescr = g.addFerDescr;
		g.addIntDescr = new String[inter.size()];
		for (int i = 0; i < inter.size(); i++)
			g.addIntDescr[i] = inter.get(i).descr;
	}

	// tipo_macchina 5: difetti di specola; 3: difetti dei colli di finissaggio (101 fuori misura, 102 abbuono, poi gli altri)
	private void carica_difetti(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null)
			scarica(conn, "cfg_causali_difetto", "select cau_id, descrizione, punti, tipo, tipo_macchina from causali_difetto order by tipo_macchina, cau_id");
		g.lstCauDif = lista_difetti(clsMacchina.IS_SPECOLA);
		g.difDescr = descrizioni(g.lstCauDif);
		g.lstDifFin = lista_difetti(clsMacchina.IS_FINISSAGGIO);
		g.difFinDescr = descrizioni(g.lstDifFin);
	}

	private ArrayList<clsCauDif> lista_difetti(int tipoMac) {
		ArrayList<clsCauDif> lst = new ArrayList<clsCauDif>();
		Cursor c = myDataBase.rawQuery("select * from cfg_causali_difetto where tipo_macchina = ? order by cau_id", new String[]{String.valueOf(tipoMac)});
		while (c.moveToNext()) {
			clsCauDif cau = new clsCauDif();
			cau.id = leggiIntero(c, "cau_id");
			cau.descr = leggiTesto(c, "descrizione");
			cau.punti = leggiIntero(c, "punti");
			cau.tipo = leggiIntero(c, "tipo");
			lst.add(cau);
		}
		c.close();
		return lst;
	}

	private String[] descrizioni(ArrayList<clsCauDif> lst) {
		String[] d = new String[lst.size()];
		for (int i = 0; i < lst.size(); i++)
			d[i] = lst.get(i).descr;
		return d;
	}

	private void carica_lavorazioni(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null)
			scarica(conn, "cfg_lavorazioni", "select macchina, lavorazione, descrizione from lavorazioni order by macchina, lavorazione");
		for (clsMacchina mac : g.lstMac) {
			Cursor c = myDataBase.rawQuery("select * from cfg_lavorazioni where macchina = ? order by lavorazione", new String[]{mac.macchina});
			mac.lstLavCod = new String[c.getCount()];
			mac.lstLavDescr = new String[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				mac.lstLavCod[i] = leggiTesto(c, "lavorazione");
				mac.lstLavDescr[i] = leggiTesto(c, "descrizione");
			}
			c.close();
		}
	}

	// fasi, gruppi da ordire (orditoio) e subbi da incorsare (incorsatrice)
	private void carica_preparazione(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null) {
			scarica(conn, "cfg_fasi", "select tipo, fase, descrizione, cau_id, sempre, produzione from OR_FASI order by tipo, fase");
			scarica(conn, "cfg_gruppi", "select gruppo, mac_id, articolo, fili, metri, dt_iniz_prev, sospeso, in_orditura from OR_GRUPPI where saldato = 0");
			scarica(conn, "cfg_gruppi_subbi", "select s.gruppo, s.subbio, s.subbiello, s.articolo, s.fili, s.metri, s.ordito, s.incorsato from OR_GRUPPI_SUBBI s"
					+ " join OR_GRUPPI g on g.gruppo = s.gruppo where g.saldato = 0");
		}
		for (clsMacchina mac : g.lstMac) {
			Cursor c = myDataBase.rawQuery("select * from cfg_fasi where tipo = ? order by fase", new String[]{mac.isOrditoio ? clsMacchina.tipo_ORDITOIO : clsMacchina.tipo_INCORSATRICE});
			mac.fasiXlista = new String[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				clsFasiPre fas = new clsFasiPre();
				fas.fase = leggiIntero(c, "fase");
				fas.descr = leggiTesto(c, "descrizione");
				fas.cau_id = leggiIntero(c, "cau_id");
				fas.sempre = leggiIntero(c, "sempre") != 0;
				fas.isProduzione = leggiIntero(c, "produzione") != 0;
				if (fas.isProduzione) mac.faseProd = fas.fase;
				mac.lstFasi.add(fas);
				mac.fasiXlista[i] = fas.fase + " - " + fas.descr;
			}
			c.close();
			if (!mac.isOrditoio)
				continue;
			c = myDataBase.rawQuery("select * from cfg_gruppi where mac_id = ? order by dt_iniz_prev, gruppo", new String[]{mac.macchina});
			while (c.moveToNext()) {
				clsGrpPre grp = new clsGrpPre();
				grp.grp = leggiIntero(c, "gruppo");
				grp.mac = Integer.parseInt(mac.macchina);
				grp.sospeso = leggiIntero(c, "sospeso") != 0;
				grp.inOrditura = leggiIntero(c, "in_orditura") != 0;
				grp.art = leggiTesto(c, "articolo");
				grp.Fili = leggiIntero(c, "fili");
				grp.mt = leggiIntero(c, "metri");
				grp.inizioPrev = leggiTesto(c, "dt_iniz_prev");
				Cursor cs = myDataBase.rawQuery("select * from cfg_gruppi_subbi where gruppo = ? order by subbio", new String[]{String.valueOf(grp.grp)});
				while (cs.moveToNext()) {
					clsSubPre sub = new clsSubPre();
					sub.subbio = leggiIntero(cs, "subbio");
					sub.articolo = leggiTesto(cs, "articolo");
					sub.fili = leggiIntero(cs, "fili");
					sub.metri = leggiIntero(cs, "metri");
					sub.Ordito = leggiIntero(cs, "ordito") != 0;
					grp.lstSub.add(sub);
				}
				cs.close();
				mac.lstGrp.add(grp);
				if (!grp.inOrditura) mac.nrGrpSched++;
				if (grp.sospeso) mac.nrGrpSosp++;
			}
			c.close();
		}
		ArrayList<String> inc = new ArrayList<String>();
		Cursor c = myDataBase.rawQuery("select * from cfg_gruppi_subbi where ordito <> 0 and incorsato = 0 order by subbio, subbiello", null);
		while (c.moveToNext())
			inc.add(leggiIntero(c, "subbio") + " : " + g.nomi[costanti.MSG_ARTICOLO] + " " + leggiTesto(c, "articolo").trim() + " - " + g.nomi[costanti.MSG_FILI] + " " + leggiIntero(c, "fili") + " - " + g.nomi[costanti.MSG_MT] + " " + leggiIntero(c, "metri"));
		c.close();
		g.lstSubbiDaIncorsare = inc.toArray(new String[0]);
	}

	// riporta in memoria quanto era in corso alla chiusura (tabelle dati_*)
	private void ripristina(clsMacchina mac) {
		globals g = globals.getInstance();
		try {
			String[] m = new String[]{mac.macchina};
			Cursor c = myDataBase.rawQuery("select * from dati_fermate where macchina = ? order by fer_inizio desc", m);
			if (c.moveToFirst()) {
				clsDatiFermata fer = mac.datiFer;
				fer.id = leggiIntero(c, "fer_id");
				fer.tipoFer = leggiIntero(c, "fer_tipo");
				fer.inizio = leggiTesto(c, "fer_inizio");
				fer.tick = c.getLong(c.getColumnIndex("fer_tick"));
				fer.note = leggiTesto(c, "note");
				fer.tempo = (System.currentTimeMillis() - fer.tick) / 1000;
				for (clsCauFer cau : g.lstCauFer)
					if (cau.id == fer.id) fer.descr = cau.descr;
			}
			c.close();

			switch (mac.tipo) {
				case clsMacchina.IS_TELAIO:
					ripristina_pezza_telaio(mac);
					break;
				case clsMacchina.IS_SPECOLA:
					ripristina_pezza_specola(mac);
					break;
				case clsMacchina.IS_FILATURA:
					ripristina_filatura(mac);
					break;
				case clsMacchina.IS_FINISSAGGIO:
					ripristina_finissaggio(mac);
					break;
				case clsMacchina.IS_PREPARAZIONE:
					ripristina_preparazione(mac);
					break;
			}

			c = myDataBase.rawQuery("select * from dati_interventi where macchina = ? order by inizio", m);
			while (c.moveToNext()) {
				clsDatiInterventi in = new clsDatiInterventi(mac.macchina, leggiIntero(c, "cau_id"), leggiTesto(c, "descr"), leggiIntero(c, "sot_id"), leggiTesto(c, "descr1"), leggiIntero(c, "add_id"), leggiTesto(c, "add_descr"),
						leggiTesto(c, "add_pw"), leggiIntero(c, "noFineTurno") != 0);
				in.inizio = leggiTesto(c, "inizio");
				in.pezza = leggiTesto(c, "pezza");
				mac.lstInterv.add(in);
			}
			c.close();

			ripristina_turno(mac);
		} catch (Exception ex) {
			g.writeError("Fatal ripristina " + mac.macchina, ex.toString());
		}
	}

	private void ripristina_turno(clsMacchina mac) {
		globals g = globals.getInstance();
		Cursor c = myDataBase.rawQuery("select * from dati_turni where macchina = ?", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			clsDatiTurno tur = mac.datiTur;
			tur.mac = mac;
			tur.tur_id = leggiTesto(c, "tur_id");
			tur.giorno = leggiTesto(c, "giorno");
			tur.inizio = leggiTesto(c, "inizio");
			tur.inizioDich = leggiTesto(c, "inizioDich");
			tur.tick = System.currentTimeMillis();
			tur.mtInizio = leggiDecimale(c, "mtInizio");
			tur.add_id = leggiIntero(c, "add_id");
			tur.add_descr = leggiTesto(c, "add_descr");
			tur.tOss = leggiIntero(c, "tOss");
			tur.tOssTot = leggiIntero(c, "tOssTot");
			tur.tPrd = leggiIntero(c, "tPrd");
			tur.tPrdTot = leggiIntero(c, "tPrdTot");
			tur.tFer = leggiIntero(c, "tFer");
			tur.tFerTot = leggiIntero(c, "tFerTot");
			tur.tMan = leggiIntero(c, "tMan");
			tur.tOrd = leggiIntero(c, "tOrd");
			tur.tTra = leggiIntero(c, "tTra");
			tur.tNCod = leggiIntero(c, "tNCod");
			tur.tAlt = leggiIntero(c, "tAlt");
			tur.tRot = leggiIntero(c, "tRot");
			tur.tVar = leggiIntero(c, "tVar");
			tur.tAtt = leggiIntero(c, "tAtt");
			leggi_interi(leggiTesto(c, "tFam"), tur.tFam);
			tur.metri = leggiDecimale(c, "metri");
			tur.metriTot = leggiDecimale(c, "metriTot");
			tur.chili = leggiDecimale(c, "chili");
			tur.chiliTot = leggiDecimale(c, "chiliTot");
			tur.chiliRil = leggiDecimale(c, "chiliRil");
			tur.chiliCamp = leggiDecimale(c, "chiliCamp");
			tur.battute = c.getLong(c.getColumnIndex("battute"));
			tur.nrColli = leggiIntero(c, "nrColli");
			tur.nDsp = leggiIntero(c, "nDsp");
			tur.nPezze = leggiIntero(c, "nPezze");
			tur.nFer = leggiIntero(c, "nFer");
			tur.mtTotali = leggiDecimale(c, "mtTotali");
			tur.mtAnal = leggiDecimale(c, "mtAnal");
			g.tickUltimoInvioDati = System.currentTimeMillis();
			if (g.selTur == null)
				g.selTur = turno_in_corso(tur);
			if (g.selTur == null && g.prm.cliente != clsParametri.cliMAI) {
				tur.fine_turno(true, false);
				tur.tur_id = "";
			}
		}
		c.close();
	}

	// il turno salvato, se e' ancora in corso adesso
	private clsTurno turno_in_corso(clsDatiTurno dati) {
		globals g = globals.getInstance();
		if (g.prm.cliente == clsParametri.cliMAI) {
			g.init_turno_Maiano();
			return g.selTur;
		}
		try {
			String giorno = g.format_data_ora_meno(dati.giorno, true, false);
			java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(g.formatoData.equals("DDMM") ? "dd/MM/yyyy" : "MM/dd/yyyy");
			for (clsTurno tur : g.lstTurni) {
				if (!tur.id.equals(dati.tur_id.trim()) || !tur.date.equals(giorno))
					continue;
				Calendar c = Calendar.getInstance();
				c.setTime(fmt.parse(tur.date));
				if (tur.inizio > tur.fine && g.prm.turno3primo)
					c.add(Calendar.DATE, -1);
				c.add(Calendar.MINUTE, tur.inizio);
				c.add(Calendar.MINUTE, (tur.fine - tur.inizio + 1440) % 1440);
				if (System.currentTimeMillis() < c.getTimeInMillis())
					return tur;
			}
		} catch (Exception ex) {
			g.writeError("Fatal turno_in_corso", ex.toString());
		}
		return null;
	}

	private void leggi_interi(String testo, int[] v) {
		String[] t = testo.split(",");
		for (int i = 0; i < t.length && i < v.length; i++)
			if (!t[i].equals("")) v[i] = Integer.parseInt(t[i].trim());
	}

	private void ripristina_pezza_telaio(clsMacchina mac) {
		Cursor c = myDataBase.rawQuery("select * from dati_pezze_telaio where telaio = ?", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			clsDatiPezza pez = mac.datiPez;
			pez.macchina = mac.macchina;
			pez.pezza = leggiTesto(c, "pezza");
			pez.pezzaMadre = leggiTesto(c, "pezzaMadre");
			pez.tipoPezza = leggiTesto(c, "tipo");
			pez.subbio = leggiIntero(c, "subbio");
			pez.inizio = leggiTesto(c, "inizio");
			pez.tickInizio = System.currentTimeMillis();
			pez.add_id = leggiIntero(c, "add_id");
			pez.metriTeorici = leggiDecimale(c, "metriTeorici");
			pez.densita = leggiDecimale(c, "densita");
			pez.articolo = leggiTesto(c, "articolo");
			pez.variante = leggiTesto(c, "variante");
			pez.ordine = leggiTesto(c, "ordine");
			pez.trama1 = leggiTesto(c, "trama1");
			pez.trama2 = leggiTesto(c, "trama2");
			pez.trama3 = leggiTesto(c, "trama3");
			pez.nrCapi = leggiIntero(c, "nrCapi");
			pez.inizioPrevisto = leggiTesto(c, "inizio_previsto");
			pez.tOss = leggiIntero(c, "tOss");
			pez.tPrd = leggiIntero(c, "tPrd");
			pez.tFer = leggiIntero(c, "tFer");
			pez.tMan = leggiIntero(c, "tMan");
			pez.tOrd = leggiIntero(c, "tOrd");
			pez.tTra = leggiIntero(c, "tTra");
			pez.tTra2 = leggiIntero(c, "tTra2");
			pez.tNCod = leggiIntero(c, "tNCod");
			pez.tAltre = leggiIntero(c, "tAltre");
			pez.nMan = leggiIntero(c, "nMan");
			pez.nOrd = leggiIntero(c, "nOrd");
			pez.nTra = leggiIntero(c, "nTra");
			pez.nTra2 = leggiIntero(c, "nTra2");
			pez.nNCod = leggiIntero(c, "nNCod");
			pez.nAltre = leggiIntero(c, "nAltre");
			pez.battute = leggiIntero(c, "battute");
			pez.metri = leggiDecimale(c, "metri");
		}
		c.close();
	}

	private void ripristina_pezza_specola(clsMacchina mac) {
		globals g = globals.getInstance();
		Cursor c = myDataBase.rawQuery("select * from cfg_pezze_specola where specola = ? order by rowid", new String[]{mac.macchina});
		while (c.moveToNext()) {
			clsPezzaSpe pez = new clsPezzaSpe();
			pez.pezza = leggiTesto(c, "pezza");
			pez.pezzaMadre = leggiTesto(c, "pezzaMadre");
			pez.articolo = leggiTesto(c, "articolo");
			pez.colore = leggiTesto(c, "colore");
			pez.densita = leggiDecimale(c, "densita");
			pez.metri = leggiDecimale(c, "metri");
			pez.metriTeorici = leggiDecimale(c, "metriTeorici");
			g.lstPezzeSpe.add(pez);
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_pezze_specola where specola = ?", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			clsDatiPezza pez = mac.datiPez;
			pez.init_dati(mac.macchina, leggiTesto(c, "pezza"), leggiTesto(c, "pezzaMadre"), leggiTesto(c, "articolo"), leggiTesto(c, "colore"), leggiDecimale(c, "densita"), 0f, leggiDecimale(c, "metriTeorici"));
			pez.inizio = leggiTesto(c, "inizio");
			pez.add_id = leggiIntero(c, "addetto");
			pez.tOss = leggiIntero(c, "tOss");
			pez.nDifPun = leggiIntero(c, "nr_puntuali");
			pez.nDifCon = leggiIntero(c, "nr_continui");
			pez.mtTotali = leggiDecimale(c, "mt_totali");
			pez.mtAnalizzati = leggiDecimale(c, "mt_analizzati");
			Cursor cd = myDataBase.rawQuery("select * from dati_pezze_difetti where pezza = ? order by inizio", new String[]{pez.pezza});
			while (cd.moveToNext()) {
				clsDatiDifetti dif = new clsDatiDifetti();
				dif.id = leggiIntero(cd, "cau_id");
				dif.descr = leggiTesto(cd, "descr");
				dif.tipo = leggiIntero(cd, "tipo");
				dif.punti = leggiIntero(cd, "punti");
				dif.aperto = leggiIntero(cd, "aperto") != 0;
				dif.mt_inizio = leggiDecimale(cd, "mt_inizio");
				dif.mt_fine = leggiDecimale(cd, "mt_fine");
				dif.pezza = pez.pezza;
				dif.inizio = leggiTesto(cd, "inizio");
				dif.xLista = dif.descr.trim() + " " + g.nomi[costanti.MSG_PT] + dif.punti + " - " + g.nomi[costanti.MSG_MT] + " " + g.format_metri(dif.mt_inizio, 1)
						+ (dif.tipo == 2 && !dif.aperto ? " - " + g.format_metri(dif.mt_fine, 1) : "");
				if (dif.aperto) pez.nDifAperti++;
				pez.punti += dif.punti;
				pez.lstDifetti.add(dif);
			}
			cd.close();
		}
		c.close();
	}

	private void ripristina_finissaggio(clsMacchina mac) {
		globals g = globals.getInstance();
		Cursor c = myDataBase.rawQuery("select * from dati_carrelli where macchina = ?", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			mac.carUsc.carrello = leggiIntero(c, "carrello");
			mac.carUsc.nDsp = leggiIntero(c, "nDsp");
			mac.carUsc.inizio = leggiTesto(c, "inizio");
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_dsp_fin where macchina = ? order by inizio", new String[]{mac.macchina});
		while (c.moveToNext()) {
			clsDatiDspFin dsp = new clsDatiDspFin();
			dsp.init_dati(leggiTesto(c, "dit"), leggiTesto(c, "rep"), leggiTesto(c, "num"), leggiTesto(c, "prg"), leggiIntero(c, "pezza"), leggiIntero(c, "progressivo"), leggiIntero(c, "lavorazione"), leggiTesto(c, "lavDescr"), leggiIntero(c, "lavDopo"),
					leggiIntero(c, "prgDopo"), leggiTesto(c, "articolo"), leggiTesto(c, "colore"), leggiDecimale(c, "mtDisposti"), leggiDecimale(c, "kgDisposti"), leggiIntero(c, "carrello"), leggiTesto(c, "inizio"), leggiIntero(c, "tOss"), leggiIntero(c, "tPrd"),
					leggiIntero(c, "tFer"), leggiIntero(c, "tVar"), leggiIntero(c, "tAtt"), leggiIntero(c, "nFer"), leggiIntero(c, "nVar"), leggiIntero(c, "nAtt"), leggiDecimale(c, "metri"), leggiDecimale(c, "mtFine"), leggiTesto(c, "rilav"), leggiIntero(c, "nrRotoli"),
					leggiTesto(c, "gest"), leggiTesto(c, "inizioRotolo"), leggiIntero(c, "colli"), leggiIntero(c, "altezza"), leggiIntero(c, "lunghezza"), leggiIntero(c, "numero"), leggiIntero(c, "pesomt2"), leggiTesto(c, "um"),
					g.prm.cliente == clsParametri.cliMAI ? leggiDecimale(c, "mtFine") : 0f, leggiDecimale(c, "chili"), "", "");
			mac.lstDspFin.add(dsp);
		}
		c.close();
	}

	private void ripristina_filatura(clsMacchina mac) {
		Cursor c = myDataBase.rawQuery("select * from dati_ric_fil where macchina = ? order by inizio desc", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			clsDatiRicFil ric = mac.ric;
			ric.dsr = leggiIntero(c, "dsr");
			ric.inizio = leggiTesto(c, "inizio");
			ric.out = leggiIntero(c, "out");
			ric.metri = leggiDecimale(c, "metri");
			ric.tOss = leggiIntero(c, "tOss");
			ric.tFer = leggiIntero(c, "tFer");
			leggi_interi(leggiTesto(c, "tFam"), ric.tFam);
			if (ric.dsr > mac.dsr) mac.dsr = ric.dsr;
			Cursor cd = myDataBase.rawQuery("select * from dati_dsp_fil where macchina = ? and dsr = ? order by inizio", new String[]{mac.macchina, String.valueOf(ric.dsr)});
			while (cd.moveToNext()) {
				clsDatiDspFil dsp = new clsDatiDspFil();
				dsp.dsp = leggiTesto(cd, "dsp");
				dsp.sigla = leggiTesto(cd, "sigla");
				dsp.inizio = leggiTesto(cd, "inizio");
				dsp.inizioRic = leggiTesto(cd, "inizioRic");
				dsp.out = leggiIntero(cd, "out");
				dsp.titolo = leggiDecimale(cd, "titolo");
				dsp.kg = leggiDecimale(cd, "kg");
				dsp.kg_disposti = leggiDecimale(cd, "kg_disposti");
				dsp.tipo_kg = leggiIntero(cd, "tipo_kg");
				dsp.sezione = leggiIntero(cd, "sezione");
				dsp.gr_rocca = leggiDecimale(cd, "gr_rocca");
				dsp.partita = leggiTesto(cd, "partita");
				dsp.articolo = leggiTesto(cd, "articolo");
				dsp.colore = leggiTesto(cd, "colore");
				ric.lstDspFil.add(dsp);
			}
			cd.close();
		}
		c.close();
	}

	private void ripristina_preparazione(clsMacchina mac) {
		globals g = globals.getInstance();
		String[] m = new String[]{mac.macchina};
		Cursor c = myDataBase.rawQuery("select gruppo,inizio,mt,tOss,tCar,tInc,tPrd,tStr,tFer,tRot,tMan,tAlt,nFer,nRot,nMan,nAlt,nRoc,nSez,inizioSosp from dati_grp_ord WHERE mac = ?", m);
		while (c.moveToNext()) {
			clsGrpPre grp = g.trova_gruppo(mac, c.getString(0));
			if (grp == null) continue;
			grp.inOrditura = true;
			grp.sospeso = !leggiTesto(c, "inizioSosp").equals("");
			if (!grp.sospeso) {
				mac.grp = grp;
				g.carica_dati_gruppo(c, mac);
			}
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_sub_inc where macchina = ?", m);
		if (c.moveToFirst()) {
			clsSubInc sub = new clsSubInc();
			sub.subbio = leggiIntero(c, "subbio");
			sub.subbiello = leggiIntero(c, "subbiello");
			sub.inIncorsatura = true;
			sub.dati = new clsDatiSubInc();
			sub.dati.init_dati(mac, sub.subbio, sub.subbiello, leggiTesto(c, "inizio"), leggiIntero(c, "tOss"), leggiIntero(c, "tPrd"), leggiIntero(c, "tFer"), leggiIntero(c, "tRot"), leggiIntero(c, "tMan"), leggiIntero(c, "tAlt"),
					leggiIntero(c, "nFer"), leggiIntero(c, "nRot"), leggiIntero(c, "nMan"), leggiIntero(c, "nAlt"));
			mac.subInc = sub;
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_fasi_pre where macchina = ? order by inizio", m);
		while (c.moveToNext()) {
			clsDatiPrepFasi fas = new clsDatiPrepFasi();
			fas.fase = leggiIntero(c, "fase");
			fas.gruppo = leggiIntero(c, "gruppo");
			fas.subbio = leggiIntero(c, "subbio");
			fas.subbiello = leggiIntero(c, "subbiello");
			fas.inizio = leggiTesto(c, "inizio");
			fas.tOss = leggiIntero(c, "tOss");
			fas.tFer = leggiIntero(c, "tFer");
			fas.tPrd = leggiIntero(c, "tPrd");
			mac.lstFasiR.add(fas);
			mac.fase = fas.fase;
			if (fas.fase > 0 && fas.fase <= mac.lstFasi.size())
				mac.fas = mac.lstFasi.get(fas.fase - 1);
		}
		c.close();
	}
}
