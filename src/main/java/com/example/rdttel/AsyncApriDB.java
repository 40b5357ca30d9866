package com.example.rdttel;

import android.database.Cursor;
import android.os.AsyncTask;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;

import static com.example.rdttel.MySQLiteHelper.f;
import static com.example.rdttel.MySQLiteHelper.myDataBase;
import static com.example.rdttel.MySQLiteHelper.n;
import static com.example.rdttel.MySQLiteHelper.s;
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
			case 1:
				g.prm = new clsParametri(n(c, "minuti_ncod"), n(c, "minuti_invio_dati"), n(c, "minuti_attesa"), n(c, "metri_sdopp"), n(c, "pezze_multiple"), n(c, "tirelle"),
						n(c, "turno3primo"), n(c, "no_fnz_pezza"));
				break;
			case 2:
				g.prm = new clsParametri(n(c, "sec_ftl"), n(c, "minuti_invio_dati"), n(c, "minuti_attesa"), n(c, "sec_fer"), n(c, "sec_lev"));
				break;
			case 3:
				g.prm = new clsParametri(n(c, "lav_non_prev"), n(c, "minuti_invio_dati"), n(c, "minuti_attesa"), n(c, "perc_metri_sup"), s(c, "sigla_cliente").trim(), n(c, "cliente"));
				break;
			default:
				g.prm = new clsParametri(n(c, "minuti_invio_dati"), n(c, "minuti_attesa"));
				break;
		}
		c.close();
	}

	// riga 1 del file di configurazione: prefisso del tipo + codice macchina; posizione sulla scheda da IOPosition
	private void carica_macchine(Connection conn) {
		globals g = globals.getInstance();
		if (conn != null) {
			switch (g.tipoMacchine) {
				case 1:
					scarica(conn, "cfg_telai", "select telaio, gruppo, battute_marcia, segnali, sezione, conti_giro, mm_giro from telai");
					break;
				case 2:
					scarica(conn, "cfg_macchine", "select mac_id as macchina, descrizione, gruppo, ditta, sta_id, dsr_id as dsr, max_out, coeff, segnali, moxa from macchine");
					break;
				case 3:
					scarica(conn, "cfg_macchine", "select m.macchina, m.descrizione, m.gruppo, m.ditta, m.reparto, m.sta_id, m.address_bilancia, m.jigger, m.check_lav_prima, m.conti_giro,"
							+ " m.mm_giro, m.lunghezza, m.tara, p.rotolo, m.collo_min, m.collo_max from macchine m left join postazioni_macchine p on p.macchina = m.macchina");
					break;
				case 4:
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
					mac = new clsMacchina(cod, clsMacchina.IS_TELAIO, s(c, "gruppo"), n(c, "battute_marcia"), n(c, "segnali"), s(c, "sezione"), indic);
				else
					mac = new clsMacchina(cod, clsMacchina.IS_SPECOLA, s(c, "gruppo"), n(c, "conti_giro"), n(c, "mm_giro"), s(c, "sezione"), indic);
			} else if (pre.equals(clsMacchina.PREFIX_FILATURA)) {
				c = myDataBase.rawQuery("select * from cfg_macchine where macchina = ?", new String[]{cod});
				c.moveToFirst();
				mac = new clsMacchina(cod, clsMacchina.IS_FILATURA, s(c, "descrizione"), s(c, "ditta"), s(c, "gruppo"), n(c, "sta_id"), n(c, "dsr"), n(c, "max_out"),
						f(c, "coeff"), n(c, "segnali"), s(c, "moxa"), indic);
			} else if (pre.equals(clsMacchina.PREFIX_FINISSAGGIO)) {
				c = myDataBase.rawQuery("select * from cfg_macchine where macchina = ?", new String[]{cod});
				c.moveToFirst();
				mac = new clsMacchina(cod, clsMacchina.IS_FINISSAGGIO, s(c, "descrizione"), s(c, "gruppo"), s(c, "ditta"), s(c, "reparto"), n(c, "sta_id"), n(c, "address_bilancia"),
						n(c, "rotolo"), s(c, "jigger"), s(c, "check_lav_prima"), n(c, "conti_giro"), n(c, "mm_giro"), f(c, "lunghezza"), f(c, "tara"), n(c, "rotolo"),
						n(c, "collo_min"), n(c, "collo_max"), indic);
			} else {
				c = myDataBase.rawQuery("select * from cfg_or_macchine where mac_id = ?", new String[]{cod});
				c.moveToFirst();
				mac = new clsMacchina(cod, clsMacchina.IS_PREPARAZIONE, s(c, "descrizione"), n(c, "segnali"), n(c, "conti_giro"), n(c, "mm_giro"), indic, s(c, "tipo"));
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
			add.id = n(c, "add_id");
			add.descr = s(c, "add_descr");
			add.pw = s(c, "add_pw").trim();
			add.noFineTurno = n(c, "no_fine_turno") != 0;
			if (n(c, "turno") != 0) fer.add(add);
			if (n(c, "interventi") != 0) inter.add(add);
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
		g.lstCauDif = lista_difetti(5);
		g.difDescr = descrizioni(g.lstCauDif);
		g.lstDifFin = lista_difetti(3);
		g.difFinDescr = descrizioni(g.lstDifFin);
	}

	private ArrayList<clsCauDif> lista_difetti(int tipoMac) {
		ArrayList<clsCauDif> lst = new ArrayList<clsCauDif>();
		Cursor c = myDataBase.rawQuery("select * from cfg_causali_difetto where tipo_macchina = ? order by cau_id", new String[]{String.valueOf(tipoMac)});
		while (c.moveToNext()) {
			clsCauDif cau = new clsCauDif();
			cau.id = n(c, "cau_id");
			cau.descr = s(c, "descrizione");
			cau.punti = n(c, "punti");
			cau.tipo = n(c, "tipo");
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
				mac.lstLavCod[i] = s(c, "lavorazione");
				mac.lstLavDescr[i] = s(c, "descrizione");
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
				fas.fase = n(c, "fase");
				fas.descr = s(c, "descrizione");
				fas.cau_id = n(c, "cau_id");
				fas.sempre = n(c, "sempre") != 0;
				fas.isProduzione = n(c, "produzione") != 0;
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
				grp.grp = n(c, "gruppo");
				grp.mac = Integer.parseInt(mac.macchina);
				grp.sospeso = n(c, "sospeso") != 0;
				grp.inOrditura = n(c, "in_orditura") != 0;
				grp.art = s(c, "articolo");
				grp.Fili = n(c, "fili");
				grp.mt = n(c, "metri");
				grp.inizioPrev = s(c, "dt_iniz_prev");
				Cursor cs = myDataBase.rawQuery("select * from cfg_gruppi_subbi where gruppo = ? order by subbio", new String[]{String.valueOf(grp.grp)});
				while (cs.moveToNext()) {
					clsSubPre sub = new clsSubPre();
					sub.subbio = n(cs, "subbio");
					sub.articolo = s(cs, "articolo");
					sub.fili = n(cs, "fili");
					sub.metri = n(cs, "metri");
					sub.Ordito = n(cs, "ordito") != 0;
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
			inc.add(n(c, "subbio") + " : " + g.nomi[72] + " " + s(c, "articolo").trim() + " - " + g.nomi[96] + " " + n(c, "fili") + " - " + g.nomi[49] + " " + n(c, "metri"));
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
				fer.id = n(c, "fer_id");
				fer.tipoFer = n(c, "fer_tipo");
				fer.inizio = s(c, "fer_inizio");
				fer.tick = c.getLong(c.getColumnIndex("fer_tick"));
				fer.note = s(c, "note");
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
				clsDatiInterventi in = new clsDatiInterventi(mac.macchina, n(c, "cau_id"), s(c, "descr"), n(c, "sot_id"), s(c, "descr1"), n(c, "add_id"), s(c, "add_descr"),
						s(c, "add_pw"), n(c, "noFineTurno") != 0);
				in.inizio = s(c, "inizio");
				in.pezza = s(c, "pezza");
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
			tur.tur_id = s(c, "tur_id");
			tur.giorno = s(c, "giorno");
			tur.inizio = s(c, "inizio");
			tur.inizioDich = s(c, "inizioDich");
			tur.tick = System.currentTimeMillis();
			tur.mtInizio = f(c, "mtInizio");
			tur.add_id = n(c, "add_id");
			tur.add_descr = s(c, "add_descr");
			tur.tOss = n(c, "tOss");
			tur.tOssTot = n(c, "tOssTot");
			tur.tPrd = n(c, "tPrd");
			tur.tPrdTot = n(c, "tPrdTot");
			tur.tFer = n(c, "tFer");
			tur.tFerTot = n(c, "tFerTot");
			tur.tMan = n(c, "tMan");
			tur.tOrd = n(c, "tOrd");
			tur.tTra = n(c, "tTra");
			tur.tNCod = n(c, "tNCod");
			tur.tAlt = n(c, "tAlt");
			tur.tRot = n(c, "tRot");
			tur.tVar = n(c, "tVar");
			tur.tAtt = n(c, "tAtt");
			leggi_interi(s(c, "tFam"), tur.tFam);
			tur.metri = f(c, "metri");
			tur.metriTot = f(c, "metriTot");
			tur.chili = f(c, "chili");
			tur.chiliTot = f(c, "chiliTot");
			tur.chiliRil = f(c, "chiliRil");
			tur.chiliCamp = f(c, "chiliCamp");
			tur.battute = c.getLong(c.getColumnIndex("battute"));
			tur.nrColli = n(c, "nrColli");
			tur.nDsp = n(c, "nDsp");
			tur.nPezze = n(c, "nPezze");
			tur.nFer = n(c, "nFer");
			tur.mtTotali = f(c, "mtTotali");
			tur.mtAnal = f(c, "mtAnal");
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
			pez.pezza = s(c, "pezza");
			pez.pezzaMadre = s(c, "pezzaMadre");
			pez.tipoPezza = s(c, "tipo");
			pez.subbio = n(c, "subbio");
			pez.inizio = s(c, "inizio");
			pez.tickInizio = System.currentTimeMillis();
			pez.add_id = n(c, "add_id");
			pez.metriTeorici = f(c, "metriTeorici");
			pez.densita = f(c, "densita");
			pez.articolo = s(c, "articolo");
			pez.variante = s(c, "variante");
			pez.ordine = s(c, "ordine");
			pez.trama1 = s(c, "trama1");
			pez.trama2 = s(c, "trama2");
			pez.trama3 = s(c, "trama3");
			pez.nrCapi = n(c, "nrCapi");
			pez.inizioPrevisto = s(c, "inizio_previsto");
			pez.tOss = n(c, "tOss");
			pez.tPrd = n(c, "tPrd");
			pez.tFer = n(c, "tFer");
			pez.tMan = n(c, "tMan");
			pez.tOrd = n(c, "tOrd");
			pez.tTra = n(c, "tTra");
			pez.tTra2 = n(c, "tTra2");
			pez.tNCod = n(c, "tNCod");
			pez.tAltre = n(c, "tAltre");
			pez.nMan = n(c, "nMan");
			pez.nOrd = n(c, "nOrd");
			pez.nTra = n(c, "nTra");
			pez.nTra2 = n(c, "nTra2");
			pez.nNCod = n(c, "nNCod");
			pez.nAltre = n(c, "nAltre");
			pez.battute = n(c, "battute");
			pez.metri = f(c, "metri");
		}
		c.close();
	}

	private void ripristina_pezza_specola(clsMacchina mac) {
		globals g = globals.getInstance();
		Cursor c = myDataBase.rawQuery("select * from cfg_pezze_specola where specola = ? order by rowid", new String[]{mac.macchina});
		while (c.moveToNext()) {
			clsPezzaSpe pez = new clsPezzaSpe();
			pez.pezza = s(c, "pezza");
			pez.pezzaMadre = s(c, "pezzaMadre");
			pez.articolo = s(c, "articolo");
			pez.colore = s(c, "colore");
			pez.densita = f(c, "densita");
			pez.metri = f(c, "metri");
			pez.metriTeorici = f(c, "metriTeorici");
			g.lstPezzeSpe.add(pez);
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_pezze_specola where specola = ?", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			clsDatiPezza pez = mac.datiPez;
			pez.init_dati(mac.macchina, s(c, "pezza"), s(c, "pezzaMadre"), s(c, "articolo"), s(c, "colore"), f(c, "densita"), 0f, f(c, "metriTeorici"));
			pez.inizio = s(c, "inizio");
			pez.add_id = n(c, "addetto");
			pez.tOss = n(c, "tOss");
			pez.nDifPun = n(c, "nr_puntuali");
			pez.nDifCon = n(c, "nr_continui");
			pez.mtTotali = f(c, "mt_totali");
			pez.mtAnalizzati = f(c, "mt_analizzati");
			Cursor cd = myDataBase.rawQuery("select * from dati_pezze_difetti where pezza = ? order by inizio", new String[]{pez.pezza});
			while (cd.moveToNext()) {
				clsDatiDifetti dif = new clsDatiDifetti();
				dif.id = n(cd, "cau_id");
				dif.descr = s(cd, "descr");
				dif.tipo = n(cd, "tipo");
				dif.punti = n(cd, "punti");
				dif.aperto = n(cd, "aperto") != 0;
				dif.mt_inizio = f(cd, "mt_inizio");
				dif.mt_fine = f(cd, "mt_fine");
				dif.pezza = pez.pezza;
				dif.inizio = s(cd, "inizio");
				dif.xLista = dif.descr.trim() + " " + g.nomi[28] + dif.punti + " - " + g.nomi[49] + " " + g.format_metri(dif.mt_inizio, 1)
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
			mac.carUsc.carrello = n(c, "carrello");
			mac.carUsc.nDsp = n(c, "nDsp");
			mac.carUsc.inizio = s(c, "inizio");
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_dsp_fin where macchina = ? order by inizio", new String[]{mac.macchina});
		while (c.moveToNext()) {
			clsDatiDspFin dsp = new clsDatiDspFin();
			dsp.init_dati(s(c, "dit"), s(c, "rep"), s(c, "num"), s(c, "prg"), n(c, "pezza"), n(c, "progressivo"), n(c, "lavorazione"), s(c, "lavDescr"), n(c, "lavDopo"),
					n(c, "prgDopo"), s(c, "articolo"), s(c, "colore"), f(c, "mtDisposti"), f(c, "kgDisposti"), n(c, "carrello"), s(c, "inizio"), n(c, "tOss"), n(c, "tPrd"),
					n(c, "tFer"), n(c, "tVar"), n(c, "tAtt"), n(c, "nFer"), n(c, "nVar"), n(c, "nAtt"), f(c, "metri"), f(c, "mtFine"), s(c, "rilav"), n(c, "nrRotoli"),
					s(c, "gest"), s(c, "inizioRotolo"), n(c, "colli"), n(c, "altezza"), n(c, "lunghezza"), n(c, "numero"), n(c, "pesomt2"), s(c, "um"),
					g.prm.cliente == clsParametri.cliMAI ? f(c, "mtFine") : 0f, f(c, "chili"), "", "");
			mac.lstDspFin.add(dsp);
		}
		c.close();
	}

	private void ripristina_filatura(clsMacchina mac) {
		Cursor c = myDataBase.rawQuery("select * from dati_ric_fil where macchina = ? order by inizio desc", new String[]{mac.macchina});
		if (c.moveToFirst()) {
			clsDatiRicFil ric = mac.ric;
			ric.dsr = n(c, "dsr");
			ric.inizio = s(c, "inizio");
			ric.out = n(c, "out");
			ric.metri = f(c, "metri");
			ric.tOss = n(c, "tOss");
			ric.tFer = n(c, "tFer");
			leggi_interi(s(c, "tFam"), ric.tFam);
			if (ric.dsr > mac.dsr) mac.dsr = ric.dsr;
			Cursor cd = myDataBase.rawQuery("select * from dati_dsp_fil where macchina = ? and dsr = ? order by inizio", new String[]{mac.macchina, String.valueOf(ric.dsr)});
			while (cd.moveToNext()) {
				clsDatiDspFil dsp = new clsDatiDspFil();
				dsp.dsp = s(cd, "dsp");
				dsp.sigla = s(cd, "sigla");
				dsp.inizio = s(cd, "inizio");
				dsp.inizioRic = s(cd, "inizioRic");
				dsp.out = n(cd, "out");
				dsp.titolo = f(cd, "titolo");
				dsp.kg = f(cd, "kg");
				dsp.kg_disposti = f(cd, "kg_disposti");
				dsp.tipo_kg = n(cd, "tipo_kg");
				dsp.sezione = n(cd, "sezione");
				dsp.gr_rocca = f(cd, "gr_rocca");
				dsp.partita = s(cd, "partita");
				dsp.articolo = s(cd, "articolo");
				dsp.colore = s(cd, "colore");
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
			grp.sospeso = !s(c, "inizioSosp").equals("");
			if (!grp.sospeso) {
				mac.grp = grp;
				g.carica_dati_gruppo(c, mac);
			}
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_sub_inc where macchina = ?", m);
		if (c.moveToFirst()) {
			clsSubInc sub = new clsSubInc();
			sub.subbio = n(c, "subbio");
			sub.subbiello = n(c, "subbiello");
			sub.inIncorsatura = true;
			sub.dati = new clsDatiSubInc();
			sub.dati.init_dati(mac, sub.subbio, sub.subbiello, s(c, "inizio"), n(c, "tOss"), n(c, "tPrd"), n(c, "tFer"), n(c, "tRot"), n(c, "tMan"), n(c, "tAlt"),
					n(c, "nFer"), n(c, "nRot"), n(c, "nMan"), n(c, "nAlt"));
			mac.subInc = sub;
		}
		c.close();
		c = myDataBase.rawQuery("select * from dati_fasi_pre where macchina = ? order by inizio", m);
		while (c.moveToNext()) {
			clsDatiPrepFasi fas = new clsDatiPrepFasi();
			fas.fase = n(c, "fase");
			fas.gruppo = n(c, "gruppo");
			fas.subbio = n(c, "subbio");
			fas.subbiello = n(c, "subbiello");
			fas.inizio = s(c, "inizio");
			fas.tOss = n(c, "tOss");
			fas.tFer = n(c, "tFer");
			fas.tPrd = n(c, "tPrd");
			mac.lstFasiR.add(fas);
			mac.fase = fas.fase;
			if (fas.fase > 0 && fas.fase <= mac.lstFasi.size())
				mac.fas = mac.lstFasi.get(fas.fase - 1);
		}
		c.close();
	}
}
