package com.example.rdttel;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.ImageView;
import java.io.File;
import java.util.Calendar;

/**
 * Main screen. Every list and function screen it opens comes back through onActivityResult, and
 * the request code passed to startActivityForResult decides which branch handles the reply. Codes
 * not matched by the top-level switch are resolved by g.macSel.tipo.
 */
public class ActivityMain extends ActionBarActivity {

	/**
	 * Only index 0, the machine label, is set in this class.
	 */
	public static Button[] btnMacchina = new Button[4];
	String YesNoTitle;				// Testo della Domanda
	globals g;
	/**
	 * Package picked in request 85 or 86, kept for request 87.
	 */
	private clsCollo col;
	/**
	 * Its image is replaced by g.linguaResource on a language change.
	 */
	private ImageView imgLingua;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intentScegli;
		
		// One list intent is built up front and reused by most branches, each adding its own
		// "tipo" extra. A few branches build a fresh one instead (codes 7 on type 3, 97, 303).
		intentScegli = new Intent(ActivityMain.this, ActivityLista.class);

		if (resultCode == RESULT_OK) {		// Ha scelto una voce della lista
			
			// g.funzione starts out as the request code, but several branches below overwrite it
			// (170 sets 0, 172 sets 105, others 5, 95, 303, 814...). Whatever value is left when
			// the branch ends is the one in force.
			g.funzione = requestCode;
			g.writeLog("Funzione", String.valueOf(g.funzioneSel));
			
			switch (requestCode) {
			case 0: 		// Inizio fine turno
				g.selAdd = g.lstAddFer.get(g.itemSel);
				// A worker with a password goes through the password screen first (request 170),
				// which then leads to the same confirmation.
				if (!g.selAdd.pw.equals("")) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(46));
					startActivityForResult(intentFnz, 170);
				} else {
					// Choosing the worker already on the shift data means ending that shift; any
					// other worker starts one. The title follows from that.
					g.isInizio = g.selAdd.id != g.macSel.datiTur.add_id;
					YesNoTitle = g.isInizio.booleanValue() ? g.nomi[32] : g.nomi[33];
					g.itemValue = YesNoTitle + System.getProperty("line.separator") + g.selAdd.descr;
					show_YesNo(g.itemValue);
				}
				break;

			case 100: 		// Addetto per gli interventi
				g.selAdd = g.lstAddInt.get(g.itemSel);

				// Controllo se l'addetto ha gia' un intervento in corso su questa macchina
				if (g.macSel.lstInterv != null) {
					// Refuses a second intervention by the same worker on this machine and returns
					// before any password prompt.
					for (int i=0; i<g.macSel.lstInterv.size(); i++) {
						g.selInterv = g.macSel.lstInterv.get(i);
						if (g.selInterv.add_id == g.selAdd.id && g.selInterv.macchina == g.macSel.macchina) {
							g.show_msg(this, g.nomi[113] + System.getProperty("line.separator") + g.selInterv.add_descr, 
									g.titleLista);
							return;
						}
					}
				}

				if (!g.selAdd.pw.equals("")) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(47));
					startActivityForResult(intentFnz, 171);
				} else {
					g.titleLista = g.nomi[34];
					intentScegli.putExtra("tipo", 101);
					startActivityForResult(intentScegli, 101);
				}
				break;
				
			case 101: 		// Cause degli interventi
				g.selInt = g.lstCauInt.get(g.itemSel);
				// A cause with sub-causes opens the sub-cause list (request 102) before
				// confirmation. Otherwise descr1 is cleared so a sub-cause left over from an
				// earlier choice is not kept.
				if (g.selInt.hasSot) {
					intentScegli.putExtra("tipo", 102);		// Lista delle sottocause degli interventi
					startActivityForResult(intentScegli, 102);
				} else {
					YesNoTitle = g.nomi[34];
					g.selInt.descr1 = "";
					show_YesNo(YesNoTitle + System.getProperty("line.separator") + globals.rtrim(g.itemValue) + System.getProperty("line.separator") + g.selAdd.descr);
				}
				break;

			case 102: 		// Selezionata una sottocausa di intervento
				YesNoTitle = g.nomi[34];
				// descr1 keeps the chosen sub-cause; the confirmation shows it with the parent
				// cause in brackets.
				g.selInt.descr1 = g.itemValue;
				show_YesNo(YesNoTitle + System.getProperty("line.separator") + globals.rtrim(g.itemValue) + " (" + globals.rtrim(g.selInt.descr) + ")" + System.getProperty("line.separator") + g.selAdd.descr);
				break;

			case 105: 		// Scelta interventi
				g.selInterv = g.macSel.lstInterv.get(g.itemSel);
				
				if (!g.selInterv.add_pw.equals("")) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(48));
					startActivityForResult(intentFnz, 172);
				} else {
					YesNoTitle = g.nomi[35];
					show_YesNo(YesNoTitle + System.getProperty("line.separator") + g.itemValue);
				}
				break;

			// Same outcome as the password-free path of case 0; funzione is reset to 0 because it
			// was set to 170 above.
			case 170: 		// Password addetto inizio/fine turno confermata
				g.funzione = 0;
				g.isInizio = g.selAdd.id != g.macSel.datiTur.add_id;
				YesNoTitle = g.isInizio.booleanValue() ? g.nomi[32] : g.nomi[33];
				show_YesNo(g.itemValue);
				break;

			case 171: 		// Password addetto intervento confermata
				g.titleLista = g.nomi[34];
				intentScegli.putExtra("tipo", 101);
				startActivityForResult(intentScegli, 101);
				break;

			// funzione goes back to 105 so the confirmation is treated as closing the intervention
			// and not as the password step.
			case 172: 		// Password chiusura intervento confermata
				g.funzione = 105;
				YesNoTitle = g.nomi[35];
				show_YesNo(YesNoTitle + System.getProperty("line.separator") + g.itemValue);
				break;

			case 1002: 		// Cambio lingua
				// Reloads only when a different language was chosen. Texts are loaded before the
				// layout is redrawn and before the cause lists are rebuilt, so both pick up the
				// new language.
				if (g.linguaSel != g.itemSel) {
					g.linguaSel = g.itemSel;			// A partire da zero
					MySQLiteHelper.carica_testi(g.itemSel);
					MySQLiteHelper.carica_funzioni();
					imgLingua.setImageResource(g.linguaResource);
					
					set_text_layout();		// Menu principale
					
					// Aggiorno gli arrayList 
					MySQLiteHelper.carica_causali_fermata(null);
					MySQLiteHelper.carica_causali_intervento(null);
					// Sub-cause lists are rebuilt only for type 1 machines.
					if (g.macSel.tipo == 1) {
						MySQLiteHelper.carica_sottocausali_fermata(null);
						MySQLiteHelper.carica_sottocausali_intervento(null);
					}
					
					// Aggiorna lo stato la macchina
					if (g.macSel.tipo != 5) {
						if (g.macSel.datiFer.id == g.stato_marcia) {
							g.aggiorna_stato_macchina(g.macSel.indice, g.nomi[60], g.stato_marcia);
						} else {
							g.macSel.datiFer.descr = g.ferDescr[g.macSel.datiFer.id];
							g.aggiorna_stato_macchina(g.macSel.indice, g.macSel.datiFer.descr, g.macSel.datiFer.id);
						}
					}
					
					int ind = 0;
					for (int i=0; i<g.lstMac.size(); i++) {
						for (ind=0; ind<g.macSel.lstInterv.size(); ind++) {
							g.selInterv = g.macSel.lstInterv.get(ind);
						}
					}
					
					g.aggiorna_interventi();
				}
				break;

			case 1003: 		// Funzioni
				g.funzioneSel = g.itemSel + 0;
				YesNoTitle = g.itemValue;
				// Addetto
				if ((g.selTur == null && g.prm.cliente != 1 && g.prm.cliente != 3) || 
						((g.prm.cliente == 1 || g.prm.cliente == 3) && g.macSel.datiTur.add_id == 0 && g.funzioneSel != 0)) {
					g.show_msg(this, g.nomi[31], g.itemValue);
					break;
				}
				
				// Fermata
				if (g.funzioneSel == 1) {
					if (check_fermata_dichiarabile()) {
						g.titleLista = g.itemValue;
						intentScegli.putExtra("tipo", g.funzioneSel);
						startActivityForResult(intentScegli, g.funzioneSel);
					}
					break;
				}
				
				// Intervento
				if (g.funzioneSel == 2) {
					g.titleLista = g.nomi[34];
					intentScegli.putExtra("tipo", 100);
					startActivityForResult(intentScegli, 100);
					break;
				}

				// Conclusione intervento
				if (g.funzioneSel == 3) {
					if (g.macSel.lstInterv.size() == 0) {
						g.show_msg(this, g.nomi[116], g.itemValue);
						break;
					}
					g.titleLista = g.itemValue;
					intentScegli.putExtra("tipo", 105);
					startActivityForResult(intentScegli, 105);
					break;
				}
		
				// Altre: "return" chiude la scelta, "break" prosegue con l'apertura della lista
				if (g.funzioneSel != 0) {
					switch (g.macSel.tipo) {
					
						case 1:
							
							switch (g.funzioneSel) {
							
								case 4:
									if (test_fnz_abilitata()) {
										if (g.check_in_prod(g.macSel)) {
											g.show_msg(this, g.nomi[38], g.itemValue);
										} else if (test_pezze_tel(false)) {
											g.titleLista = g.itemValue;
											intentScegli.putExtra("tipo", 812);
											startActivityForResult(intentScegli, 812);
										}
									}
									return;
									
								case 5:
									if (test_fnz_abilitata() && test_pezza_in_prod() && test_pezze_tel(true)) {
										boolean fineSubbio = false;
										// An empty piece list or no scheduled pieces on the
										// current beam both count as an exhausted beam. That path
										// asks for confirmation directly, with no piece list.
										if (g.lstPezzeTel.size() == 0) {
											fineSubbio = true;		// Subbio esaurito
										} else if (g.get_pezze_sched(g.macSel.datiPez.subbio) == 0) {
											fineSubbio = true;		// Subbio esaurito
										}
										YesNoTitle = g.itemValue;
										if (fineSubbio) {
											g.nrPezzeSched = 0;
											g.funzione = 102;
											show_YesNo(g.nomi[102] + " " + String.valueOf(g.macSel.datiPez.pezza));
										} else {
											g.subbioSel = g.macSel.datiPez.subbio;
											intentScegli.putExtra("tipo", 813);
											startActivityForResult(intentScegli, 813);
										}
									}
									return;
									
								case 6:
									if (!test_pezza_in_prod()) {
										return;
									}
									break;

								case 7:
									if (test_fnz_abilitata() && test_pezza_in_prod()) {
										g.funzione = g.funzioneSel;
										g.nrPezzeSched = 0;
										// Counts the scheduled pieces still on the current beam so
										// the confirmation can warn how many are left.
										for (int i=0; i<g.lstPezzeTel.size(); i++) {
											clsPezzaTel pez = g.lstPezzeTel.get(i);
											if (pez.subbio == g.macSel.datiPez.subbio) {
												g.nrPezzeSched++;
											}
										}
										
										String msg = g.nomi[102] + " " + String.valueOf(g.macSel.datiPez.pezza);
										String Warning = "";
										if (g.nrPezzeSched > 0) {
											Warning = g.nomi[111] + " " + String.valueOf(g.nrPezzeSched) + " " + g.nomi[112] + System.getProperty("line.separator") + System.getProperty("line.separator");
										}
										g.funzione = 817;
										show_YesNo2(Warning + msg);
									}
									return;
									
								default:
									return;
							}
							// Reached only from function 6, which then opens the generic list;
							// every other type 1 function has returned.
							break;
							
						// Every path of the inner switch returns, so control never falls through
						// into case 3.
						case 2:
							
							switch (g.funzioneSel) {
							
								case 4:
								{
									if (g.check_in_prod(g.macSel)) {
										if (!g.macSel.isMultiDispo) {
											g.show_msg(this, g.nomi[291], g.itemValue);
											return;
										}
										// While in production, a new device is allowed only on
										// multi-device machines with free outputs (maxOut above
										// ric.out).
										if (g.macSel.maxOut == g.macSel.ric.out) {
											g.show_msg(this, g.nomi[219], g.itemValue);
											return;
										}
									}
									g.titleLista = g.itemValue;
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(6));
									startActivityForResult(intentFnz, 103);
									return;
								}
									
								case 5:
									if (test_dsp_in_prod()) {
										g.funzione = 5;
										show_YesNo(g.itemValue + " " + (g.macSel.ric.lstDspFil.size() == 1 
												? g.get_cod_dsp_fil(g.macSel.ric.lstDspFil.get(0)) 
												: String.valueOf(g.macSel.ric.lstDspFil.size()) + " " + g.nomi[137]));
									}
									return;
									
								case 6:
									if (test_dsp_in_prod()) {
										if (g.macSel.maxOut == 1) {
											g.show_msg(this, g.nomi[59], g.itemValue);
										} else {
											// outNew and titoloNew are seeded from the current
											// values so the edit screen starts from them. For
											// outputs, request 56 later sums outNew against
											// maxOut.
											for (int i=0; i<g.macSel.ric.lstDspFil.size(); i++) {
												clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
												dsp.outNew = dsp.out;
											}
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											g.titleLista = g.itemValue;
											// One device skips the choice screen (tipo 22, request
											// 56). Several devices go through the choice screen
											// (tipo 20, request 57), which then reopens tipo 22
											// with request 56. The same pairing holds for 54/55,
											// 60/61 and 62/63.
											if (g.macSel.ric.lstDspFil.size() == 1) {
												g.itemSel = 0;
												g.indexDsp = 0;
												intentFnz.putExtra("tipo", String.valueOf(22));
												startActivityForResult(intentFnz, 56);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(20));
												startActivityForResult(intentFnz, 57);
											}
										}
									}
									return;
									
								case 7:
									if (test_dsp_in_prod()) {
										if (!g.macSel.isChgTitolo) {
											g.show_msg(this, g.nomi[59], g.itemValue);
										} else {
											for (int i=0; i<g.macSel.ric.lstDspFil.size(); i++) {
												clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
												dsp.titoloNew = dsp.titolo;
											}
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											g.titleLista = g.itemValue;
											if (g.macSel.ric.lstDspFil.size() == 1) {
												g.itemSel = 0;
												g.indexDsp = 0;
												intentFnz.putExtra("tipo", String.valueOf(21));
												startActivityForResult(intentFnz, 54);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(20));
												startActivityForResult(intentFnz, 55);
											}
										}
									}
									return;
									
								case 8:
									if (test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										g.titleLista = g.itemValue;
										if (g.macSel.ric.lstDspFil.size() == 1) {
											// With one device, only tipo_kg 2 can go on to
											// confirmation.
											if (g.macSel.ric.lstDspFil.get(0).tipo_kg != 2) {
												g.show_msg(this, g.nomi[242], g.itemValue);
											} else {
												g.itemSel = 0;
												g.indexDsp = 0;
												clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.itemSel);
												show_YesNo(g.titleLista + " " + g.nomi[137] + " " + g.cod_dsp_fil(dsp.dsp, dsp.sigla));
											}
										} else {
											intentFnz.putExtra("tipo", String.valueOf(20));
											startActivityForResult(intentFnz, 59);
										}
									}
									return;
									
								case 9:
									if (!g.macSel.isFunzioneLevata) {
										g.show_msg(this, g.nomi[59], g.itemValue);
										return;
									}
									if (test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										g.titleLista = g.itemValue;
										if (g.macSel.ric.lstDspFil.size() == 1) {
											g.itemSel = 0;
											g.indexDsp = 0;
											intentFnz.putExtra("tipo", String.valueOf(24));
											startActivityForResult(intentFnz, 60);
										} else {
											intentFnz.putExtra("tipo", String.valueOf(20));
											startActivityForResult(intentFnz, 61);
										}
									}
									return;
									
								case 10:
									if (test_dsp_in_prod()) {
										// Refused when the machine already has a doffing with a
										// positive coefficient.
										if (g.macSel.isLevata && g.macSel.coeff > 0.0F) {
											g.show_msg(this, g.nomi[59], g.itemValue);
										} else {
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											g.titleLista = g.itemValue;
											if (g.macSel.ric.lstDspFil.size() == 1) {
												g.itemSel = 0;
												g.indexDsp = 0;
												intentFnz.putExtra("tipo", String.valueOf(25));
												startActivityForResult(intentFnz, 62);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(20));
												startActivityForResult(intentFnz, 63);
											}
										}
									}
									return;
									
								case 205:
									g.show_msg(this, g.nomi[59], g.itemValue);
									return;
									
								default:
									return;
							}
							
						// As for type 2, every inner path returns, so case 4 is never entered by
						// fall-through.
						case 3:
							
							switch (g.funzioneSel) {
							
								case 4:
								{
									if ((g.prm.cliente == 1) && (!g.macSel.isMultiDispo) && (g.macSel.lstDspFin.size() == 1)) {
										g.show_msg(this, g.nomi[159], g.itemValue);
										return;
									}
									g.titleLista = g.itemValue;
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									if (g.funzioneSel == 4) {
										intentFnz.putExtra("tipo", String.valueOf(6));
										startActivityForResult(intentFnz, 103);
									} else {
										intentFnz.putExtra("tipo", String.valueOf(9));
										startActivityForResult(intentFnz, 108);
									}
									return;
								}
									
								case 5:
									if (test_dsp_in_prod()) {
										if (g.prm.cliente == 1) {
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											if (g.macSel.lstDspFin.size() == 1) {
												g.indexDsp = 0;
												intentFnz.putExtra("tipo", String.valueOf(33));
												startActivityForResult(intentFnz, 93);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(14));
												startActivityForResult(intentFnz, 92);
											}
										} else {
											g.funzione = 5;
											show_YesNo(g.itemValue + " " + (g.macSel.lstDspFin.size() == 1 
													? g.get_cod_dsp_fin(g.macSel.lstDspFin.get(0)) 
													: String.valueOf(g.macSel.lstDspFin.size()) + " " + g.nomi[137]));
										}
									}
									return;

								case 6:
									if (g.prm.cliente == 3) {
										if (g.check_in_prod(g.macSel)) {
											g.show_msg(this, g.nomi[159], g.itemValue);
											return;
										}
										g.ril = "S";
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										intentFnz.putExtra("tipo", String.valueOf(9));
										startActivityForResult(intentFnz, 108);
										return;
									}
									if (g.prm.cliente == 1) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0;
											intentFnz.putExtra("tipo", String.valueOf(31));
											startActivityForResult(intentFnz, 94);
										} else {
											intentFnz.putExtra("tipo", String.valueOf(14));
											startActivityForResult(intentFnz, 77);
										}
									}
									return;
									
								case 7:
									if (g.prm.cliente == 3) {
										if (test_dsp_in_prod()) {
											if (g.macSel.isInCoda) {
												g.show_msg(this, g.nomi[59], g.itemValue);
											} else {
												// The first device is flagged as waiting for pieces
												// before query 206 is sent, and before the package
												// list opens.
												g.macSel.lstDspFin.get(0).waitPezze = true;
												g.esegui_query(g.macSel.macchina, "", String.valueOf(206), "", "", "");
												g.titleLista = g.nomi[22];
												intentScegli = new Intent(ActivityMain.this, ActivityLista.class);
												intentScegli.putExtra("tipo", 22);
												startActivityForResult(intentScegli, 406);			// Scelta colli
											}
										}
										return;
									}
									if (g.prm.cliente == 1 && test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0;
											intentFnz.putExtra("tipo", String.valueOf(32));
											startActivityForResult(intentFnz, 97);
										} else {
											intentFnz.putExtra("tipo", String.valueOf(14));
											startActivityForResult(intentFnz, 96);
										}
									}
									return;
									
								case 8:
									if (g.prm.cliente == 1) {
										if (g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo == 0) {
											g.show_msg(this, g.nomi[59], g.itemValue);
											return;
										}
										g.funzione = 8;
										show_YesNo(g.itemValue + " " + String.valueOf(g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo));
										return;
									}
									if (g.prm.cliente == 3 && test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										intentFnz.putExtra("tipo", String.valueOf(37));
										startActivityForResult(intentFnz, 72);
									}
									return;
									
								case 9:
									if (test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0; 		// La disponibilita' corrente
											clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
											intentFnz.putExtra("titolo", g.itemValue + " " + g.nomi[137] + " " + g.cod_dsp_fin(dsp.rep, dsp.num, dsp.prg));
											intentFnz.putExtra("tipo", String.valueOf(34));
											startActivityForResult(intentFnz, 89);	
										} else {
											intentFnz.putExtra("tipo", String.valueOf(14));
											startActivityForResult(intentFnz, 88);
										}
									}
									return;
								
								case 10:
									if (g.macSel.fineUltima.equals("")) {
										g.myToast(this, "Nessun packing list da ristampare");
										return;
									}
									g.funzione = g.funzioneSel;
									show_YesNo(g.itemValue + " " + g.nomi[137] + " " + g.macSel.dispoUltima);
									return;
									
								// Functions 11 and 12 share the flow: one availability confirms at
								// once, several go to the choice screen with request 75 or 76.
								case 11:
								case 12:
									if (test_dsp_in_prod()) {
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0;
											g.funzione = g.funzioneSel;
											show_YesNo(g.itemValue);
										} else {
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											intentFnz.putExtra("tipo", String.valueOf(14));
											startActivityForResult(intentFnz, g.funzioneSel == 11 ? 75 : 76);								
										}
									}
									return;
									
								case 13:
								{
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(38));
									startActivityForResult(intentFnz, 13);
									return;
								}
									
								case 8888:
								{
									Intent intentFnz;
									if (g.prm.cliente == 1) {
										// Refused when no package is on the machine. One
										// availability confirms the last package number at once
										// (funzione 98); several go through the choice screen
										// (request 74).
										if (g.macSel.collo == 0) {
											g.show_msg(this, g.nomi[59], g.itemValue);
											return;
										}
										
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0; 		// La disponibilita' corrente
											g.funzione = 98;
											show_YesNo(g.itemValue + " " + String.valueOf(g.macSel.lstDspFin.get(0).nrColloUltimo));
											return;
										}
										intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										intentFnz.putExtra("tipo", String.valueOf(14));		// Scegli disponibilita'
										startActivityForResult(intentFnz, 74);
										return;
									}
									if (!g.macSel.isCarUsc) {
										g.show_msg(this, g.nomi[59], g.itemValue);
										return;
									}
									g.funzione = 104;
									intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(11));
									startActivityForResult(intentFnz, 104);
									return;
								}

								default:
									return;
							}
							
						case 4:
							
							switch (g.funzioneSel) {
								case 4:
								{
									// An open group (warper) or beam (incorsatrice) must be
									// finished first.
									if (g.macSel.isOrditoio && g.macSel.grp != null ||
											g.macSel.isIncorsatrice && g.macSel.subInc != null) {
										g.show_msg(this, g.nomi[260], g.itemValue);
										return;
									}
									// Nothing is scheduled; the message also reports how many
									// groups are suspended, when there are any.
									if (g.macSel.isOrditoio && g.macSel.nrGrpSched == 0 || 
											g.macSel.isIncorsatrice && g.lstSubbiDaIncorsare.length == 0 && !g.macSel.incNoSubbio) {
										String myMsg = g.nomi[254];
										if (g.macSel.nrGrpSosp > 0) {
											myMsg += System.getProperty("line.separator") + String.valueOf(g.macSel.nrGrpSosp) + " " + g.nomi[289] + " " + g.nomi[81];
										}
										g.show_msg(this, myMsg, g.itemValue);
										return;
									}
									if (!g.macSel.incNoSubbio) {
										g.titleLista = g.itemValue;
										intentScegli.putExtra("tipo", 301);
										startActivityForResult(intentScegli, 301);
										return;
									}
									g.titleLista = g.itemValue;
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(28));
									startActivityForResult(intentFnz, 301);
									return;
								}
									
								case 5:
									if (test_prep_in_prod()) {
										// Compares against the last entry of lstFasi, so the list
										// must not be empty. The last phase cannot be advanced.
										if (g.macSel.fase == g.macSel.lstFasi.get(g.macSel.lstFasi.size() - 1).fase) {		// Ultima fase
											String Msg = g.nomi[111] + " " + g.nomi[276];
											g.show_msg(this, Msg, g.itemValue);
										} else {
											g.titleLista = g.itemValue;
											intentScegli.putExtra("tipo", 303);
											startActivityForResult(intentScegli, 303);
										}
									}
									return;
									
								case 6:
								{
									if (!test_prep_in_prod()) {
										String Msg = g.nomi[111] + " " + g.nomi[255];
										g.show_msg(this, Msg, g.itemValue);
									} else if (g.macSel.fase < g.macSel.lstFasi.get(g.macSel.lstFasi.size() - 1).fase) {
										String Msg = g.nomi[111] + " " + g.nomi[265];
										g.show_msg(this, Msg, g.itemValue);
									}
									String s = g.macSel.isOrditoio.booleanValue() ? String.valueOf(g.macSel.grp.grp) : String.valueOf(g.macSel.subInc.subbio);
									g.funzione = 306;
									show_YesNo(g.itemValue + " " + s);
									return;
								}
								
								case 7:
									if (test_orditoio() && test_prep_in_prod()) {
										// Actions here need the phase right after the production
										// phase.
										if (g.macSel.fase != g.macSel.faseProd + 1) {
											String Msg = g.nomi[111] + " " + g.nomi[255];
											g.show_msg(this, Msg, g.itemValue);
										} else if (g.macSel.grp.lstSubDaInsubbiare.size() == 0) {
											String Msg = g.nomi[111] + " " + g.nomi[280];
											g.show_msg(this, Msg, g.itemValue);
										} else {
											g.funzione = 304;
											show_YesNo(g.itemValue + " " + String.valueOf(g.macSel.grp.grp));
										}
									}
									return;
									
								case 8:
									if (test_orditoio()) {
										if (g.macSel.nrGrpSosp == 0) {
											g.show_msg(this, g.nomi[253], g.itemValue);
										} else {
											g.titleLista = g.itemValue;
											intentScegli.putExtra("tipo", 305);
											startActivityForResult(intentScegli, 305);
										}
									}
									return;
									
								case 9:
									if (test_orditoio() && test_prep_in_prod()) {
										if (g.macSel.fase != g.macSel.faseProd + 1) {
											String Msg = g.nomi[111] + " " + g.nomi[255];
											g.show_msg(this, Msg, g.itemValue);
										} else {
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											intentFnz.putExtra("tipo", String.valueOf(27));
											startActivityForResult(intentFnz, 308);
										}
									}
									return;
									
								default:
									break;
							}
							
							break;
							
						case 5:
							
							switch (g.funzioneSel) {
								case 1:
									if (test_pezze_spe()) {
										YesNoTitle = g.itemValue;
										show_YesNo(YesNoTitle);
									}
									return;
									
								case 2:
									if (test_pezza_in_prod()) {
										YesNoTitle = g.itemValue;
										show_YesNo(YesNoTitle);
									}
									return;
									
								// Only here does "break" lead on to the generic list: defects with
								// open state must exist (case 3), or any defect at all (cases 4
								// and 5).
								case 3:
									if (test_pezza_in_prod()) {
										if (g.macSel.datiPez.nDifAperti != 0) {
											break;
										}
										g.show_msg(this, g.nomi[125], g.itemValue);
									}
									return;
									
								case 4:
								case 5:
									if (test_pezza_in_prod()) {
										if (g.macSel.datiPez.lstDifetti.size() != 0) {
											break;
										}
										g.show_msg(this, g.nomi[127], g.itemValue);
									}
									return;
									
								default:
									break;
							}
								
							break;
							
						default:
							break;
					}
				}

				// Inizio turno (solo tipo 1)
				if (g.funzioneSel == 0 && g.macSel.tipo == 1 && !g.macSel.datiTur.tur_id.equals("")) {
					Calendar c = Calendar.getInstance(); 
					int ora = c.get(Calendar.HOUR_OF_DAY);
					int minuti = c.get(Calendar.MINUTE);
					// g.selTur.inizio and fine compare against ora * 60 + minuti, so they are
					// minutes from midnight. Example: fine 840 (14:00), now 13:50 (830), 10
					// minutes left; that is at most 15, so start of shift is refused. A shift that
					// has already ended gives a negative value and is refused too.
					int tempoRestante = g.selTur.fine - (ora * 60 + minuti);
					if (g.selTur.fine < g.selTur.inizio) tempoRestante += 24 * 60;		// Passa attraverso la mezzanotte
					
					if (tempoRestante <= 15) {
						g.show_msg(this, g.nomi[117] + System.getProperty("line.separator") + String.valueOf(tempoRestante) + " " + g.nomi[133], g.itemValue);
						break;
					}
				}
				
				if (g.prm.cliente == 1 && g.macSel.macchina.equals("12")) {
					g.esegui_query(g.macSel.macchina, "", String.valueOf(405), "", "", "");
				}
				
				// Customer 3 asks through a function screen with request code 0, so its reply is
				// handled by case 0 (start/end shift) and not by the list path.
				if (g.prm.cliente == 3) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(10));
					startActivityForResult(intentFnz, 0);
				} else {
					g.titleLista = g.itemValue;
					// The list request code equals the chosen function, so function 1 comes back
					// through the per-type "Fermate" branch and 0 through case 0.
					intentScegli.putExtra("tipo", g.funzioneSel);
					startActivityForResult(intentScegli, g.funzioneSel);
				}
				break;
				
			case 1005: 		// Opzioni
				// Option positions are shifted by 10: position 0 is code 10, position 4 is code 14
				// (log viewer). From 15 on, the meaning depends on the machine type.
				if (g.itemSel+10 == 11) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(12));
					startActivity(intentFnz);
				} else if (g.itemSel+10 == 12) {
					if (g.USBattached) {
						startActivity(new Intent(ActivityMain.this, ActivityTexInput.class));
					} else if (g.isMoxa || g.isMoxaN) {
						startActivity(new Intent(ActivityMain.this, ActivityMoxa.class));	// Configurazione MOXA
					}
				} else if (g.itemSel+10 == 13) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(49));
					startActivity(intentFnz);
					
				} else if (g.itemSel+10 == 14) {
					// The log is read from DB_PATH/Rdt<nrPostazione>.log; if the file is missing,
					// only a toast is shown.
					File file = new File(g.DB_PATH+"/"+"Rdt"+globals.getInstance().nrPostazione+".log");
					if (file.exists())  {
						intentScegli.putExtra("tipo", 107);
						startActivity(intentScegli);
					} else {
						g.myToast(this,g.nomi[139]);
					}
				} else if (g.itemSel+10 == 10) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(50));
					startActivity(intentFnz);
				} else {

					switch (g.macSel.tipo) {

					case 1:
						switch (g.itemSel+10) {
							case 15:
								if (test_pezza_in_prod()) {
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(4));
									startActivity(intentFnz);
								}
								break;
								
							case 16:
								if (test_pezza_in_prod()) {
									if (test_pezze_tel(true)) {
										g.subbioSel = g.macSel.datiPez.subbio;
										g.titleLista = g.nomi[16] + " " + String.valueOf(g.subbioSel);
										intentScegli.putExtra("tipo", 811);
										startActivityForResult(intentScegli, 811);
									}
								}
								break;
	
							case 17:
								if (test_pezze_tel(false)) {
									g.titleLista = g.nomi[17];
									intentScegli.putExtra("tipo", 17);
									startActivityForResult(intentScegli, 17);
								}
								break;
								
							case 18:
								g.funzione = 18;
								YesNoTitle = g.itemValue;
								show_YesNo(YesNoTitle);
								break;
								
							default:
								break;
						}
						break;

					case 3:
						switch (g.itemSel+10) {
							case 15:
								if (!g.spostaFineTurno) {
									g.show_msg(this, g.nomi[59], g.itemValue);
									break;
								}
								if (g.selTur == null) {
									g.show_msg(this, g.nomi[31], g.itemValue);
									break;
								}
								g.funzione = 99;
								YesNoTitle = g.itemValue;
								show_YesNo(g.itemValue);
								break;
								
							default:
								break;
						}
						break;
						
					case 4:
						switch (g.itemSel+10) {
							case 15:
								if (g.macSel.incNoSubbio) {
									g.show_msg(this, g.nomi[59], g.itemValue);
									break;
								}
								if (g.macSel.isOrditoio && g.macSel.nrGrpSched == 0 || 
										g.macSel.isIncorsatrice && g.lstSubbiDaIncorsare.length == 0) {
									String myMsg = g.nomi[254];
									if (g.macSel.nrGrpSosp > 0) {
										myMsg += System.getProperty("line.separator") + String.valueOf(g.macSel.nrGrpSosp) + " " + g.nomi[289] + " " + g.nomi[81];
									}
									g.show_msg(this, myMsg, g.itemValue);
									break;
								}
								g.titleLista = g.itemValue;
								int i;
								if (g.macSel.isOrditoio) {
									i = 15;
								} else {
									i = 15;
								}
								intentScegli.putExtra("tipo", i);
								startActivityForResult(intentScegli, i);
								break;
								
							default:
								break;
						}
						break;
						
					default:
						break;
					}
				}
				break;

			case 1006: 		// Funzioni della macchina
				switch (g.macSel.tipo) {
				
					case 1:
						// Function positions are shifted by 20: 20 closes the current stop, and 21
						// to 24 open an automatic stop with causes 0, 1, 2 and 111. The machine
						// must be running for a stop to be opened.
						switch (g.itemSel+20) {
							
						case 20:		// Chiudi fermata
							if (g.macSel.datiFer.id != g.stato_marcia) {
								// A beam-change stop is closed only while a piece is in
								// production. Any other stop type closes unconditionally.
								if ((g.macSel.datiFer.tipoFer != clsCauFer.FER_TIPO_CAMBIOSUBBIO) || 
									(g.macSel.datiFer.tipoFer == clsCauFer.FER_TIPO_CAMBIOSUBBIO && test_pezza_in_prod())) {
									g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
								}
							}
							break;
							
						case 21:
							if (g.macSel.datiFer.id == g.stato_marcia) {
								g.macSel.datiFer.apri_fermata(0, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
							}
							break;
							
						case 22:
							if (g.macSel.datiFer.id == g.stato_marcia) {
								g.macSel.datiFer.apri_fermata(1, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);				
							}
							break;
							
						case 23:
							if (g.macSel.datiFer.id == g.stato_marcia) {
								g.macSel.datiFer.apri_fermata(2, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel); 	
							}
							break;

						case 24:
							if (g.macSel.datiFer.id == g.stato_marcia) {
								g.macSel.datiFer.apri_fermata(111, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
							}
							break;
							
						default:
							break;
						}
						break;
						
					case 2:
						
						switch (g.itemSel+20) {
						
							case 20: 		// Chiudi fermata
								if (g.macSel.datiFer.id != g.stato_marcia) {
									g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
								}
								break;
		
							case 21:
								g.macSel.datiFer.apri_fermata(0, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
								break;
								
							case 22:
								g.macSel.datiFer.apri_fermata(6, 7, g.macSel);
								// Opens the stop first, then performs the doffing only when dsr is
								// positive.
								if (g.macSel.dsr > 0) {
									g.macSel.levata(0,1);
								}
								break;
								
							case 23:
								g.indexDsp = 0;					// Il primo
								g.macSel.myLevata(0,1);
								break;
								
							case 24: 		// Levate di tutti i dispositivi
								// g.indexDsp is set before each levata call so it names the device
								// being processed. After the loop it is left on the last device.
								for (int i=0; i<g.macSel.ric.lstDspFil.size(); i++) {
									clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
									g.indexDsp = i;
									g.macSel.levata(dsp.sezione, dsp.out);
								}
								break;
								
							default:
								break;
						}
						break;
						
					case 3:
						switch (g.itemSel+20) {
							case 20: 		// Chiudi fermata
								if (g.macSel.datiFer.id != g.stato_marcia) {
									g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
									// Customer 1 also runs check_inizio_dsp after the stop is
									// closed.
									if (g.prm.cliente == 1) {
										g.macSel.check_inizio_dsp();
									}
								}
								break;
								
							case 21:
								if (g.macSel.datiFer.id == g.stato_marcia) {
									g.macSel.datiFer.apri_fermata(0, 0, g.macSel);
								}
								break;
								
							default:
								break;
						}
						break;
						
					case 4:
						switch (g.itemSel+20) {
							case 20: 		// Chiudi fermata
								if (g.macSel.datiFer.id != g.stato_marcia) {
									g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
								}
								break;
								
							case 21:
								if (g.macSel.datiFer.id == g.stato_marcia) {
									g.macSel.datiFer.apri_fermata(0, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
								}
								break;
								
							case 22:
								if (g.macSel.datiFer.id == g.stato_marcia) {
									g.macSel.datiFer.apri_fermata(1, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
								}
								break;
								
							default:
								break;
						}
						break;
						
					case 5:
						switch (g.itemSel+20) {
							case 20:
								g.macSel.cambia_stato_specola(1);
								break;
								
							case 21:
								g.macSel.cambia_stato_specola(2);
								break;
								
							case 22:
								g.macSel.cambia_stato_specola(0);
								break;
								
							default:
								break;
						}
						break;
						
					default:
						break;
				}
				break;
				
			case 1007: 		// Menu iniziale
				YesNoTitle = g.nomi[85];
				show_YesNo(g.itemValue);
				break;
				
			default:		// Scelte che dipendono dal tipo di macchina
				switch (g.macSel.tipo) {
				
				case 1:
					switch (requestCode) {
					case 1: 		// Fermate
						// The list position is offset by 7 into lstCauFer: position 0 selects
						// cause 7. Type 2 uses an offset of 9 and type 3 an offset of 1, so each
						// list must stay aligned with its offset.
						g.selFer = g.lstCauFer.get(g.itemSel+7);
						// Choosing the same manual stop that is already open asks to close it,
						// prefixed with nomi[26].
						if (g.macSel.datiFer.tipoFer == clsCauFer.FER_TIPO_MANUALE && g.macSel.datiFer.id == g.selFer.id) {
							show_YesNo(g.nomi[26] + " " + g.itemValue);
							break;
						}
						// A cause with sub-causes asks for no confirmation here.
						if (!g.selFer.hasSot) {
							show_YesNo(g.itemValue);
						}
						break;
						
					case 6:
						switch (g.itemSel+20) {
							case 20:
							{
								Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intentFnz.putExtra("titolo", g.itemValue);
								intentFnz.putExtra("tipo", String.valueOf(1));
								startActivity(intentFnz);
								break;
							}
							
							case 21:
							{
								if (!g.prm.tirelle) {
									g.show_msg(this, g.nomi[59], g.itemValue);
									break;
								}
								g.pezza_sdopp = "";
								g.esegui_query(g.macSel.macchina, "", String.valueOf(199), "", "", "");
								Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intentFnz.putExtra("titolo", g.itemValue);
								intentFnz.putExtra("tipo", String.valueOf(2));
								startActivityForResult(intentFnz, 106);
								break;
							}
							
							case 22:
							{
								// -1, -2 and -3 are refusals, each with its own message; -3 also
								// shows the piece's meters against the minimum prm.metriSdopp. Any
								// other value proceeds.
								int ret = g.macSel.datiPez.test_sdoppiamento(true);
								if (ret == -1) {
									g.show_msg(this, g.nomi[59], g.itemValue);
									break;
								}
								if (ret == -2) {
									g.show_msg(this, g.nomi[51], g.itemValue);
									break;
								}
								if (ret == -3) {
									String msg = g.nomi[111] + System.getProperty("line.separator") 
											+ g.nomi[15] + " " + g.macSel.datiPez.pezza + System.getProperty("line.separator")
											+ g.nomi[74] + " " + g.format_metri(g.macSel.datiPez.metri, 2) + System.getProperty("line.separator")
											+ "(minimo " + String.valueOf(g.prm.metriSdopp) + " " + g.nomi[74] + ")";
									g.show_msg(this, msg, g.itemValue);
									break;
								}
								// pezza_sdopp is cleared before query 199 is issued. Requests 820
								// and 21 do the same.
								g.pezza_sdopp = "";
								g.esegui_query(g.macSel.macchina, "", String.valueOf(199), "", "", "");
								g.funzione = 818;
								YesNoTitle = g.itemValue;
								show_YesNo2(YesNoTitle + " " + g.macSel.datiPez.pezza);
								break;
							}
							
							case 23:
							{
								Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intentFnz.putExtra("titolo", g.itemValue);
								intentFnz.putExtra("tipo", String.valueOf(3));
								startActivityForResult(intentFnz, 23);
								break;
							}
							
							default:
								break;
						}
						break;
						
					case 17:			// Lista subbii
						g.subbioSel = g.lstSubbi.get(g.itemSel).subbio;
						g.titleLista = g.nomi[44] + " " + g.nomi[71] + " " + String.valueOf(g.subbioSel);
						intentScegli.putExtra("tipo", 811);
						startActivityForResult(intentScegli, 811);			// Pezze sul subbio
						break;
						
					case 23:
						YesNoTitle = g.itemValue;
						show_YesNo2(g.itemValue + " " + String.valueOf(g.densita));
						break;
						
					case 106:
						YesNoTitle = g.itemValue + " " + g.nomi[110] + " " + g.macSel.macchina;
						show_YesNo(YesNoTitle);
						break;

					case 812:			// Lista subbii
						g.subbioSel = g.lstSubbi.get(g.itemSel).subbio;
						g.titleLista += " " + String.valueOf(g.subbioSel);
						intentScegli.putExtra("tipo", 815);
						startActivityForResult(intentScegli, 815);		// Lista pezze
						break;

					case 813:			// Lista pezze
					{
						// The first space-separated token of the chosen row is taken as the piece
						// number.
						String[] parts = g.itemValue.split(" ");
						String msg = g.nomi[46] + " " + parts[0];
						Boolean inProd = g.check_in_prod(g.macSel);
						if (inProd) {
							msg = g.nomi[102] + " " + g.macSel.datiPez.pezza + System.getProperty("line.separator") + msg;
						}
						// Controlla se la pezza scelta ha articolo o variante diversi da quella in produzione
						if (inProd && g.lstPezzeTel.size() > 0) {
							clsPezzaTel pez = null;
							int index = 0;
							// The list showed only pieces on g.subbioSel, so itemSel counts among
							// those. Example: beams [A, B, A, A], subbioSel A, itemSel 1, stops at
							// i = 2, the second A-piece.
							for (int i=0; i<g.lstPezzeTel.size(); i++) {
								pez = g.lstPezzeTel.get(i);
								if (pez.subbio == g.subbioSel) {
									if (index == g.itemSel) {
										break;
									}
									index++;
								}
							}
							if (((pez != null && !pez.articolo.equals(g.macSel.datiPez.articolo)) || 
									(!pez.variante.equals(g.macSel.datiPez.variante)))
									&& g.macSel.datiPez.esiste_pezza_stesso_art_var(pez.pezza)) {
								msg = g.nomi[111] + " " + g.nomi[55] + System.getProperty("line.separator") + msg;
							}
						}
						// With a piece in production, funzione 814 is used with the two-button
						// dialog. Otherwise the plain dialog is used.
						if (inProd) {
							g.funzione = 814;
							show_YesNo2(msg);
						} else {
							show_YesNo(msg);
						}
						break;
					}
						
					case 815:
					{
						g.funzione = 816;
						String[] parts = g.itemValue.split(" ");
						show_YesNo2(g.nomi[4] + " " + String.valueOf(g.subbioSel) + System.getProperty("line.separator")
								+ g.nomi[46] + " " + parts[0]);
						break;
					}
					
					case 820:
						g.pezza_sdopp = "";
						g.esegui_query(g.macSel.macchina, "", String.valueOf(199), "", "", "");
						g.funzione = 818;
						YesNoTitle = g.itemValue;
						show_YesNo2(YesNoTitle + " " + g.macSel.datiPez.pezza);
						break;
						
					default:
						break;
					}
					break;
					
				case 2:
					switch (requestCode) {
					case 1: 		// Fermate
					{
						String msg = g.itemValue;
						// Offset of 9 into lstCauFer for type 2 machines: position 0 selects cause
						// 9.
						g.selFer = g.lstCauFer.get(g.itemSel+9);
						if (fermata_da_chiudere()) {
							msg = g.nomi[115] + " " + msg;		
						}
						show_YesNo(msg);
						break;
					}
					
					case 54:
					{
						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.itemSel);
						String YesNoValue = g.titleLista;
						// With a single device, the old and new count are shown as well.
						if (g.macSel.ric.lstDspFil.size() == 1) {
							YesNoValue += " " + g.nomi[203] + " " + String.valueOf(g.macSel.ric.lstDspFil.get(0).titolo) 
									+ " " + g.nomi[204] + " " + String.valueOf(g.macSel.ric.lstDspFil.get(0).titoloNew);
						}
						YesNoValue += System.getProperty("line.separator") + g.nomi[137] + " " + g.cod_dsp_fil(dsp.dsp, dsp.sigla);
						show_YesNo(YesNoValue);
						break;
					}
					
					case 55:
					{
						// Request 54 reads g.itemSel, so it is pointed at g.indexDsp before the
						// edit screen is reopened.
						g.itemSel = g.indexDsp;
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(21));
						startActivityForResult(intentFnz, 54);			
						break;
					}
					
					case 56:
					{
						int tot = 0;
						
						// Totale degli effettivi sui dispositivi
						for (int i=0; i<g.macSel.ric.lstDspFil.size(); i++) {
							tot += g.macSel.ric.lstDspFil.get(i).outNew;
						}
						if (tot > g.macSel.maxOut) {		// Superato il nr max di effettivi sulla macchina
							g.show_msg(this, g.nomi[59], g.itemValue);
							break;
						}
						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.itemSel);
						String msg = g.titleLista + " " + g.nomi[203] + " " + String.valueOf(dsp.out) + " " + g.nomi[204] + " " + String.valueOf(dsp.outNew)
								+ System.getProperty("line.separator") + g.nomi[137] + " " + g.cod_dsp_fil(dsp.dsp, dsp.sigla);
						show_YesNo(msg);
						break;
					}
					
					case 57:
					{
						g.itemSel = g.indexDsp;
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(22));
						startActivityForResult(intentFnz, 56);
						break;
					}
					
					case 58:
						g.funzione = 58;
						show_YesNo(g.itemValue + " " + g.get_cod_dsp_fil(g.macSel.ric.lstDspFil.get(g.indexDsp)));
						break;
						
					case 59:
					{
						g.itemSel = g.indexDsp;
						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.itemSel);
						show_YesNo(g.titleLista + " " + g.nomi[137] + " " + g.cod_dsp_fil(dsp.dsp, dsp.sigla));
						break;
					}
					
					case 60:
					{
						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.indexDsp);
						show_YesNo(g.itemValue + System.getProperty("line.separator") + g.cod_dsp_fil(dsp.dsp, dsp.sigla)
								+ " " + g.nomi[293] + " " + g.num);
						break;
					}
					
					case 61:
					{
						g.itemSel = g.indexDsp;
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(24));
						startActivityForResult(intentFnz, 60);
						break;
					}
					
					case 62:
					{
						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.indexDsp);
						show_YesNo(g.itemValue + " " + g.num + " gr" + System.getProperty("line.separator") + g.cod_dsp_fil(dsp.dsp, dsp.sigla));
						break;
					}
					
					case 63:
					{
						g.itemSel = g.indexDsp;
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(25));
						startActivityForResult(intentFnz, 62);
						break;
					}
					
					case 103:
					{
						if (!g.msgErr.equals("")) {
							g.myToast(this, g.msgErr);
							break;
						}
						// With one device, the count in g.out is written into it and confirmation
						// follows. Several devices open list 202, which keeps only the chosen one.
						if (g.lstDspFil.size() == 1) {				// Un solo dispositivo
							clsDatiDspFil dsp = g.lstDspFil.get(0);
							g.lstDspFil.get(0).out = g.out;
							String msg = g.titleLista + " " + g.cod_dsp_fil(g.num, dsp.sigla);
							if (dsp.tipo_kg == 1) {
								msg += " (" + g.nomi[138] + ") ";
							} else if (dsp.tipo_kg == 2) {
								msg += " (" + g.nomi[207] + ") ";
							}
							msg += System.getProperty("line.separator") + String.valueOf(g.out) + " " + g.nomi[206];
							show_YesNo(msg);
							break;
						}
						g.titleLista = g.itemValue;
						intentScegli.putExtra("tipo", 202);
						startActivityForResult(intentScegli, 202);
						break;
					}
					
					case 180: 		// Scelta una macchina
					{
						clsMacchina mac = g.lstMac.get(g.itemSel);
						// The refresh runs only when another machine was chosen. The button label
						// and data are reloaded for the new g.macSel. Type 3 also reloads the
						// trolley data.
						if (mac != g.macSel) {
							g.macSel = mac;		// Imposta la nuova macchina
							btnMacchina[0].setText(g.macSel.macchina  + " - " + g.macSel.descrizione);
							
							// Aggiorno i dati
							g.aggiorna_interventi();
							g.aggiorna_dati_turno();
							g.aggiorna_dati_variabili();
							g.aggiorna_dati_PezDsp();
						}
						break;
					}
					
					case 202:
					{
						// Tiene solo il dispositivo scelto
						for (int i=g.lstDspFil.size()-1; i>=0; i--) {
							if (i != g.itemSel) g.lstDspFil.remove(i);
						}
						clsDatiDspFil dsp = g.lstDspFil.get(0);
						g.lstDspFil.get(0).out = g.out;
						String msg = g.titleLista + " " + g.cod_dsp_fil(g.num, dsp.sigla);
						if (dsp.tipo_kg == 1) {
							msg += " (" + g.nomi[138] + ") ";
						} else if (dsp.tipo_kg == 2) {
							msg += " (" + g.nomi[207] + ") ";
						}
						show_YesNo(msg);
						break;
					}
					
					default:
						break;
					}
					break;
					
				case 3:
					switch (requestCode) {
					case 1: 		// Fermate
					{
						String msg = g.itemValue;
						if (g.prm.cliente == 1 && !g.macSel.datiFer.note.equals("")) {
							msg += System.getProperty("line.separator") + g.macSel.datiFer.note;
						}
						// Offset of 1 into lstCauFer for type 3 machines: position 0 selects cause
						// 1.
						g.selFer = g.lstCauFer.get(g.itemSel+1);
						if (fermata_da_chiudere()) {
							msg = g.nomi[115] + " " + msg;
						}
						show_YesNo(msg);
						break;
					}
					
					case 9:
						prepara_controlli(g.indexDsp);
						break;
						
					case 13:
					{
						g.writeError("LavFin", "Tara " + g.tara);
						// When tara is "1", a further screen (tipo 39, request 71) comes before
						// confirmation.
						if (g.tara.equals("1")) {
							Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
							intentFnz.putExtra("titolo", g.itemValue);
							intentFnz.putExtra("tipo", String.valueOf(39));
							startActivityForResult(intentFnz, 71);
							break;
						}
						String s = g.coloreBianco ? System.getProperty("line.separator") + "BIANCO" : "";
						show_YesNo(g.itemValue + " " + g.nomi[201] + " " + String.valueOf(g.netto) + s);
						break;
					}
					
					case 70:
						show_YesNo(g.nomi[252] + " " + g.nomi[201] + " " + String.valueOf(g.netto) 
								+ System.getProperty("line.separator") + g.nomi[132] + " " + g.lstDspFinScarto.get(g.itemSel).rep + g.lstDspFinScarto.get(g.itemSel).num 
								+ (g.lstDspFinScarto.get(g.itemSel).prg.equals("1") ? "" : "." + g.lstDspFinScarto.get(g.itemSel).prg));
						break;
						
					case 71:
					{
						// No scrap entry confirms the net weight alone; exactly one is selected
						// automatically; several open list 409, whose reply comes back as 70.
						if (g.lstDspFinScarto.size() == 0) {
							show_YesNo(g.itemValue + " " + g.nomi[201] + " " + String.valueOf(g.netto));
							break;
						}
						if (g.lstDspFinScarto.size() == 1) {
							g.itemSel = 0;
							show_YesNo(g.itemValue + " " + g.nomi[201] + " " + String.valueOf(g.netto)
									+ System.getProperty("line.separator") + g.nomi[132] + " " + g.lstDspFinScarto.get(g.itemSel).rep + g.lstDspFinScarto.get(g.itemSel).num 
									+ (g.lstDspFinScarto.get(g.itemSel).prg.equals("1") ? "" : "." + g.lstDspFinScarto.get(g.itemSel).prg));
							break;
						}
						g.titleLista = g.nomi[132];
						Intent intentLista = new Intent(ActivityMain.this, ActivityLista.class);
						intentLista.putExtra("tipo", 409);
						startActivityForResult(intentLista, 70);
						break;
					}
					
					case 72:
					{
						String msg = g.nomi[95] + " " + g.cavalletto;
						show_YesNo(msg);
						break;
					}
					
					case 74:
					case 75:
					case 76:
					case 89:
					{
						clsDatiDspFin dspFin = g.macSel.lstDspFin.get(g.indexDsp);
						show_YesNo(g.itemValue + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg));
						break;
					}
					
					case 77:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(31));
						startActivityForResult(intentFnz, 94);			
						break;
					}
					
					case 80:
					{
						g.ferSel = g.lstFermate.get(g.itemSel);
						g.titleLista = g.nomi[285] + " " + g.ferSel.descr + " " + g.ferSel.inizio1;
						Intent intentLista = new Intent(ActivityMain.this, ActivityLista.class);
						intentLista.putExtra("tipo", 80);
						startActivityForResult(intentLista, 81);
						break;
					}
					
					case 81:
					{
						// Same offset of 1 as the type 3 stop list; it selects the new cause for
						// the stop picked in 80.
						g.selFer = g.lstCauFer.get(g.itemSel+1);
						String msg = g.nomi[285] + " " + g.ferSel.descr + " " + System.getProperty("line.separator")
								+ g.nomi[114] + " '" + g.ferSel.inizio1 + "'" + System.getProperty("line.separator");
						if (!g.ferSel.fine1.equals("")) {
							msg += g.nomi[115] + " '" + g.ferSel.fine1 + "'" + System.getProperty("line.separator");
						}
						if (!g.ferSel.note.equals("")) {
							msg += g.ferSel.note + System.getProperty("line.separator");
						}
						msg += g.nomi[204] + System.getProperty("line.separator") + g.selFer.descr;
						if (!g.ferSel.noteNuove.equals("")) {
							msg += System.getProperty("line.separator") + g.ferSel.noteNuove;
						}
						YesNoTitle = g.nomi[285];
						show_YesNo(msg);
						break;
					}
					
					case 82:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.titleLista);
						intentFnz.putExtra("tipo", String.valueOf(36));
						startActivityForResult(intentFnz, 83);
						break;
					}
					
					case 83:
					{
						String msg = g.nomi[284];
						YesNoTitle = g.titleLista;
						show_YesNo(msg);
						break;
					}
					
					case 84:
						prepara_colli(g.indexDsp);
						break;
						
					case 85:
					{
						// col keeps the chosen package between replies, since request 87 reads it
						// after the defect list returns.
						col = g.lstColli.get(g.itemSel);
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.nomi[286] + " " + String.valueOf(col.id));
						intentFnz.putExtra("tipo", String.valueOf(35));
						startActivityForResult(intentFnz, 86);
						break;
					}
					
					case 86:
					{
						col = g.lstColli.get(g.itemSel);
						// delCollo and ristampaCollo take precedence over the weight change.
						if (g.delCollo) {		// Conferma cancellazione collo
							String msg = g.nomi[82] + " " + g.nomi[244] + " " + g.nomi[137] + " " + g.cod_dsp_fin(col.rep, col.num, col.prg) 
								+ System.getProperty("line.separator") + g.nomi[212] + " " + g.format_metri(col.chili, 1);
							YesNoTitle = g.nomi[286];
							show_YesNo(msg);
							break;
						}
						if (g.ristampaCollo) {
							String msg = g.nomi[247] + " " + String.valueOf(col.id);
							YesNoTitle = g.nomi[247];
							show_YesNo(msg);
							break;
						}
						// Any prg other than "-1" or "2" first asks for a defect (list 97, reply
						// 87).
						if ((!g.prg.equals("-1")) && (!g.prg.equals("2"))) {
							col = g.lstColli.get(g.itemSel);
							g.titleLista = g.nomi[105];
							Intent intentLista = new Intent(ActivityMain.this, ActivityLista.class);
							intentLista.putExtra("tipo", 97);
							startActivityForResult(intentLista, 87);
							break;
						}
						String msg = g.nomi[244] + " " + g.nomi[137] + " " + g.cod_dsp_fin(col.rep, col.num, col.prg) 
							+ System.getProperty("line.separator") + g.nomi[212] 
							+ " da " + g.format_metri(col.chili, 1)
							+ " a " + g.num
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[213] 
							+ " = " + g.lordo
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[245] 
							+ " = " + g.tara
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator");
						if (g.prg.equals("2")) {
							msg += g.difFinDescr[1] + " " + g.rep + " " + g.nomi[49] + System.getProperty("line.separator");
						}
						YesNoTitle = g.nomi[286];
						show_YesNo(msg);
						break;
					}
					
					case 87:
					{
						// Defect positions are offset by 2 in lstDifFin. Entries 0 and 1 are used
						// directly in request 97 for prg "1" and "2".
						g.prg = String.valueOf(g.lstDifFin.get(g.itemSel+2).id);
						clsDatiDspFin dspFin = g.macSel.lstDspFin.get(g.indexDsp);
						String msg = g.nomi[244] + " " + g.nomi[137] + " " + g.cod_dsp_fin(col.rep, col.num, col.prg) 
							+ System.getProperty("line.separator") + g.nomi[212] 
							+ " da " + g.format_metri(col.chili, 1)
							+ " a " + g.num
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[213] 
							+ " = " + g.lordo
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[245] 
							+ " = " + dspFin.tara
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") 
							+ g.lstDifFin.get(g.itemSel+2).descr;
						YesNoTitle = g.nomi[286];
						show_YesNo(msg);
						break;
					}
					
					case 88:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(34));
						startActivityForResult(intentFnz, 89);
						break;
					}
					
					case 90:
						try {
							g.writeError("LavFin", "Entro");
							clsDatiDspFin dspFin = g.lstDspFin.get(0);
							g.writeError("LavFin", "Dsp " + dspFin.num);
							g.writeError("LavFin", "Dsp " + dspFin.rep);
							g.writeError("LavFin", "Dsp " + dspFin.prg);
							g.writeError("LavFin", "Dsp " + g.itemValue);
							// A non-numeric lstLavCod entry throws here. The catch logs it and no
							// dialog is shown.
							dspFin.lavCod = Integer.parseInt(g.macSel.lstLavCod[g.itemSel]);
							g.writeError("LavFin", "Lav" + String.valueOf(dspFin.lavCod));
							dspFin.lavDescr = g.macSel.lstLavDescr[g.itemSel];
							g.writeError("LavFin", "Descr" + dspFin.lavDescr);
							String msg = g.nomi[144] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg)
									+ System.getProperty("line.separator") + g.itemValue;
							g.writeError("LavFin", msg);
							YesNoTitle = g.itemValue;
							show_YesNo(msg);
						} catch (Exception ex) {
							g.writeError("Fatal ActivityMain FNZ_LAVORAZ_FIN", ex.toString());
						}
						break;
						
					case 92:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(33));
						startActivityForResult(intentFnz, 93);			
						break;
					}
					
					case 93:
						g.funzione = 5;
						show_YesNo(g.itemValue + " " + g.get_cod_dsp_fin(g.macSel.lstDspFin.get(g.indexDsp)) + System.getProperty("line.separator")
								+ (g.prg.equals("0") ? g.nomi[165] : g.nomi[151]));
						break;
						
					case 94:
					{
						clsDatiDspFin dspFin = g.macSel.lstDspFin.get(g.indexDsp);
						show_YesNo(g.itemValue + " " + g.nomi[137] + " "
							+ g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg) + " = "
							+ g.num + " " + g.nomi[201]);
						break;
					}
					
					case 95:
					{
						g.prg = String.valueOf(g.lstDifFin.get(g.itemSel+2).id);
						clsDatiDspFin dspFin = g.macSel.lstDspFin.get(g.indexDsp);
						String msg = g.nomi[244] + " " + String.valueOf(g.macSel.collo) + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg) 
							+ System.getProperty("line.separator") + g.nomi[213] 
							+ " = " + g.lordo 
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[212] 
							+ " = " + g.num 
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[245] 
							+ " = " + dspFin.tara
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") 
							+ g.lstDifFin.get(g.itemSel+2).descr;
						show_YesNo(msg);
						break;
					}
					
					case 96:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(32));
						startActivityForResult(intentFnz, 97);
						break;
					}
					
					case 97:
					{
						// Same rule as for packages: prg other than "-1" or "2" first opens the
						// defect list, whose reply comes back as 95.
						if ((!g.prg.equals("-1")) && (!g.prg.equals("2"))) {
							intentScegli = new Intent(ActivityMain.this, ActivityLista.class);
							intentScegli.putExtra("tipo", requestCode);
							startActivityForResult(intentScegli, 95);
							break;
						}
						g.funzione = 95;
						clsDatiDspFin dspFin = g.macSel.lstDspFin.get(g.indexDsp);
						String msg = g.nomi[244] + " " + String.valueOf(g.macSel.collo) + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg) 
							+ System.getProperty("line.separator") + g.nomi[213] 
							+ " = " + g.lordo 
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[212] 
							+ " = " + g.num 
							+ " " + g.nomi[201]
							+ System.getProperty("line.separator") + g.nomi[245] 
							+ " = " + dspFin.tara
							+ " " + g.nomi[201];
						// Here g.prg is replaced by the id of lstDifFin entry 0 or 1. From this
						// point it holds an id, not the "1"/"2" code tested here.
						if (g.prg.equals("1")) {
							msg += System.getProperty("line.separator") + g.difFinDescr[0] + ": " + g.rep + " " + (g.macSel.lstDspFin.get(0).numero == 1 ? "CM" : g.nomi[211]);
							g.prg = String.valueOf(g.lstDifFin.get(0).id);
						} else if (g.prg.equals("2")) {
							msg += System.getProperty("line.separator") + g.difFinDescr[1] + ": " + g.rep + " " + "CM";
							g.prg = String.valueOf(g.lstDifFin.get(1).id);
						}
						show_YesNo(msg);
						break;
					}
					
					case 103:
					{
						if (!g.msgErr.equals("")) {
							g.myToast(this, g.msgErr);
							break;
						}
						if (g.lstDspFin.size() == 1) {
							// For customer 2 with rep "R", the processing list (90) is chosen
							// before confirmation.
							if (g.rep.equals("R") && g.prm.cliente == 2) {
								g.titleLista = g.nomi[131];
								intentScegli.putExtra("tipo", 90);
								startActivityForResult(intentScegli, 90);
								break;
							}
							clsDatiDspFin dspFin = g.lstDspFin.get(0);
							String msg = g.titleLista + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg);
							if (g.dspSaldata) {
								msg += System.getProperty("line.separator") + g.nomi[111] + " " + g.nomi[151];
							}
							if (dspFin.flgRilav.equals("S")) {
								msg += System.getProperty("line.separator") + g.nomi[138];
							}
							show_YesNo(msg);
							break;
						}
						g.titleLista = g.itemValue;
						intentScegli.putExtra("tipo", 204);
						startActivityForResult(intentScegli, 204);
						break;
					}
					
					case 104:
						if (!g.msgErr.equals("")) {
							g.myToast(this, g.msgErr);
							break;
						}
						g.titleLista = g.itemValue + " " + g.num;
						intentScegli.putExtra("tipo", 8888);
						startActivityForResult(intentScegli, 8888);
						break;
						
					case 108:
					{
						if (!g.msgErr.equals("")) {
							g.myToast(this, g.msgErr);
							break;
						}
						Intent intentLista = new Intent(ActivityMain.this, ActivityLista.class);
						intentLista.putExtra("tipo", 90);
						startActivityForResult(intentLista, 90);
						break;
					}
					
					case 180: 		// Scelta una macchina
					{
						clsMacchina mac = g.lstMac.get(g.itemSel);
						if (mac == g.macSel) break;
						g.macSel = mac;		// Imposta la nuova macchina
						btnMacchina[0].setText(g.macSel.macchina  + " - " + g.macSel.descrizione);
						
						// Aggiorno i dati
						g.aggiorna_interventi();
						g.aggiorna_dati_turno();
						g.aggiorna_dati_variabili();
						g.aggiorna_dati_PezDsp();
						g.aggiorna_dati_carrello();
						break;
					}
					
					case 204:
					{
						// Tiene solo la disponibilita' scelta
						for (int i=g.lstDspFin.size()-1; i>=0; i--) {
							if (i != g.itemSel) g.lstDspFin.remove(i);
						}
						clsDatiDspFin dspFin = g.lstDspFin.get(0);
						String msg = g.titleLista + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg);
						if (dspFin.flgRilav.equals("S")) {
							msg += " (" + g.nomi[138] + ") ";
						}
						show_YesNo(msg);
						break;
					}
					
					case 406:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.itemValue);
						intentFnz.putExtra("tipo", String.valueOf(26));
						startActivityForResult(intentFnz, 407);
						break;
					}
					
					case 407:
					{
						String myMsg = g.nomi[22] + System.getProperty("line.separator") + g.itemValue
								+ System.getProperty("line.separator") + g.nomi[74] + " " + g.nomi[304] + ": " + g.num;
						if (g.ristampaCollo) {
							myMsg += System.getProperty("line.separator") + g.nomi[303];
						}
						show_YesNo(myMsg);
						break;
					}
					
					case 408:
					{
						Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
						intentFnz.putExtra("titolo", g.nomi[243]);
						intentFnz.putExtra("tipo", String.valueOf(30));
						startActivity(intentFnz);
						break;
					}
					
					default:
						break;
					}
					break;
					
				case 4:
					switch (requestCode) {
					case 1: 		// Fermate: cerca la causale per descrizione
					{
						String msg = g.itemValue;
						// Matches the cause by its text. If nothing matches, no dialog is shown.
						for (int i=0; i<g.lstCauFer.size(); i++) {
							if (g.itemValue.equals(g.lstCauFer.get(i).descr)) {		// Trovato
								g.selFer = g.lstCauFer.get(i);
								if (fermata_da_chiudere()) {
									msg = g.nomi[115] + " " + msg;	
								}
								show_YesNo(msg);
							}
						}
						break;
					}
					
					case 180: 		// Scelta una macchina
					{
						clsMacchina mac = g.lstMac.get(g.itemSel);
						if (mac == g.macSel) break;
						g.macSel = mac;		// Imposta la nuova macchina
						btnMacchina[0].setText(g.macSel.macchina  + " - " + g.macSel.descrizione);
						
						// Aggiorno i dati
						g.aggiorna_interventi();
						g.aggiorna_dati_turno();
						g.aggiorna_dati_variabili();
						g.aggiorna_dati_PezDsp();
						break;
					}
					
					case 301:
					{
						if (!g.msgErr.equals("")) {
							g.myToast(this, g.msgErr);
							break;
						}
						String msg;
						if (!g.macSel.incNoSubbio) {
							// In beam mode, the first token of the chosen row becomes g.num.
							String[] parts = g.itemValue.split(" ");
							g.num = parts[0];
							msg = g.nomi[274] + " " + g.num;
						} else {
							msg = g.nomi[4] + System.getProperty("line.separator") + g.nomi[72] + " " 
									+ g.num + System.getProperty("line.separator") + g.nomi[74] 
									+ " " + g.prg + System.getProperty("line.separator") + g.nomi[96] 
									+ " " + g.rep;		
						}
						show_YesNo(msg);
						break;
					}
					
					case 303:
						if (!test_prep_fase()) break;
						// On a warper at the production phase, the beams are chosen first (list
						// 307).
						if (g.macSel.isOrditoio && g.fase == g.macSel.faseProd) {
							g.titleLista = g.nomi[281];
							intentScegli = new Intent(ActivityMain.this, ActivityLista.class);
							intentScegli.putExtra("tipo", 307);
							startActivityForResult(intentScegli, 307);
							break;
						}
						// Two phases past production, any beam still to be wound up blocks the
						// step, and the count is shown.
						if (g.fase == g.macSel.faseProd+2 && g.macSel.grp.lstSubDaInsubbiare.size() > 0) {
							g.show_msg(this, g.nomi[111] + " " + String.valueOf(g.macSel.grp.lstSubDaInsubbiare.size()) + " "
									+ g.nomi[281], g.itemValue);
							break;
						}
						show_YesNo(g.titleLista + System.getProperty("line.separator") + g.itemValue);
						break;
						
					case 305:
					{
						String[] val = g.itemValue.split(" ");
						YesNoTitle = g.nomi[263] + " " + val[0];
						show_YesNo(YesNoTitle);
						break;
					}
					
					case 307:
						g.funzione = 303;
						// g.fase counts from 1 while lstFasi is zero-based: fase 3 reads element
						// 2.
						show_YesNo(g.macSel.lstFasi.get(g.fase-1).descr + " " + g.nomi[71] + " " + g.itemValue);
						break;
						
					case 308:
						g.funzione = 308;
						show_YesNo(g.itemValue + " " + g.nomi[74] + " " + g.num);
						break;
						
					default:
						break;
					}
					break;
					
				case 5:
					switch (requestCode) {
					case 3:
						show_YesNo(g.titleLista + " '" + g.itemValue + "'");
						break;
						
					case 4:
					case 5:
					{
						// La lista dei difetti e' mostrata in ordine inverso
						int ind1 = g.macSel.datiPez.lstDifetti.size() - g.itemSel - 1;
						g.selDif = g.macSel.datiPez.lstDifetti.get(ind1);
						if (requestCode == 4) {
							show_YesNo(g.titleLista + " '" + g.itemValue + "'");
							break;
						}
						intentScegli.putExtra("tipo", 115);
						startActivityForResult(intentScegli, 115);
						break;
					}
					
					case 115:
						show_YesNo(g.titleLista + " '" + g.itemValue + "'");
						break;
						
					default:
						break;
					}
					break;
					
				default:
					break;
				}
				break;
			}
		}
	}

}
