package com.example.rdttel;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import org.apache.http.conn.util.InetAddressUtils;
import android.view.View;
import java.io.File;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;
import java.util.Date;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ActivityMain extends ActionBarActivity{
	
	private static final int ORE_MINIMO_TURNO_MAIANO = 8;
	private static final int MINUTI_MINIMO_TURNO_MAIANO = 8;
	private static final int MINUTI_TIMEOUT_TURNO_MAIANO = 10;
	
	/**
	 * Static fields like this one outlive any single activity instance, so a newly created
	 * instance overwrites what the previous one stored.
	 */
	public static Context mContext;
	public static Handler exitHandler;
	/**
	 * Package picked in request 85 or 86, kept for request 87.
	 */
	private clsCollo col;
	
	/**
	 * Static and fixed at four slots, indexes 0 to 3; each element stays null until a view is
	 * assigned, and every instance shares the same array.
	 */
	public static TextView[] txtStato = new TextView[4];
	private ImageView imgSplash; 
	private ImageView imgSocket = null;
	private ImageView imgTexInput = null;
	private ImageView imgDaConfigurare = null;
	public static ImageView imgMtFin;
	/**
	 * Its image is replaced by g.linguaResource on a language change.
	 */
	private ImageView imgLingua;
	
	
	/**
	 * Also four slots shared by every instance; an index above 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Button[] btnMacchina = new Button[4];
	private Button btnFunzioni;
    // dichiara oggetti globali
    private Button btnEmulatore;
	private Button btnUtilita;
	private Button btnMaiano;
	public static Button btnHelp;
	
	public static TextView txtGrRocca;	
	
	public static TextView lblLavoraz;
	private TextView lblTitolo;
	private TextView lblInizio;
	private TextView lblNrDif;
	private TextView lblNrFer;
	private TextView lblResa;
	private TextView lblNrDifPez;
	private TextView lblNrFerPez;
	private TextView lblSubbio;
	private TextView lblTurno;
	public static TextView lblPartita;
	private TextView lblPezza;
	private TextView lblArtCol;
	public static TextView lblGrRocca;
	private TextView lblClassifica;
	private TextView lblMetri;
	private TextView lblMetriPez;
	private TextView lblPunti;
	private TextView lblVel;
	public static TextView lblFine;
	public static TextView txtLavoraz;
	public static TextView txtInizio;
	public static TextView txtTOss;
	public static TextView txtVel;
	public static TextView txtNrDif;
	public static TextView txtNrFer;
	public static TextView txtRese;
	public static TextView txtNrDifPez;
	public static TextView txtNrFerPez;
	public static TextView txtTOssPez;			
	public static TextView txtPartita;
	public static TextView txtSubbio;
	public static TextView txtTPrd;
	public static TextView txtTPrdPez;
	public static TextView txtPezza;
	public static TextView txtArtCol;
	public static TextView txtClassifica;
	public static TextView txtMetri;
	public static TextView txtMetriPez;
	public static TextView txtPunti;
	public static TextView txtBarResaCom;
	public static TextView txtBarResaMetri;
	public static TextView txtBarResaMetriPez;
	public static TextView txtBarResaInd;
	public static TextView txtTitolo;
	public static TextView txtArtDescr;
	public static TextView txtColDescr;
	public static TextView txtCarUsc;		
	public static TextView txtDspUsc;	
	public static TextView txtTurno;
	public static TextView txtTurnoInizioFine;
	public static TextView txtRicetta;	
	public static TextView txtInterventi; 
	public static TextView txtTempoPrev;
	
	private long millisTurno;
	public static String msgToast;
	/**
	 * These flags are boxed Booleans, so setting one to null makes any condition that reads it
	 * throw NullPointerException on unboxing.
	 */
	public static Boolean updateNrTx = false;
	public static Boolean updateConnessione = true;
	public static Boolean updateDaConfigurare = false;
	private int resTexInput = 0;
	/**
	 * Starts true and, being static, is shared across instances.
	 */
	private static Boolean networkOk = true;

	public static Boolean displayToast = false;
	Demo USBDemo = null;
	
	public static TextView txtAdd;
	private TextView txtConfig;
	private TextView txtTCPIP;
	private TextView txtDataOra;	
	public static EditText txtBarcode;
			
	private TextView txtRecordDaTx;

	// Waits until the DB is loaded, then builds the layout and starts the other timers
	private final int intervalI = 1000;
	private Handler handlerI=new Handler();
	private Runnable runnableI = new Runnable(){
		@SuppressLint("ShowToast")
		@Override 
		public void run() {
			Boolean okStart = true;
			if (okStart) {
				if (g.isDBLoaded) {
				    layout.removeAllViews();
				    crea_dati_base(false);
				    crea_layout();
		
					handlerI.removeCallbacks(runnableI);
					getWindow().getDecorView().setBackgroundColor(Color.rgb(200,200,200));
				    
 	   				if(g.prm!=null && g.prm.cliente==clsParametri.cliMAI) {
 	   					if(g.macSel!=null && g.macSel.macchina.equals("12")) {
 	   						String ditta2=" 1 ";
 	   						if(g.macSel.linea12MaianoPacchi) ditta2="11 ";
							String cmd="update riep_turni set ditta2 = '   ' where macchina = "+g.macSel.macchina+" AND ditta2 = '"+ditta2+"'";
	  						g.writeError("CLIENTE_A", cmd);
	  						g.esegui_query(g.macSel.macchina,g.get_datetime(System.currentTimeMillis(),true,true),String.valueOf(71),cmd,"");
 	   					}
 	   				} 
 	   				
 	   				g.arma_timer(handlerTurno,runnableTurno,intervalTurno);
 	   				g.arma_timer(handlerTurnoCheck,runnableTurnoCheck,intervalTurnoCheck);
 	   				
 	   				if(g.isMoxa || g.isMoxaN) {
 	   					g.writeError("Moxa", "avvio timer Moxa");
 	   					g.arma_timer(handlerMoxa,runnableMoxa,costanti.msTmrMoxa);
 	   				}
				} else {
					g.arma_timer(handlerI,runnableI,intervalI);
				}
			}
		}
	};
	
	private Handler handlerMoxa=new Handler();
	private Runnable runnableMoxa=new Runnable(){
		@Override
		public void run() {
			if (g.isMoxa || g.isMoxaN) {
				for (int j=0; j<g.lstMac.size();j++) {
					clsMacchina mac=g.lstMac.get(j);
					g.esegui_query(mac.macchina, "",String.valueOf(costanti.READ_MODBUS), "", "",String.valueOf(mac.indice));
				}
			}
			g.arma_timer(handlerMoxa,runnableMoxa,costanti.msTmrMoxa);
		}
	};


	// Restarts the main timer if it has not run for more than 5 seconds
	private final int intervalTurnoCheck = 10000;
	private Handler handlerTurnoCheck=new Handler();
	private Runnable runnableTurnoCheck=new Runnable(){
		@Override
		public void run() {
			if (System.currentTimeMillis()-millisTurno>5000) {
				g.writeLog("Attenzione", "Riavvio il timer che era fermo da ms "+String.valueOf(System.currentTimeMillis()-millisTurno));
				g.arma_timer(handlerTurno,runnableTurno,intervalTurno);
			}
			g.arma_timer(handlerTurnoCheck,runnableTurnoCheck,intervalTurnoCheck);
		}
	};
	
	private Handler handlerTurnoMaiano=new Handler();
	private Runnable runnableTurnoMaiano=new Runnable(){
		@Override
		public void run() {
  			g.writeError("handlerTurnoCliente","Chiudo il turno");
  			btnMaiano.setVisibility(TextView.INVISIBLE);
  			g.macSel.datiTur.fine_turno(true,true);
  			g.macSel.datiTur.tur_id="";
  			if (g.macSel.datiFer.id!=g.stato_marcia) {
  				g.writeError("Chiudo fermata", "Per fine turno");
  				g.macSel.datiFer.chiudi_fermata1(g.macSel, true, 0 , true);
  			}
  			inizio_fine_dsp_fin(false,"");
			g.aggiorna_dati_turno();
		}
	};
	
	// Main timer, runs every second
	private final int intervalTurno = 1000;
	private Handler handlerTurno=new Handler();
	private Runnable runnableTurno=new Runnable(){
		@Override 
		public void run() {
			int fase=0;
			try {
				millisTurno=System.currentTimeMillis();
				
				fase=0;
				Calendar c = Calendar.getInstance();
				txtDataOra.setText(new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(c.getTime()));
				
				if (g.esisteTexInput && !costanti.EmulatoreMacchina && !g.USBattached && g.USBDemo==null) {
					if (c.get(Calendar.SECOND)%3==0) {
						g.srvUSB.connetti_TexInput();
					}
				}
				if (g.USBattachedChange) {
					set_img_TexInput((g.USBattached ? R.drawable.circle_green : R.drawable.circle_red ));
					g.USBattachedChange=false;
				} else if (g.modBusChange) {
					set_img_TexInput((g.macSel.modBus.get(0).isConnected && (g.macSel.modBus.size()<2 || g.macSel.modBus.get(1).isConnected) ? R.drawable.circle_green : R.drawable.circle_red ));
					g.modBusChange=false;
				}
	        	
				if (c.get(Calendar.SECOND)==0) {
					ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		            if(activeNetworkInfo!=null) {
			            if(!activeNetworkInfo.isConnected()) {
							if (networkOk) {
								imgSocket.setImageResource(R.drawable.circle_blu);
								g.writeError("Network", "Ko");
								txtTCPIP.setText(get_ip());
								networkOk=false;
							
								if(g.prm.cliente==clsParametri.cliOLM) {
									g.prm.fermaWiFi=true;
								}
							} else if(g.prm.cliente==clsParametri.cliOLM) {
								if (g.prm.avviaWiFi){
									WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
									g.writeError("WiFi", "Avvio, stato=" + String.valueOf(wifi.isWifiEnabled()));
									wifi.setWifiEnabled(true);
									g.writeError("WiFi", "Avvio, stato=" + String.valueOf(wifi.isWifiEnabled()));
									g.prm.avviaWiFi=false;
								 } else if(g.prm.fermaWiFi) {
									WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
									g.writeError("WiFi", "Fermo, stato=" + String.valueOf(wifi.isWifiEnabled()));
									wifi.setWifiEnabled(false);
									g.writeError("WiFi", "Fermo, stato=" + String.valueOf(wifi.isWifiEnabled()));
										
									g.prm.avviaWiFi=true;
									g.prm.fermaWiFi=false;
								}
							}
			            } else {
							if (!networkOk) {
								resSocket=(!g.isServerCollegato) ? R.drawable.circle_red : R.drawable.circle_green;
								imgSocket.setImageResource(resSocket);
								g.writeError("Network", "Ok");
								txtTCPIP.setText(get_ip());
								networkOk=true;
								check_wifi_on();
							}
			            }
		            } else {
						g.writeError("Network", "activeNetworkInfo = null");
						if (networkOk) {
							imgSocket.setImageResource(R.drawable.circle_blu);
							g.writeError("Network", "Ko");
							txtTCPIP.setText(get_ip());
							networkOk=false;
							g.prm.fermaWiFi=true;
						}
						if (g.prm.avviaWiFi){
							WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
							g.writeError("WiFi", "Stato=" + String.valueOf(wifi.isWifiEnabled()));
							if (!wifi.isWifiEnabled()){
								wifi.setWifiEnabled(true);
								g.writeError("WiFi", "Stato=" + String.valueOf(wifi.isWifiEnabled()) + ": abilito WiFi");
							} else {
								g.writeError("WiFi", "WiFi is enabled");
								if (!networkOk) {
									txtTCPIP.setText(get_ip());
									networkOk=true;
									resSocket=(!check_wifi_on()) ? R.drawable.circle_red : R.drawable.circle_green;
									imgSocket.setImageResource(resSocket);
								}
							}
							g.prm.avviaWiFi=false;
						 } else if(g.prm.fermaWiFi) {
							WifiManager wifi=(WifiManager) getSystemService(WIFI_SERVICE);
							g.writeError("WiFi", "Riavvio, stato=" + String.valueOf(wifi.isWifiEnabled()));
								
							g.prm.avviaWiFi=true;
							g.prm.fermaWiFi=false;
						}
		            }
		            
		            if (!g.isServerCollegato && !g.isTryingConn && (networkOk)) {
		            	g.writeError("Network", "Server scollegato, provo a ricollegarlo");
		            	g.esegui_query("",null,"0","","");
		            }
				}
				
				if (updateNrTx) {
					if (txtRecordDaTx!=null)
						txtRecordDaTx.setText(String.valueOf(g.nrRecordDaTx));
					updateNrTx=false;
				}
	
				fase=1;
				if (updateConnessione) {
 	   				if(!networkOk)
	   					imgSocket.setImageResource(R.drawable.circle_blu);
	   				else if (!g.isServerCollegato)
						imgSocket.setImageResource(R.drawable.circle_red);
					else {
						imgSocket.setImageResource(R.drawable.circle_green);
					}
		
					updateConnessione=false;
				}
				
				if(g.isBarcode && g.msgOk) {
					g.isBarcode=false;
					g.writeError("LavNonPrev", "3 "+g.isLavNonPrev + " err "+g.msgErr+" cmd "+String.valueOf(g.cmdBarcode));
					if (!g.msgErr.equals("")) {
						g.myToast(ActivityMain.this,g.msgErr);
					} else if(g.cmdBarcode==costanti.FNZ_TROVA_DSP) {
						g.writeError("LavNonPrev", "4");
						if (g.macSel.tipo==clsMacchina.IS_FINISSAGGIO) {
							if (g.rep.equals("R") && g.prm.cliente==clsParametri.cliOLM) {
								g.titleLista=g.nomi[131];
								Intent activity = new Intent(ActivityMain.this,ActivityLista.class);
								activity.putExtra("tipo",90);
								startActivityForResult(activity, 90);
							} else {
								g.writeError("LavNonPrev", "5 "+g.isLavNonPrev);
								if(g.isLavNonPrev) {
									g.writeError("LavNonPrev", "6");
									g.funzione=73;
									show_YesNo(g.nomi[146]+ " "+g.get_cod_dsp_fin(g.lstDspFin.get(0)));
								} else if (g.isLavSaldata) {
									g.funzione=103;
									clsDatiDspFin dsp=g.lstDspFin.get(0);
									String msg=g.nomi[144]+" "+g.cod_dsp_fin(dsp.rep, dsp.num, dsp.prg);
									if(g.dspSaldata) {
										msg+=System.getProperty("line.separator")+g.nomi[111]+" "+g.nomi[151];
									}
									if(dsp.flgRilav.equals("S")) {
										msg+=System.getProperty("line.separator")+g.nomi[138]+System.getProperty("line.separator")+dsp.lavDescr;
									}
									show_YesNo(msg);
								} else {
									g.writeError("LavNonPrev", "7");
									inizio_dsp_fin(false);
								}
							}
						} else if (g.macSel.tipo==clsMacchina.IS_FILATURA) {
							inizio_dsp_fil();
						} 
					}
				}
				
				fase=2;
				if (updateDaConfigurare) {
					imgDaConfigurare.setImageResource(0);
		    		updateDaConfigurare=false;
		    		if (txtConfig!=null) {
		    			layout.removeView(txtConfig);
		    			crea_layout();
		    			txtConfig=null;
		    		}
				}
				
				if(displayToast)  {
					g.myToast(ActivityMain.this,msgToast);
					displayToast=false;
				}
					
				fase=3;
				if (g.macSel!=null) {
					if (g.selTur!=null) {
						fase=4;
						for (int j=0; j<g.lstMac.size();j++) {
							clsMacchina mac=g.lstMac.get(j);
							
							if(mac.updateStatoEnd) {
								g.aggiorna_stato_macchina(mac.indice,mac.datiFer.descr,mac.datiFer.id);
								mac.updateStato=false;
								mac.updateStatoEnd=false;
							}
							
							if(mac.tipo==clsMacchina.IS_TELAIO) {
								if (g.updateAddetto) {
									g.aggiorna_dati_turno();
									g.updateAddetto=false;
								}
							}
							
							if(mac.eseguiSdoppiamento && (!g.pezza_sdopp.equals(""))) {
								mac.datiPez.esegui_sdoppiamento(g.pezza_sdopp);
								mac.eseguiSdoppiamento=false;
								g.show_msg(ActivityMain.this, g.nomi[52]+ " "+ g.nomi[22]+" "+g.pezza_sdopp, g.nomi[22]);
							}
							
							if (!mac.datiTur.tur_id.equals("") || g.prm.cliente==clsParametri.cliCER) {
								mac.update_tempi_metri();
								mac.datiFer.update_tempo_fermata(g.check_in_prod(mac), mac);
								if (mac.tipo==clsMacchina.IS_TELAIO)
									txtStato[mac.indice].setText((mac.datiFer.id!=g.stato_marcia ? mac.datiFer.descr : g.nomi[60]) + System.getProperty("line.separator") + g.format_tempo(mac.datiFer.tempo));
								else if (mac==g.macSel)
									txtStato[0].setText((mac.datiFer.id!=g.stato_marcia ? mac.datiFer.descr : g.nomi[60]) + System.getProperty("line.separator") + g.format_tempo(mac.datiFer.tempo));
							}
							if (g.esisteTexInput || costanti.Linea7Maiano || mac.myAddress>0) {
								mac.test_stato();
							}
						}

					 	if (g.macSel.updateDatiPezDsp) {
					 		g.aggiorna_dati_PezDsp();
					 	}
					 	
						if (!g.macSel.datiTur.tur_id.equals("") || (g.macSel.conti_giro>0 && g.prm.cliente==clsParametri.cliCER)) {
							g.aggiorna_dati_variabili();
						}
						
						// Periodic send of partial data
						if(c.get(Calendar.SECOND)==0) {
							if(g.prm.minutiInvioDati>0 && g.tickUltimoInvioDati>0 && ((System.currentTimeMillis()-g.tickUltimoInvioDati)/1000)>=(g.prm.minutiInvioDati*60)) {
								if(!g.macSel.datiTur.tur_id.equals(""))
									salva_dati_parziali(false);
		  		  				g.tickUltimoInvioDati=System.currentTimeMillis();
		  		  				if(g.nrRecordDaTx>20)
		  		  					g.prm.fermaWiFi=true;
							}
						}
					}

					if (g.selTur!=null) {
						if (g.prm.cliente!=clsParametri.cliMAI) {
							fase=5;
							if (g.selTur.fine==c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE)) {
								g.writeError("chiudi_turno_tutti",String.valueOf(g.selTur.fine));
								chiudi_interventi(false);
								g.aggiorna_interventi();
								chiudi_turno_tutti(c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
								g.aggiorna_dati_turno();
								g.selTur=null;
								apri_turno(c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
								if(g.macSel.tipo==clsMacchina.IS_TELAIO) {
									new AsyncGetDati().execute("1","0","");
								}
							}
						} else {
							// At midnight the shift is closed and reopened
							if ( (g.macSel.datiTur.add_id>0) && c.get(Calendar.MINUTE)==0 && c.get(Calendar.HOUR_OF_DAY)==0 && g.macSel.datiTur.tOss>60) {
								g.macSel.datiTur.giorno=g.get_datetime(System.currentTimeMillis(),true,false);
								g.macSel.datiTur.chiudi_apri_turno(g.macSel,System.currentTimeMillis(),g.macSel.datiTur.add_id,g.macSel.datiTur.add_descr,"",false);
								g.aggiorna_dati_turno();
								inizio_fine_dsp_fin(true,"");
							}
							// Warns that the shift will be closed in 10 minutes, unless cancelled
							if(c.get(Calendar.SECOND)==0) {
								if(g.macSel.datiTur.add_id>0 && btnMaiano.getVisibility()==TextView.INVISIBLE) {
									int myMin=g.macSel.datiTur.tOss/60;
									if(myMin>480 && (myMin % 8)==0) {
										c.add(Calendar.MINUTE, MINUTI_TIMEOUT_TURNO_MAIANO);
										btnMaiano.setText("Attenzione: chiusura turno fra "+String.valueOf(MINUTI_TIMEOUT_TURNO_MAIANO)+" minuti"+System.getProperty("line.separator") +"("+new SimpleDateFormat("HH:mm").format(c.getTime())+")"+ System.getProperty("line.separator")+System.getProperty("line.separator")+"ANNULLA");
										btnMaiano.setVisibility(TextView.VISIBLE);
										g.arma_timer(handlerTurnoMaiano,runnableTurnoMaiano,1000*60*MINUTI_TIMEOUT_TURNO_MAIANO);
									}
								}
							}
						}
					} else {
						if(g.socketAnag==0 && g.prm.cliente!=clsParametri.cliMAI) {
							fase=6;
							apri_turno(c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE));
						}
					}
	
					if(c.get(Calendar.SECOND)==0) {
						if(networkOk) {
							for (int j=0; j<g.lstMac.size();j++) {
								clsMacchina mac=g.lstMac.get(j);
								if(mac.tipo==clsMacchina.IS_TELAIO) {
									String cmd="select propagaTipo,propagaAddetto,propagaAddDescr from telai WHERE telaio = '"+mac.macchina+"' and propagaGiorno = '"+mac.datiTur.giorno+ "' and propagaTurno = '"+mac.datiTur.tur_id+"' and propagaAddetto <> '"+String.format("%05d", mac.datiTur.add_id)+"'";
									String cmd1="update telai set propagaGiorno = null, propagaTipo = 0 where telaio = '"+mac.macchina+"'";
									g.esegui_query(mac.macchina,"", String.valueOf(costanti.CMD_PROPAGA_ADDETTO),cmd,cmd1,String.valueOf(j));
								}
								
								if(mac.tipo==clsMacchina.IS_TELAIO) {
									if(g.nrRecordDaTx==0 && g.check_in_prod(mac) && mac.datiPez.pezza.startsWith("T")) {
										g.esegui_query(mac.macchina,"",String.valueOf(costanti.SET_PEZ_SDP),"","",String.valueOf(j));
									}
									String cmd="select anagrafiche,anagraficheCausale,anagraficheSubbio,anagrafichePezza from telai WHERE telaio = '"+mac.macchina+"' and anagrafiche <> 0";
									String cmd1="update telai set anagrafiche = 0 WHERE telaio = '"+mac.macchina+"' and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(costanti.CMD_ANAGRAFICHE),cmd,cmd1,String.valueOf(j));
								} else if(mac.tipo==clsMacchina.IS_FINISSAGGIO) {
									if(mac==g.macSel && g.prm.cliente==clsParametri.cliOLM) {
										if(mac.isMetriPLC) {
											if(mac.lstDspFin.size()==1) {
												g.esegui_query(g.macSel.macchina,"",String.valueOf(costanti.FNZ_LEGGI_PLC_METRI),"","","");
											}
										}
									}
									String cmd="select anagrafiche,anagraficheCausale,'' as anagrafichePezza,0 as anagraficheSubbio from macchine WHERE macchina = "+mac.macchina+" and anagrafiche <> 0";
									String cmd1="update macchine set anagrafiche = 0 WHERE macchina = "+mac.macchina+" and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(costanti.CMD_ANAGRAFICHE),cmd,cmd1,String.valueOf(j));
								} else if(mac.tipo==clsMacchina.IS_FILATURA) {
									String cmd="select anagrafiche,anagraficheCausale,'' as anagrafichePezza,0 as anagraficheSubbio from macchine WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									String cmd1="update macchine set anagrafiche = 0 WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(costanti.CMD_ANAGRAFICHE),cmd,cmd1,String.valueOf(j));
								} else if(mac.tipo==clsMacchina.IS_PREPARAZIONE) {
									String cmd="select anagrafiche,anagraficheCausale,'' as anagrafichePezza,0 as anagraficheSubbio from OR_macchine WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									String cmd1="update OR_macchine set anagrafiche = 0 WHERE mac_id = "+mac.macchina+" and anagrafiche <> 0";
									g.esegui_query(mac.macchina,"", String.valueOf(costanti.CMD_ANAGRAFICHE),cmd,cmd1,String.valueOf(j));
								}
							}
						}
					}
	   			}
			} catch (Exception ex) {
				g.writeError("Fatal ActivityMain timerTurno fase "+String.valueOf(fase) , ex.toString());
			}
			
   			g.arma_timer(handlerTurno,runnableTurno,intervalTurno);
		}
	};
	globals g;

	SuperUser superUser;
	RelativeLayout layout;

	String YesNoTitle;
	private int resSocket = 0;

	void salva_dati_parziali(Boolean fine){
		clsMacchina mac;
		
		if (g.nrRecordDaTx>0){
			g.writeError("Salvo dati parziali", "Record da Tx: "+String.valueOf(g.nrRecordDaTx));
		}

		for (int j=0;j<g.lstMac.size();j++){
			mac=g.lstMac.get(j);
			g.writeError("Salvo dati parziali", "MARIO add "+String.valueOf(mac.datiTur.add_id));

			if (!mac.datiTur.tur_id.equals(""))  mac.datiTur.fine_turno(fine,false);			
			switch (mac.tipo){
			case clsMacchina.IS_TELAIO:
				if (g.check_in_prod(mac))	mac.datiPez.chiudi_pezza_telaio(false,false,false);
				if (fine){
					if (mac.datiFer!=null){
						if (mac.datiFer.id!=g.stato_marcia){
							if (mac.datiFer.id<=3){
								mac.datiFer.chiudi_fermata(mac,true,0L);
								mac.datiFer.apri_fermata(4,clsCauFer.FER_TIPO_AUTOMATICA,mac);
							}
							else {
								mac.datiFer.chiudi_fermata(mac,false,0L);
							}
						}
						else
							mac.datiFer.apri_fermata(4,clsCauFer.FER_TIPO_AUTOMATICA,mac);
					}

					continue;
				}
				break;
			case clsMacchina.IS_FILATURA:
				salva_dati_fil(mac);
				break;
			case clsMacchina.IS_FINISSAGGIO:
				salva_dati_fin(mac);
				break;
			case clsMacchina.IS_PREPARAZIONE:
				if (mac.isOrditoio && mac.grp!=null)	mac.grp.dati.fine(mac, false);
				if (mac.isIncorsatrice && mac.subInc!=null)	mac.subInc.dati.fine(mac, false);
				
				if (mac.lstFasiR.size()>0){
					clsDatiPrepFasi fas=mac.lstFasiR.get(mac.lstFasiR.size()-1);
					fas.fine(mac, false);
				}
				break;
			case clsMacchina.IS_SPECOLA:
				if (g.check_in_prod(mac))	mac.datiPez.chiudi_pezza_specola(false);
				break;
			}
			if (mac.datiFer!=null)
				if (mac.datiFer.id!=g.stato_marcia)	mac.datiFer.chiudi_fermata(mac, false,0L);

		}
	}


	void inizio_dsp_fil(){
		clsDatiRicFil ric;
		clsDatiDspFil dsp;
		
		try{

			
			if (g.macSel.ric.dsr<=0){	// nuova confezione
					
				if (g.lstDspFil.get(0).out==0)	{
					g.lstDspFil.get(0).out=g.macSel.maxOut;
					g.writeError("inizio_dsp_fil", "Teste da 0 a "+String.valueOf(g.macSel.maxOut));
				}
				g.macSel.ric.out=0;
				for (int i=0;i<g.lstDspFil.size();i++) {
					ric=g.macSel.ric;
					ric.out+=g.lstDspFil.get(i).out;
				}

				if (g.macSel.ric.inizio(g.macSel,false)){
					for (int i=0;i<g.lstDspFil.size();i++){
						dsp=g.lstDspFil.get(i);
						if (dsp.inizio(g.macSel,"",1)){
							g.macSel.ric.lstDspFil.add(dsp);
							g.aggiorna_dati_PezDsp();
						}
					}
				}
				
				g.macSel.datiTur.chiudi_apri_turno(g.macSel,System.currentTimeMillis(),g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr,"",false);
				g.aggiorna_dati_turno();
			}
			else {
				if (g.lstDspFil.get(0).out==0)	{
					g.lstDspFil.get(0).out=g.macSel.maxOut-g.macSel.ric.out;
					g.writeError("inizio_dsp_fil", "Teste "+String.valueOf(g.lstDspFil.get(0).out));
					if (g.lstDspFil.get(0).out<=0){
						g.myToast(this,g.nomi[219]);
						return;
					}
				} 
				dsp=g.lstDspFil.get(0);
				if (dsp.inizio(g.macSel, g.macSel.ric.inizio,1)){
					g.macSel.ric.lstDspFil.add(dsp);
					g.macSel.ric.update_richiesta(g.macSel,dsp);	// per salvare l'inizio di dispositivo
					
					g.macSel.datiTur.inizio_turno_dsp(g.macSel,dsp);
					
					g.aggiorna_dati_PezDsp();
				}
			}
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio_dsp_fil ", ex.toString());
		}
	}
	
	
	Boolean inizio_dsp_fin(Boolean creaLav) {
		clsDatiDspFin dsp;
		Boolean ret=false;
		
		try{ 
			if (g.check_in_prod(g.macSel) &&
				(!g.macSel.isMultiDispo || g.macSel.lunghezza>0))
					fine_dsp_fin();

			g.macSel.updateDatiPezDsp=true;
			dsp=g.lstDspFin.get(0);
			ret = dsp.inizio(g.macSel,0, creaLav);
			if (ret){
				g.macSel.lstDspFin.add(dsp);
				g.aggiorna_dati_PezDsp();
				g.aggiorna_dati_carrello();							
				YesNoTitle=g.nomi[144]+" "+g.cod_dsp_fin(dsp.rep, dsp.num, dsp.prg);
				g.myToast(this,g.nomi[52]+" "+YesNoTitle);	
			}
		}catch(Exception ex){
			globals.getInstance().writeError("Fatal inizio_dsp_fin ", ex.toString());
			ret=false;
		}
		
		return ret;
	}
	
	Boolean fine_dsp_fin(){
		clsDatiDspFin dsp; 
		Boolean ret=false;
		
		if (g.prm.cliente==clsParametri.cliMAI){
			dsp=g.macSel.lstDspFin.get(g.indexDsp);		
			ret=dsp.fine(g.macSel, true, false);
			if (ret){
				g.macSel.lstDspFin.remove(g.indexDsp);
			}	
		}
		else {
			for (int i=g.macSel.lstDspFin.size()-1;i>=0;i--){
				dsp=g.macSel.lstDspFin.get(i);
				ret=dsp.fine(g.macSel, true, false);
				if (ret){
					if (g.macSel.lunghezza>0)
						g.macSel.lstDspFinUsc.add(dsp);	
					g.macSel.lstDspFin.remove(i);
				}	
			}
		}			
		
		return ret;
	}

	void inizio_fine_dsp_fin(Boolean apri,String addetto){
		clsDatiDspFin dsp; 
		if (g.macSel.lstDspFin.size()>0){
			for (int i=g.macSel.lstDspFin.size()-1;i>=0;i--){
				dsp=g.macSel.lstDspFin.get(i);
				dsp.fine(g.macSel, true, false);
				if (apri){
					dsp.inizio=dsp.dataSave;
					if (!addetto.equals("")) g.macSel.datiTur.add_id=Integer.parseInt(addetto);
					dsp.inizio(g.macSel, 0, false);
					dsp.init_dati(false);
				}
				else
					g.macSel.lstDspFin.remove(i);
			}
			g.aggiorna_dati_PezDsp();
		}
	}


	void salva_dati_fil(clsMacchina  mac) { 
		
		if (mac.ric.dsr>0){
			mac.ric.fine(mac,false);
			for (int k=0;k<mac.ric.lstDspFil.size();k++){
				mac.ric.lstDspFil.get(k).fine(mac, false);
			}
		}
	}
		

	void salva_dati_fin(clsMacchina  mac) { 
		int k;

		for (k=0;k<mac.lstDspFin.size();k++)
			mac.lstDspFin.get(k).fine(mac, false,false);
		for (k=0;k<mac.lstDspFinUsc.size();k++)
			mac.lstDspFinUsc.get(k).metri_fine(mac);		
	}

	
	@SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try{
	        super.onCreate(savedInstanceState);
	        mContext = this.getApplicationContext(); 
	        g= globals.getInstance();

	        layout = new RelativeLayout(this);
	        setContentView(layout);

	        g.releaseAndroid=Build.VERSION.RELEASE;
	        g.sdkVersion=android.os.Build.VERSION.SDK_INT;
			g.writeError("Android SDK",String.valueOf(g.sdkVersion)+" ("+g.releaseAndroid+")");

			if (g.sdkVersion>22) g.isLandscape=true;

	        if (costanti.Emulatore || g.isLandscape) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        
	        g.DB_PATH = (costanti.SdCard?Environment.getExternalStorageDirectory():getFilesDir().getAbsolutePath())+"/";
	        Log.e("path",g.DB_PATH);
	        Runtime.getRuntime().exec("chmod 777 "+g.DB_PATH);
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
				
			display.getSize(size);
			g.dimX=size.x;
			g.dimY=size.y;

			if (costanti.Linea7Maiano){	
				g.FONT_EXTRASMALL=18;
				g.FONT_VERYSMALL=24;
				g.FONT_SMALL=28;
				g.FONT_LARGE=52;
				g.FONT_VERY_LARGE=56;
			}
			else if (costanti.Emulatore==false){
				g.FONT_EXTRASMALL=26;
				g.FONT_VERYSMALL=38;
				g.FONT_SMALL=44;
				g.FONT_LARGE=68;
				g.FONT_VERY_LARGE=74;
				g.isTablet= true;
			}
			else {
				g.FONT_EXTRASMALL=12;
				g.FONT_VERYSMALL=14;
				g.FONT_SMALL=18;
				g.FONT_LARGE=24;
				g.FONT_VERY_LARGE=28;
				g.isTablet= false;
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
	        
	        g.myManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
	    	new AsyncBringToFront().execute("");
	    	
			g.formatter1 = NumberFormat.getNumberInstance();
			g.formatter1.setMinimumFractionDigits(1);
			g.formatter1.setMaximumFractionDigits(1);

			int i;
		
			imgSplash = g.add_ImageView(this,layout,0, 0, 0, 0, 100, 100, R.drawable.logo);
			imgSplash.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
			crea_dati_base(true);
			for (i=0;i<2;i++) g.inpAttivo[i]=false;
			for (i=0;i<4;i++) g.cntAttivo[i]=false;
		
			if (!costanti.EmulatoreMacchina) startService(new Intent(this,serviceUSB.class));

			check_wifi_on();
		
			superUser=new SuperUser(){
				@Override
				protected void read( java.lang.String s){}
			};
			// abilita ADB via rete sulla porta 5555
			try {			
				Boolean esito=superUser.exec("setprop service.adb.tcp.port 5555\nstop adbd\nstart adbd");
				g.writeLog("ADB start",String.valueOf(esito));
			} catch (Exception ex) { 
			   	g.writeError("Fatal ADB start ", ex.toString());
			}
			
			if (leggi_configurazione()){
				new AsyncApriDB().execute("");
				g.arma_timer(handlerI,runnableI,intervalI);
				g.writeError("Android SDK",String.valueOf(g.sdkVersion)+" ("+g.releaseAndroid+")");
			}
			else {
				g.myToast(this,"Manca o errore nel file di configurazione TexMonMacchine.txt");
				this.finish();
			}
			
				
			exitHandler = new Handler(){
				 @Override
		         public void handleMessage (Message msg){
		        	 super.handleMessage(msg);
		        	 globals g=globals.getInstance();
		        	 g.writeLog ("ExitHandler",String.valueOf(msg.what));
		        	 g.myToast(ActivityMain.this,g.nomi[117]);

					 	handlerTurnoCheck.removeCallbacks(runnableTurnoCheck);
					 	handlerTurno.removeCallbacks(runnableTurno);
					 	
					 	salva_dati_parziali(true);
					 	
					 	chiudi_interventi(true);
					 	
					 	try {
					 		if (!costanti.EmulatoreMacchina) {
					 			if (g.USBattached) {
					 				g.writeLog("USB","Deregistro il receiver");
					 				stopService(new Intent(ActivityMain.this,serviceUSB.class));

					 			}
					 		}
					 	} catch (Exception e){
					 		g.writeError("Fatal ActivityMain exit USB", e.toString());
					 	}
					 	
					 	try {
					 		Thread.sleep(5000);
                        } catch (InterruptedException e) {                           
                            Thread.currentThread().interrupt();
                        }    
					 	MySQLiteHelper myDbHelper=new MySQLiteHelper(ActivityMain.this);
					 	myDbHelper.closeDataBase();		
					 	
					 	
					 	if (g.tipoMacchine==clsMacchina.IS_FILATURA){
					 		for (int j=0;j<g.lstMac.size();j++){
					 			clsMacchina mac= g.lstMac.get(j);
					 			for (clsModBus mod : mac.modBus) if (mod.isConnected) mod.close();
					 		}
					 	}
						ActivityMain.this.finish();
        	 
		         }
			 };
		
			
		}catch(Exception ex){
	   		g.writeError("Fatal ActivityMain onCreate", ex.toString() );
	   	}    
	}


	private Boolean check_wifi_on(){
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		Boolean wifiEnabled=true;
		if(wifi.getWifiState()==WifiManager.WIFI_STATE_ENABLED || wifi.getWifiState()==WifiManager.WIFI_STATE_ENABLING) {
			g.writeError("Wifi","ON");
			wifiEnabled=true;
		} else {
			g.writeError("Wifi", "OFF");
			wifiEnabled=false;
		} 	
	
		return wifiEnabled;
	}
	
	


    
	
    @Override
     public void onConfigurationChanged(Configuration newConfig) {
		globals.getInstance().writeLog("onConfigurationChanged", "yes");

        super.onConfigurationChanged(newConfig);
    }


	@Override
	protected void onDestroy() {
		globals.getInstance().writeLog("onDestroy", "yes");
		handlerI.removeCallbacks(runnableI);
		handlerTurno.removeCallbacks(runnableTurno);
		handlerTurnoCheck.removeCallbacks(runnableTurnoCheck);
		handlerMoxa.removeCallbacks(runnableMoxa);
		handlerTurnoMaiano.removeCallbacks(runnableTurnoMaiano);
		// termina l'intero processo dell'applicazione
        android.os.Process.killProcess(android.os.Process.myPid());
    	super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// tasto indietro disabilitato
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            return true;
        }else{
        return false;
        }
	}

	@Override
	
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
 
    private void set_img_TexInput(int res){
    	resTexInput=res;
    	imgTexInput.setImageResource(res);
    }
    
    
    /**
     * Returns the application version name from the context
     * @param context
     * @return the version name or "?" if a NameNotFoundException was thrown
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String s="?";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            s=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return s;
    }
    
    public static String get_ip() {
    	try {
    		List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
    		if (nilist.size()>0)
    			for (NetworkInterface ni: nilist)
    			{
    				List<InetAddress> ialist = Collections.list(ni.getInetAddresses());
    				if (ialist.size()>0)
    					for (InetAddress address: ialist){
    						if (!address.isLoopbackAddress())
    						{ 
    							String ipv4=address.getHostAddress();
    							if (InetAddressUtils.isIPv4Address(ipv4))
    								return ipv4;
    						}
    					}
    			}
    	     
    	} catch (Exception ex) {
    		globals.getInstance().writeError("Fatal ActivityMain get_ip", ex.toString());
    	}
    	return "";
    }
	
	class MyClickHandlerBtnMacchine implements View.OnClickListener {
		@Override
	    public void onClick(View v) {
			g.writeError("Macchine", "size "  + String.valueOf(g.lstMac.size()) );
			
			// The list opens only when there is more than one machine to choose from. Result code
			// 180 identifies this request.
			if(g.lstMac.size()>1) {
				g.titleLista = g.nomi[129];
	    		Intent messageActivity = new Intent(ActivityMain.this, ActivityLista.class);
				messageActivity.putExtra("tipo", 180);
	    		startActivityForResult(messageActivity, 180);
			}
		}
	}
	
	/**
	 * With isStart set, only the exit and config buttons are added. Otherwise the machine controls
	 * and the barcode field are built, and the barcode field only when a machine is selected. Any
	 * exception is logged and stops the rest of the build.
	 */
	private void crea_dati_base(Boolean isStart){
		
		try { 
			
			imgSocket=g.add_ImageView(this, layout, 3, 3, 0,  0, 5, 5, 0);
			imgTexInput=g.add_ImageView(this, layout, 3, 3, 10,  0, 5, 5, 0);
			set_img_TexInput(R.drawable.circle_red);

			imgDaConfigurare=g.add_ImageView(this, layout, 3, 3, 10,  0, 5, 5, (g.socketAnag>0 ? R.drawable.circle_blu : 0));
			txtRecordDaTx=g.add_TextView(this, layout, 2, String.valueOf(g.nrRecordDaTx), g.FONT_EXTRASMALL, 90, 0, 20, 10, true, false, false);
			
			txtDataOra= g.add_TextView(this, layout, 1, "", g.FONT_EXTRASMALL, 15, 0, 30, 5, true, false, false);			
			txtTCPIP = g.add_TextView(this, layout, 1, get_ip(), g.FONT_EXTRASMALL, 45, 0, 20, 5, true, false, false);
			g.add_TextView(this, layout, 1, "SW:" + String.valueOf(2) + "." + String.valueOf(10), g.FONT_EXTRASMALL, 65, 0, 10, 5, true, false, false);
			g.add_TextView(this, layout, 1, "17/12/2025", g.FONT_EXTRASMALL, 60, 4, 20, 5, true, false, false);
					
			if(g.lingua[1]!=-1) {
				imgLingua=g.add_ImageView(this, layout, costanti.BTN_LINGUA, 3, 75,  0, 15, 8, g.linguaResource);
				imgLingua.setOnClickListener(new MyClickHandler());
			}
			
			if(isStart)
			{
				g.add_button(this, layout, costanti.BTN_USCITA, "USCITA", Color.RED, 
						g.FONT_VERYSMALL, 73, 50, 25, 10, new MyClickHandler(), null);  //rosso
				
				g.add_button(this, layout, 13, "CONFIG", Color.BLUE, 
						g.FONT_VERYSMALL, 2, 50, 25, 10, new MyClickHandler(), null);
			} else {
				if(g.macSel!=null) {
					if(g.tipoMacchine==clsMacchina.IS_TELAIO || g.tipoMacchine==clsMacchina.IS_PREPARAZIONE) {
						// lstMac must hold at most four machines, because btnMacchina and txtStato
						// have four slots each.
						for(int i=0; i<g.lstMac.size(); i++) { 			
							btnMacchina[i] = g.add_button(this, layout, i, g.lstMac.get(i).macchina, Color.YELLOW, 
									g.FONT_SMALL, (i*25) + 2, 8, 22, 10, new MyClickHandlerBtnMac(), null);
							// Columns are 25 percent apart, so machines 0 to 3 start at x = 2, 27,
							// 52 and 77.
							txtStato[i] = g.add_TextView(this, layout, 2, "", g.FONT_EXTRASMALL, i*25 + 2, 19, 22, 10, true, false, false);
							if(g.lstMac.get(i)==g.macSel) { 
								btnMacchina[i].setBackgroundColor(Color.GREEN);			
							}
						}					
					} else if(g.macSel.tipo==clsMacchina.IS_FILATURA) {
						btnMacchina[0] = g.add_button(this, layout, 0, String.valueOf(g.macSel.macchina + " - " + g.macSel.descrizione), Color.GREEN, 
							g.FONT_SMALL, 2, 8, 70, 10, new MyClickHandlerBtnMacchine(), null);		
						txtStato[0] = g.add_TextView(this, layout, 2, "", g.FONT_EXTRASMALL, 72, 8, 25, 10, true, false, false);
					} else if(g.macSel.tipo==clsMacchina.IS_FINISSAGGIO) {
						btnMacchina[0] = g.add_button(this, layout, 0, String.valueOf(g.macSel.macchina + " - " + g.macSel.descrizione), Color.GREEN, 
							g.FONT_SMALL, 2, 8, 70, 10, new MyClickHandlerBtnMacchine(), null);
						txtStato[0] = g.add_TextView(this, layout, 2, "", g.FONT_EXTRASMALL, 72, 8, 25, 10, true, false, false);	
					} 
					
					if (costanti.EmulatoreMacchina) {
						btnEmulatore = g.add_button(this, layout, costanti.BTN_EMULATORE, g.nomi[43], Color.CYAN,
							g.FONT_EXTRASMALL, 80, 35, 20, 10, new MyClickHandler(), null);						
					}
				
					// The field takes focus so that typed or scanned input ending in Enter reaches
					// the key listener below.
					txtBarcode = g.add_EditText(this, layout, 1, "", g.FONT_EXTRASMALL, 0, 95, 5, 5, true, false, false);
					txtBarcode.setFocusable(true);
					txtBarcode.requestFocus();
					
					txtBarcode.setOnKeyListener(new View.OnKeyListener() {
						@Override
			            public boolean onKey(View v, int keyCode, KeyEvent event) {
							int i;
			                Integer cod_fer;
			                Boolean trovato;
			                String s;
			                int offset,cod;
			                
			                try { 			                	
			                	// Only Enter on key-down is handled, and it returns true to
			                	// consume it. Every other key returns false, so the EditText still
			                	// receives ordinary characters.
			                	if ( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER ) {
			                		s=txtBarcode.getText().toString();
			                		g.writeError("Barcode",s);
			                		
			                		// Order barcodes are accepted only on machine types 2 and 3
			                		// with 12 to 14 characters. An 11-character code is accepted
			                		// only on type 3 when Linea7Maiano is set.
			                		if( ((g.macSel.tipo==clsMacchina.IS_FINISSAGGIO || g.macSel.tipo==clsMacchina.IS_FILATURA) &&(s.length()==12 || s.length()==13 || s.length()==14)) || 
			                			(g.macSel.tipo==clsMacchina.IS_FINISSAGGIO && s.length()==11 && costanti.Linea7Maiano)) {
			                			
			                			// For cliente 1, scanning without a selected shift returns
			                			// false, so the scanned text is left in the field.
			                			if(g.prm.cliente==clsParametri.cliMAI ){	
						                	if(g.macSel.datiTur.tur_id.equals("")) {
												g.show_msg(ActivityMain.this, g.nomi[31], g.itemValue);//selezionare turno
					                			return false;
						                	}
			                			}
			                			// Field layout by length. A 12-character code gives rep as
			                			// its first character, num as characters 1-8 and prg as
			                			// characters 9-11. At 13 or 14 characters, offset 1 shifts
			                			// num to 2-9 and prg to 10-12, and a 14th character is
			                			// ignored. At 11 characters, offset -1 gives num as 0-7
			                			// and prg as 8-10.
			                			offset=0;
			                			if(s.length()==12) {
			                				g.rep=s.substring(0,1);
			                			} else if(s.length()==13 || s.length()==14){
			                				// the first two digits are the character code of the department
			                				try {
		                						cod=Integer.parseInt(s.substring(0,2));
			                				} catch(NumberFormatException e) {
			                					g.myToast(ActivityMain.this, g.nomi[118] + " " + s);
			                					txtBarcode.setText("");
			                					return true;
			                				}
		                					g.rep=String.valueOf((char) cod);
		                					offset=1;
			                			} else if(s.length()==11) {
			                				g.rep="P";
			                				offset=-1;
			                			} 			                			
			                			g.ril="N";
			                			g.writeError("Barcode",s + " rep " + g.rep);
			                			
			                			try { 
			                				
			                				// Leading zeros are lost in parsing, so "A12345678001"
			                				// gives num "12345678" and prg "1". Eight digits
			                				// always fit in an int.
			                				cod_fer = Integer.parseInt(s.substring(1+offset,9+offset ));
			                				g.num=cod_fer.toString();
			                				g.writeError("Barcode",s + " num " + g.num);				                			
			                				cod_fer = Integer.parseInt(s.substring(9+offset,12+offset));
			                				g.prg=cod_fer.toString();
			                				g.writeError("Barcode",s + " prg " + g.prg);
		                					g.msgOk=false;
			                				g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.FNZ_TROVA_DSP), "", "", "");
				                			g.isBarcode=true;
				                			g.writeError("isBarcode","set true");
				                			txtBarcode.setText("");
																								
			                			} catch(NumberFormatException e) { 
			   	    	    			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
			   	    	    		}
			                			
			                		} else if (s.length()==6 ||
											(g.prm.cliente ==clsParametri.cliCER && s.length()==3  )){
			                			
			                			try { 
			                				if (g.prm.cliente ==clsParametri.cliCER ) {
			                					cod_fer = Integer.parseInt(s);
			                				} else {
	    	                    				cod_fer = Integer.parseInt(s.substring(3,6 ));
			                				}
			                				trovato=false;
    	                    				for(i=0; i<g.lstAddFer.size(); i++) {        
            		                			if(g.lstAddFer.get(i).id==cod_fer) {
            		                				g.selAdd=g.lstAddFer.get(i);
            		                				// A scanned id different from the shift's current
            		                				// add_id marks a start. The same id marks an end,
            		                				// and the dialog title follows that choice.
            		                				g.isInizio=g.selAdd.id != g.macSel.datiTur.add_id;
            		                				g.funzione=0;
            		                				YesNoTitle=(g.isInizio ? g.nomi[32] : g.nomi[33]); 
                							
            		                				trovato=true;               											
            		                				// Only the first entry with a matching id is used.
            		                				esegui_yes(g.selAdd.descr);												                           				                					
            		                				break;			
            		                			}
            		                		}
    	                    				
    	                    				if(!trovato) {
    	                    					g.myToast(ActivityMain.this, g.nomi[118] + " " + s); //codice non trovato
    	                    				}
    	    	                    				
			                			} catch(NumberFormatException e) { 
		   	    	               			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
		   	    	              		}
			                			
			                		} else if (s.length()==3) {         		
			                			if(g.prm.cliente==clsParametri.cliMAI && g.macSel.datiTur.tur_id.equals("")) {
			                				g.show_msg(ActivityMain.this, g.nomi[31], g.itemValue);//selezionare turno
			                				return false;
			                			}
			                			if (check_fermata_dichiarabile()) {
			                				try { 
			                					
			                					cod_fer = Integer.parseInt(s);
			            	                	for(i=0; i<g.lstCauFer.size(); i++) { 
			            	                		if(g.lstCauFer.get(i).id==cod_fer) {
			            	                			g.selFer=g.lstCauFer.get(i);
			            	                			g.funzione=1;
			            	                			YesNoTitle=g.nomi[1];                							            	                			
			            	                			esegui_yes(g.selFer.descr);												                           				                					
			            	                			break;			
			            	                		}
			            	                	}
			                				} catch(NumberFormatException e) {
			    		                    	g.myToast(ActivityMain.this, g.nomi[118] + " " + s);
			    		                    }
			                			}
			                		} else {
	                					g.writeError("Barcode",g.nomi[109] + " " + s + " Lunghezza=" + String.valueOf(s.length()));
	                					g.myToast(ActivityMain.this, g.nomi[109] + " " + s);
			                		}
			                		txtBarcode.setText("");
			                        return true;
			                    } 
			                } catch(Exception e) {
			                    // Any other failure is only logged. The key is not consumed and
			                    // the field is not cleared.
			                    globals.getInstance().writeError("Fatal barcode read",e.toString());
			                }
			                return false;
			            }
			        }	);
				}
			}
		} catch(Exception e) {
			globals.getInstance().writeError("Fatal ActivityMain crea_dati_base",e.toString());
		}
	}
	
	// runs a fixed sample code through the barcode handling
	private void simula_barcode() {
        
        Integer cod_fer;
        Boolean trovato;
        int offset;
		
		String s = "80000062050014";
		int i;
		
        if ( s.length()==6 ){
			                			
			try { 
    			cod_fer = Integer.parseInt(s.substring(3,6 ));
    			trovato=false;
            	for(i=0; i<g.lstAddFer.size(); i++) {        
            		if(g.lstAddFer.get(i).id==cod_fer) {
            			g.selAdd=g.lstAddFer.get(i);
            			g.isInizio=g.selAdd.id != g.macSel.datiTur.add_id;
            			g.funzione=0;
            			YesNoTitle=(g.isInizio ? g.nomi[32] : g.nomi[33]); 
						trovato=true;               											
						esegui_yes(g.selAdd.descr);												                           				                					
            			break;			
            		}
            	}
            	// A match in lstAddInt replaces any earlier selAdd from lstAddFer and calls
            	// esegui_yes again.
            	for(i=0; i<g.lstAddInt.size(); i++) { 
            		if(g.lstAddInt.get(i).id==cod_fer) {
            			g.selAdd=g.lstAddInt.get(i);
            			g.funzione=0;
            			YesNoTitle=g.nomi[0];                							            	                			
            			trovato=true;               											
            			esegui_yes(g.selAdd.descr);												                           				                					
            			break;			
            		}
            	}
				if(!trovato) {
					g.myToast(ActivityMain.this, g.nomi[118] + " " + s); //codice non trovato
				}
				txtBarcode.setText("");
			} catch(NumberFormatException e) { 
   	    			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
   	    	}
        } else if (s.length()==3) {         		
        	if (check_fermata_dichiarabile()) {
                try { 							
                	cod_fer = Integer.parseInt(s);
                	for(i=0; i<g.lstCauFer.size(); i++) { 
                		if(g.lstCauFer.get(i).id==cod_fer) {
                			g.selFer=g.lstCauFer.get(i);
                			g.funzione=1;
							YesNoTitle=g.nomi[1];                							            	                			
                			esegui_yes(g.selFer.descr);												                           				                					
                			break;			
                		}
                	}
                	txtBarcode.setText("");
                } catch(NumberFormatException e) {
                	g.myToast(ActivityMain.this, g.nomi[118] + " " + s);
                }                      	                	
			}                	
		} else if (s.length()==12 || s.length()==13 || s.length()==14) {

			g.writeError("Barcode",s);
			
			offset=0;
			if(g.macSel.tipo==clsMacchina.IS_FINISSAGGIO || 
					g.macSel.tipo==clsMacchina.IS_FILATURA) {
	        	if(s.length()==12) {
	                g.rep=s.substring(0,1);
                } else if(s.length()==13 || s.length()==14){
					i=Integer.parseInt(s.substring(0,2));
					g.rep=String.valueOf((char) i);
					offset=1;
				} 
				
	            if(s.length()==13) {
	    			offset=1;
	    		}
				g.ril="N";
				g.writeError("Barcode",s + " rep " + g.rep);
				
				try { 
					cod_fer = Integer.parseInt(s.substring(1+offset,9+offset ));
					g.num=cod_fer.toString();
					g.writeError("Barcode",s + " num " + g.num);				                			
					cod_fer = Integer.parseInt(s.substring(9+offset,12+offset));
					g.prg=cod_fer.toString();
					g.writeError("Barcode",s + " prg " + g.prg);
					
					g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.FNZ_TROVA_DSP), "", "", "");
					g.isBarcode=true;
					g.msgOk=false;
					g.writeError("isBarcode","set true");
					txtBarcode.setText("");
					
				} catch(NumberFormatException e) { 
	    			g.myToast(ActivityMain.this, g.nomi[118] + " " + s); 
	    		}
	        }
			
		} else {
			g.writeError("Barcode",g.nomi[109] + " " + s + " Lunghezza=" + String.valueOf(s.length()));
			g.myToast(ActivityMain.this, g.nomi[109] + " " + s);
		}
	}

    private void crea_layout() {
        try {

            int hIniz = 0;
            int hInizP = 0;
            int spaz = 7;

            // btnUtilita is created before the selection check, so it exists in both branches. It
            // shares MyClickHandler with btnFunzioni, btnMaiano and imgMtFin, which are created
            // with ids 1005, 1003, 1010 and 1009.
            btnUtilita = g.add_button(this, layout, costanti.BTN_UTILITA, "", Color.GRAY, g.FONT_VERYSMALL, 70, 90, 25, 10, new MyClickHandler(), null);

            // With no selected machine, only btnUtilita is built, relabelled with nomi[42].
            // btnFunzioni is not created and set_text_layout is not called, so every static view
            // field keeps its previous value.
            if (g.macSel == null) {
                g.myToast(this, g.nomi[161]);
                btnUtilita.setText(g.nomi[42]);
            } else {
                // Looms with their frames (g.tipoMacchine 1) and type 4 have the machine buttons above:
                // the top block starts at 28 and the lower block at 57. Types 2 and 3 use 18 and 55.
                if (g.tipoMacchine == clsMacchina.IS_TELAIO || g.tipoMacchine == clsMacchina.IS_PREPARAZIONE) {
                    hIniz = 28;
                } else {
                    hIniz = 18;
                }
                if (g.tipoMacchine == clsMacchina.IS_TELAIO || g.tipoMacchine == clsMacchina.IS_PREPARAZIONE) {
                    hInizP = 57;
                } else {
                    hInizP = 55;
                }

                // Both offsets are stored in g so code outside this method sees the values used
                // for this layout.
                g.hIniz = hIniz;
                g.hInizP = hInizP;

                int spazTxtFerm = 25;
                int laFont = g.FONT_SMALL;
                int spazBar = 3;
                // The top rows are drawn in Color.BLUE.
                int coloreBlu = Color.BLUE;

                lblTurno = g.add_TextViewColor(this, layout, 3, "", laFont, 5, hIniz, 40, spaz, false, false, false, coloreBlu);
                txtTurno = g.add_TextViewColor(this, layout, 3, "", laFont, spazTxtFerm, hIniz, 10, spaz, false, false, false, coloreBlu);
                txtTurnoInizioFine = g.add_TextViewColor(this, layout, 3, "", g.FONT_EXTRASMALL, 35, hIniz, 15, spaz, false,
                        false, false, coloreBlu);
                // txtAdd starts 2 above the first row (hIniz - 7 + 5) and is 21 high, spanning
                // three rows of spaz 7.
                txtAdd = g.add_TextViewColor(this, layout, 4, "", g.FONT_EXTRASMALL, spazTxtFerm + 30, hIniz - spaz + 5, 45, 21,
                        false, false, false, coloreBlu);
                txtTOss = g.add_TextViewColor(this, layout, 3, "", laFont, 55, hIniz, 20, spaz, false, false, false, coloreBlu);
                txtTPrd = g.add_TextViewColor(this, layout, 3, "", laFont, 75, hIniz, 20, spaz, false, false, false, coloreBlu);

                // Rows step down by spaz. For type 2, hIniz 18 puts the rows at 18, 25, 32 and 39,
                // and the lower block starts at hInizP 55.
                lblMetri = g.add_TextViewColor(this, layout, 7, "", laFont, 5, hIniz + spaz, 40, spaz, false, false, false, coloreBlu);
                txtMetri = g.add_TextViewColor(this, layout, 7, "", laFont, spazTxtFerm, hIniz + spaz, 60, spaz, false, false, false,
                        coloreBlu);
                txtInterventi = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 30, 90, 40, 10, true, false, false);

                if (g.macSel != null) {
                    // the fields shown depend on the type of the selected machine
                    switch (g.macSel.tipo) {
                    case clsMacchina.IS_TELAIO:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false,
                                coloreBlu);
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false,
                                false, false, coloreBlu);
                        lblVel = g.add_TextViewColor(this, layout, 7, "Vel.", laFont, 60, hIniz + (spaz * 2), 10, spaz, false, false, false,
                                coloreBlu);
                        txtVel = g.add_TextViewColor(this, layout, 7, "", laFont, 60 + 10, hIniz + (spaz * 2), 10, spaz, false, false,
                                false, coloreBlu);

                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                coloreBlu);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, coloreBlu);
                        // Each bar is a pair: a red bar of width 40 with a green bar of width 0
                        // added at the same spot after it. The x position is spazTxtFerm + spaz *
                        // 5 = 25 + 35 = 60. Only the green bar of each pair is kept in a field.
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3), 40, spazBar);

                        txtBarResaInd = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5),
                                hIniz + (spaz * 3), 0, spazBar);
                        // The second pair sits spazBar + 1 = 4 lower. With hIniz 28 the pairs are
                        // at 49 and 53.
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + (spazBar + 1),
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + (spazBar + 1), 0, spazBar);

                        lblSubbio = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtSubbio = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 60, spaz, false, false, false);
                        txtTOssPez = g.add_TextView(this, layout, 3, "", laFont, 50, hInizP, 25, spaz, false, false, false);
                        txtTPrdPez = g.add_TextView(this, layout, 3, "", laFont, 75, hInizP, 25, spaz, false, false, false);

                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 20, spaz, false, false,
                                false);

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 30,
                                spaz, false, false, false);

                        lblMetriPez = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        // In the lower block the red bar is kept in txtBarResaMetriPez and the
                        // green bar in txtBarResaMetri. Both sit at hInizP + 14.
                        txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 40, spazBar);

                        txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 0, spazBar);

                        lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2) + (spazBar),
                                10, spaz, false, false, false);

                        txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                + (spaz * 2) + (spazBar), 30, spaz, false, false, false);

                        lblArtCol = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 5, hInizP + (spaz * 3), 40,
                                spaz, false, false, false);
                        txtArtCol = g.add_TextView(this, layout, 4, "", g.FONT_EXTRASMALL, spazTxtFerm, hInizP
                                + (spaz * 3), 70, spaz, false, false, false);

                        lblNrFerPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 4) - 2, 40, spaz, false,
                                false, false);
                        txtNrFerPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 4) - 2, 60, spaz,
                                false, false, false);

                        // Each case calls this last, after every view of that type exists. The
                        // default case does not call it.
                        g.aggiorna_dati_PezDsp();
                        break;

                    case clsMacchina.IS_FILATURA:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false,
                                coloreBlu);
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false,
                                false, false, coloreBlu);
                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                coloreBlu);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, coloreBlu);
                        // Types 2 to 4 have one pair at hIniz + 21 + spazBar - 1, which is 41 with
                        // hIniz 18.
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + (spazBar - 1),
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + (spazBar - 1), 0, spazBar);

                        lblLavoraz = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP - spaz, 40, spaz, false, false, false);
                        txtLavoraz = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP - spaz, 60, spaz, false,
                                false, false);
                        lblPartita = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtPartita = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 60, spaz, false, false,
                                false);

                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 20, spaz, false, false,
                                false);

                        // txtPezza opens the list only in types 2 and 3. Type 4 uses
                        // MyClickHandlerBtnNrSubbi, and types 1 and 5 set no listener.
                        txtPezza.setOnClickListener(new MyClickHandlerBtnNrDispo());

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 40,
                                spaz, false, false, false);

                        lblMetriPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 40, spazBar);

                        txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                + (spaz * 2), 0, spazBar);

                        lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2)
                                + (spazBar), 10, spaz, false, false, false);
                        txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                + (spaz * 2) + (spazBar), 30, spaz, false, false, false);

                        lblArtCol = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtArtCol = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 60, spaz,
                                false, false, false);
                        lblGrRocca = g.add_TextView(this, layout, 8, "", laFont, 60, hInizP + (spaz * 3), 20, spaz, false,
                                false, false);
                        txtGrRocca = g.add_TextView(this, layout, 8, "", laFont, 60 + 15, hInizP + (spaz * 3), 20, spaz, false,
                                false, false);
                        lblTitolo = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 4), 40, spaz, false, false,
                                false);
                        txtTitolo = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 4), 60, spaz,
                                false, false, false);

                        g.aggiorna_dati_PezDsp();
                        break;

                    case clsMacchina.IS_FINISSAGGIO:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 20, spaz, false, true, false,
                                coloreBlu);
                        // Only type 3 makes lblNrFer clickable, and it is half the usual width (20
                        // instead of 40).
                        lblNrFer.setOnClickListener(new MyClickHandlerVisFermate());
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false, false,
                                false, coloreBlu);
                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                coloreBlu);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, coloreBlu);
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + spazBar - 1,
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + spazBar - 1, 0, spazBar);
                        txtCarUsc = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 4), 80, spaz, false, false, false,
                                Color.RED);
                        // This runs after txtCarUsc exists but before txtDspUsc is created for
                        // this layout.
                        g.aggiorna_dati_carrello();
                        txtDspUsc = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 5), 80, spaz, false, false, false,
                                Color.RED);

                        lblLavoraz = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtLavoraz = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 60, spaz, false, false,
                                false);

                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 33, spaz, false,
                                false, false);

                        txtPezza.setOnClickListener(new MyClickHandlerBtnNrDispo());

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 40,
                                spaz, false, false, false);

                        lblMetriPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 70, spaz,
                                false, false, false);
                        // imgMtFin is created only for cliente 2 or 3. Otherwise the static field
                        // keeps whatever it held before. It starts invisible.
                        if (g.prm.cliente == clsParametri.cliOLM || g.prm.cliente == clsParametri.cliCER) {
                            imgMtFin = g.add_ImageView(this, layout, costanti.BTN_MT_DSP_FIN, 1009, 16, hInizP + (spaz * 2), 10, spaz, R.drawable.pencil);

                            imgMtFin.setOnClickListener(new MyClickHandler());
                            imgMtFin.setVisibility(View.INVISIBLE);
                        }
                        lblArtCol = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtArtCol = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 70, spaz, false,
                                false, false);
                        txtArtDescr = g.add_TextView(this, layout, 7, "", g.FONT_EXTRASMALL, 55, hInizP + (spaz * 3),
                                45, spaz, false, false, false);

                        txtColDescr = g.add_TextView(this, layout, 7, "", g.FONT_EXTRASMALL, 55, hInizP + (spaz * 3) + 4,
                                45, spaz, false, false, false);
                        // cliente 1 reuses lblFine as a clickable label with text nomi[245] at x
                        // 80, and builds neither txtTempoPrev nor the lower bars. Those fields
                        // then keep earlier values.
                        if (g.prm.cliente == clsParametri.cliMAI) {
                            lblFine = g.add_TextView(this, layout, 4, g.nomi[245], laFont, 80, hInizP, 18, spaz, true, true, false);
                            lblFine.setOnClickListener(new MyClickHandlerInfoTare());

                            // txtControlli is a local variable, so only the layout holds it.
                            TextView txtControlli = g.add_TextView(this, layout, 7, g.nomi[283], laFont, 68, 70,
                                    30, spaz, true, true, false);
                            txtControlli.setOnClickListener(new MyClickHandlerVisControlli());

                            lblTitolo = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 4), 20, spaz, false, false, false);

                            txtTitolo = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 4), 33, spaz, true, true,
                                    false);

                            txtTitolo.setOnClickListener(new MyClickHandlerVisColli());

                            txtRicetta = g.add_TextView(this, layout, 7, "", g.FONT_EXTRASMALL, 55, hInizP + (spaz * 4) + 3, 45,
                                    spaz, true, false, false);
                            txtRicetta.setTextColor(Color.BLUE);

                            // btnMaiano is a large button created invisible, with id 1010.
                            btnMaiano = g.add_button(this, layout, costanti.BTN_MAIANO, "", Color.RED, g.FONT_LARGE, 20, 10, 60, 70,
                                    new MyClickHandler(), null);

                            btnMaiano.setVisibility(View.INVISIBLE);
                        } else {
                            lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2)
                                    + (spazBar), 10, spaz, false, false, false);
                            txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                    + (spaz * 2) + (spazBar), 30, spaz, false, false, false);
                            txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 40, spazBar);

                            txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 0, spazBar);
                        }

                        g.aggiorna_dati_PezDsp();
                        break;

                    case clsMacchina.IS_PREPARAZIONE:
                        lblNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false,
                                coloreBlu);
                        txtNrFer = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false, false,
                                false, coloreBlu);
                        lblResa = g.add_TextViewColor(this, layout, 4, "", laFont, 5, hIniz + (spaz * 3), 40, spaz, false, false, false,
                                coloreBlu);
                        txtRese = g.add_TextViewColor(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 3), 60, spaz, false, false,
                                false, coloreBlu);
                        g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hIniz + (spaz * 3) + spazBar - 1,
                                40, spazBar);

                        txtBarResaCom = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hIniz
                                + (spaz * 3) + spazBar - 1, 0, spazBar);

                        lblLavoraz = g.add_TextView(this, layout, 5, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtLavoraz = g.add_TextView(this, layout, 5, "", laFont, spazTxtFerm, hInizP, 75, spaz, false, false,
                                false);
                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP + spaz, 20, spaz, false,
                                false, false);

                        txtPezza.setOnClickListener(new MyClickHandlerBtnNrSubbi());

                        lblInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + spaz, 10, spaz,
                                false, false, false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 10, hInizP + spaz, 40,
                                spaz, false, false, false);
                        lblMetriPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        // Type 4 builds the lower bars, lblFine and txtTempoPrev only when
                        // g.USBattached is true at build time. A later change takes effect only
                        // when crea_layout runs again.
                        if (g.USBattached) {
                            txtBarResaMetriPez = g.add_Bar(this, layout, android.R.color.holo_red_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 40, spazBar);
                            txtBarResaMetri = g.add_Bar(this, layout, android.R.color.holo_green_dark, spazTxtFerm + (spaz * 5), hInizP
                                    + (spaz * 2), 0, spazBar);
                            lblFine = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP + (spaz * 2)
                                    + (spazBar), 10, spaz, false, false, false);
                            txtTempoPrev = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60 + 15, hInizP
                                    + (spaz * 2) + (spazBar), 30, spaz, false, false, false);
                        }
                        lblArtCol = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtArtCol = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 60, spaz, false,
                                false, false);

                        g.aggiorna_dati_PezDsp();
                        break;

                    // Type 5 uses the NrDif fields in place of NrFer and builds no bars. Its
                    // txtInizio has no lblInizio.
                    case clsMacchina.IS_SPECOLA:
                        lblNrDif = g.add_TextView(this, layout, 4, "", laFont, 5, hIniz + (spaz * 2), 40, spaz, false, false, false);
                        txtNrDif = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hIniz + (spaz * 2), 60, spaz, false, false,
                                false);
                        lblPezza = g.add_TextView(this, layout, 6, "", laFont, 5, hInizP, 40, spaz, false, false, false);
                        txtPezza = g.add_TextView(this, layout, 6, "", laFont, spazTxtFerm, hInizP, 33, spaz, false, false,
                                false);
                        txtInizio = g.add_TextView(this, layout, 4, "", g.FONT_VERYSMALL, 60, hInizP, 40, spaz, false, false,
                                false);
                        lblClassifica = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + spaz, 40, spaz, false, false, false);
                        txtClassifica = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + spaz, 60, spaz, false,
                                false, false);
                        lblPunti = g.add_TextView(this, layout, 4, "", laFont, 55, hInizP + spaz, 40, spaz, false, false, false);
                        txtPunti = g.add_TextView(this, layout, 4, "", laFont, 65, hInizP + spaz, 60, spaz, false, false, false);
                        lblMetriPez = g.add_TextView(this, layout, 7, "", laFont, 5, hInizP + (spaz * 2), 40, spaz, false, false,
                                false);
                        txtMetriPez = g.add_TextView(this, layout, 7, "", laFont, spazTxtFerm, hInizP + (spaz * 2), 60, spaz,
                                false, false, false);
                        lblNrDifPez = g.add_TextView(this, layout, 4, "", laFont, 5, hInizP + (spaz * 3), 40, spaz, false, false,
                                false);
                        txtNrDifPez = g.add_TextView(this, layout, 4, "", laFont, spazTxtFerm, hInizP + (spaz * 3), 60, spaz,
                                false, false, false);

                        g.aggiorna_dati_PezDsp();
                        break;

                    // An unknown type gets only the common rows plus btnFunzioni.
                    default:
                        break;
                    }

                    // btnFunzioni and set_text_layout come after the switch, so they apply to
                    // every type, including unknown ones. set_text_layout runs only once all of
                    // the type's fields exist.
                    btnFunzioni = g.add_button(this, layout, costanti.BTN_FUNZIONI, "", Color.RED, g.FONT_VERYSMALL, 5, 90, 25, 10,
                            new MyClickHandler(), null);
                    set_text_layout();
                }
            }
        } catch (Exception ex) {
            // Any exception stops the build partway, and views added before it stay on screen. The
            // error is logged through globals.getInstance() rather than through g.
            globals.getInstance().writeError("Fatal ActivityMain crea_layout", ex.toString());
        }
    }

    class MyClickHandlerBtnNrDispo implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {

            // && binds tighter than ||, so each clause reads "kind is not X, or kind X has more
            // than one entry". With g.tipoMacchine 2 and dsr 0, nothing opens. With 3 and a single
            // entry in lstDspFin, nothing opens either. Short-circuiting means g.macSel.ric is
            // read only when g.tipoMacchine is 2, and lstDspFin only when it is 3. The test uses
            // g.tipoMacchine, not the g.macSel.tipo that crea_layout switches on.
            if ((g.tipoMacchine != clsMacchina.IS_FILATURA || g.macSel.ric.dsr != 0 && g.macSel.ric.lstDspFil.size() > 1)
                    && (g.tipoMacchine != clsMacchina.IS_FINISSAGGIO || g.macSel.lstDspFin.size() > 1)) {
                Intent myIntent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                myIntent.putExtra("titolo", g.nomi[159]);
                // tipo is sent as the String "13", while MyClickHandlerBtnNrSubbi sends an int.
                // Intent extras are typed, so the receiver must read each one with the matching
                // getter.
                myIntent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO));

                ActivityMain.this.startActivity(myIntent);
            }
        }
    }

    class MyClickHandlerBtnNrSubbi implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // grp may be null. Two or more entries in lstSub are needed before the list opens.
            if (g.macSel.grp != null) {
                if (g.macSel.grp.lstSub.size() > 1) {
                    // g.titleLista is set before the intent is sent.
                    g.titleLista = g.nomi[269];
                    Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
                    // This is an int extra, unlike the String tipo of the other handlers. The
                    // request code 302 equals it.
                    intent.putExtra("tipo", 302);

                    ActivityMain.this.startActivityForResult(intent, 302);
                }
            }
        }
    }

    class MyClickHandlerVisColli implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (g.macSel.lstDspFin.size() != 0) {
                // tur_id must not be null, since equals is called on it. An empty tur_id blocks
                // the action entirely.
                if (!g.macSel.datiTur.tur_id.equals("")) {
                    if (g.macSel.lstDspFin.size() > 1) {
                        Intent myIntent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                        myIntent.putExtra("titolo", g.nomi[214]);
                        myIntent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
                        // The same tipo "14" is sent by MyClickHandlerVisControlli. Only the title
                        // and the request code (84 here, 9 there) differ, so the request code is
                        // what tells the two results apart.
                        startActivityForResult(myIntent, 84);
                    } else {
                        // With exactly one entry there is nothing to choose, so index 0 is used
                        // directly and no activity is started.
                        prepara_colli(0);
                    }
                }
            }
        }
    }

    class MyClickHandlerVisControlli implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            if (g.macSel.lstDspFin.size() != 0) {
                if (!g.macSel.datiTur.tur_id.equals("")) {
                    if (g.macSel.lstDspFin.size() > 1) {
                        Intent myIntent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                        myIntent.putExtra("titolo", g.nomi[283]);
                        myIntent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
                        startActivityForResult(myIntent, 9);
                    } else {
                        // A single entry skips the chooser, as in MyClickHandlerVisColli.
                        prepara_controlli(0);
                    }
                }
            }
        }

    }


    private void set_text_layout() {
        // imposta testi
        try {
            lblTurno.setText(g.myMsg(76));
            // These metre labels are set before the switch so that case 3 with cliente 1 can
            // override them. Moving them after the switch would undo that override.
            if (g.macSel.tipo==clsMacchina.IS_FILATURA) {
                lblMetri.setText(g.myMsg(201));
                lblMetriPez.setText(g.myMsg(201));
            } else {
                lblMetri.setText(g.myMsg(74));
                lblMetriPez.setText(g.myMsg(74));
            }
            // A tipo outside 1 to 5 matches no case, so those labels keep whatever text they had
            // before.
            switch (g.macSel.tipo) {
                case clsMacchina.IS_TELAIO:
                    lblResa.setText(g.myMsg(78));
                    lblSubbio.setText(g.myMsg(71));
                    lblPezza.setText(g.myMsg(70));
                    lblInizio.setText(g.myMsg(114));
                    lblNrFer.setText(g.myMsg(79));
                    lblVel.setText(g.myMsg(36));
                    lblArtCol.setText(g.myMsg(72));
                    lblNrFerPez.setText(g.myMsg(79));
                    lblFine.setText(g.myMsg(115));
                    break;
                case clsMacchina.IS_FILATURA:
                    lblResa.setText(g.myMsg(191));
                    lblNrFer.setText(g.myMsg(79));
                    lblLavoraz.setText(g.myMsg(131));
                    lblPartita.setText(g.myMsg(300));
                    // The reworking label replaces message 131 only when there is exactly one
                    // entry. With none or several, 131 stays.
                    if (g.macSel.ric.lstDspFil.size() == 1)
                    {
                        if (g.macSel.ric.lstDspFil.get(0).tipo_kg==1) lblLavoraz.setText(g.myMsg(138));
                    }
                    lblPezza.setText(g.myMsg(132));
                    lblInizio.setText(g.myMsg(114));
                    lblArtCol.setText(g.myMsg(130));
                    lblTitolo.setText(g.nomi[202] + "/" + g.nomi[206] + ":");
                    lblFine.setText(g.myMsg(115));
                    lblGrRocca.setText(g.myMsg(230));
                    break;
                case clsMacchina.IS_FINISSAGGIO:
                    lblResa.setText(g.myMsg(191));
                    lblNrFer.setText(g.myMsg(79));
                    lblLavoraz.setText(g.myMsg(131));
                    if (g.macSel.lstDspFin.size() == 1)
                    {
                        if  (g.macSel.lstDspFin.get(0).flgRilav.equals("S")) lblLavoraz.setText(g.myMsg(138));
                    }
                    lblPezza.setText(g.myMsg(132));
                    lblInizio.setText(g.myMsg(114));
                    lblArtCol.setText(g.myMsg(130));
                    if (g.prm.cliente==clsParametri.cliMAI)
                    {
                        // inserisco eventuale sostituzione per testi in metri pare4te da altri reparti
                        lblMetri.setText(g.myMsg(201));
                        lblMetriPez.setText(g.myMsg(201));
                        lblTitolo.setText(g.myMsg(214)); // aggiungo titolo personalizzato
                    }

                    break;
                case clsMacchina.IS_PREPARAZIONE:
                    lblResa.setText(g.myMsg(191));
                    lblNrFer.setText(g.myMsg(79));
                    lblArtCol.setText(g.myMsg(72));
                    set_lbl_prep();
                    lblPezza.setText(g.myMsg(71));
                    lblInizio.setText(g.myMsg(114));
                    // Without USB the end label is not touched and keeps its previous text.
                    if (g.USBattached) {
                        lblFine.setText(g.myMsg(115));
                    }
                    break;
                case clsMacchina.IS_SPECOLA:
                    lblResa.setText(g.myMsg(78));
                    lblNrDif.setText(g.myMsg(69));
                    lblMetri.setText(g.myMsg(74));
                    lblNrDifPez.setText(g.myMsg(69));
                    lblClassifica.setText(g.myMsg(29));
                    lblPunti.setText(g.myMsg(28));
                    break;
            }
            btnFunzioni.setText(g.nomi[41]);
            btnUtilita.setText(g.nomi[g.macSel.tipo==clsMacchina.IS_SPECOLA ? 85 : 42]);
            if (costanti.EmulatoreMacchina) {
                btnEmulatore.setText(g.nomi[43]);
            }

            // Every machine in lstMac is refreshed, not only the selected one.
            for (int i = 0; i < g.lstMac.size(); i++) {
                clsMacchina mac = g.lstMac.get(i);
                g.aggiorna_stato_macchina(i,mac.datiFer.descr,mac.datiFer.id);
            }
        } catch (Exception e) {
            globals.getInstance().writeError("set_text_layout", e.toString());
        }
    }
    private void set_lbl_prep(){
        // The incorsatrice check runs second, so if both flags are set the label ends up empty.
        if (g.macSel.isOrditoio)
        {
            lblLavoraz.setText(g.myMsg(289));
        }
        // incorsatrice
        if (g.macSel.isIncorsatrice)
        {
            lblLavoraz.setText("");
        }

    }



    private Boolean check_fermata_dichiarabile() {
        // la fermata non e' dichiarabile se la macchina e' in marcia
        Boolean result = true;
        // A stop cannot be declared while the machine is running: its stop id equals stato_marcia
        // and it is type 1 or reports a non-zero mm_giro. In that case a message is shown and
        // false is returned.
        if ( (g.macSel.datiFer.id == g.stato_marcia) && (g.macSel.tipo == clsMacchina.IS_TELAIO ||
                g.macSel.mm_giro != 0)) {
            g.show_msg(ActivityMain.this, g.nomi[60], g.itemValue);
            result = false;
        }
        return result;
    }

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
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PW_TURNO));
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
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PW_INIZ_INT));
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
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PW_FINE_INT));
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
				g.itemValue = YesNoTitle + System.getProperty("line.separator") + g.selAdd.descr;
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

			case costanti.BTN_LINGUA: 		// Cambio lingua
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
					// Sub-cause lists are rebuilt only for looms.
					if (g.tipoMacchine == clsMacchina.IS_TELAIO) {
						MySQLiteHelper.carica_sottocausali_fermata(null);
						MySQLiteHelper.carica_sottocausali_intervento(null);
					}
					
					// Aggiorna lo stato la macchina
					if (g.macSel != null && g.macSel.tipo != clsMacchina.IS_SPECOLA) {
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

			case costanti.BTN_FUNZIONI: 		// Funzioni
				g.funzioneSel = g.itemSel + costanti.OFFSET_FUNZIONI;
				YesNoTitle = g.itemValue;
				// Addetto
				if ((g.selTur == null && g.prm.cliente != clsParametri.cliMAI && g.prm.cliente != clsParametri.cliCER) || 
						((g.prm.cliente == clsParametri.cliMAI || g.prm.cliente == clsParametri.cliCER) && g.macSel.datiTur.add_id == 0 && g.funzioneSel != 0)) {
					g.show_msg(this, g.nomi[31], g.itemValue);
					break;
				}
				
				// Fermata
				if (g.funzioneSel == 1 && g.macSel.tipo != clsMacchina.IS_SPECOLA) {
					if (check_fermata_dichiarabile()) {
						g.titleLista = g.itemValue;
						intentScegli.putExtra("tipo", g.funzioneSel);
						startActivityForResult(intentScegli, g.funzioneSel);
					}
					break;
				}
				
				// Intervento
				if (g.funzioneSel == 2 && g.macSel.tipo != clsMacchina.IS_SPECOLA) {
					g.titleLista = g.nomi[34];
					intentScegli.putExtra("tipo", 100);
					startActivityForResult(intentScegli, 100);
					break;
				}

				// Conclusione intervento
				if (g.funzioneSel == 3 && g.macSel.tipo != clsMacchina.IS_SPECOLA) {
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
					
						case clsMacchina.IS_TELAIO:
							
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
						case clsMacchina.IS_FILATURA:
							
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
									intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_INIZIO));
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
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_MODIFICA_TESTE));
												startActivityForResult(intentFnz, 56);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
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
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_MODIFICA_TITOLO));
												startActivityForResult(intentFnz, 54);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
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
												g.funzione = 59;
												clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(g.itemSel);
												show_YesNo(g.titleLista + " " + g.nomi[137] + " " + g.cod_dsp_fil(dsp.dsp, dsp.sigla));
											}
										} else {
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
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
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_LEVATA));
											startActivityForResult(intentFnz, 60);
										} else {
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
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
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PESOROCCA));
												startActivityForResult(intentFnz, 62);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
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
						case clsMacchina.IS_FINISSAGGIO:
							
							switch (g.funzioneSel) {
							
								case 4:
								{
									if ((g.prm.cliente == clsParametri.cliMAI) && (!g.macSel.isMultiDispo) && (g.macSel.lstDspFin.size() == 1)) {
										g.show_msg(this, g.nomi[159], g.itemValue);
										return;
									}
									g.titleLista = g.itemValue;
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									if (g.funzioneSel == 4) {
										intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_INIZIO));
										startActivityForResult(intentFnz, 103);
									} else {
										intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_INIZIO_NON_PREV));
										startActivityForResult(intentFnz, 108);
									}
									return;
								}
									
								case 5:
									if (test_dsp_in_prod()) {
										if (g.prm.cliente == clsParametri.cliMAI) {
											Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
											intentFnz.putExtra("titolo", g.itemValue);
											if (g.macSel.lstDspFin.size() == 1) {
												g.indexDsp = 0;
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_FINE_DSP_LINEE));
												startActivityForResult(intentFnz, 93);
											} else {
												intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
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
									if (g.prm.cliente == clsParametri.cliCER) {
										if (g.check_in_prod(g.macSel)) {
											g.show_msg(this, g.nomi[159], g.itemValue);
											return;
										}
										g.ril = "S";
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_INIZIO_NON_PREV));
										startActivityForResult(intentFnz, 108);
										return;
									}
									if (g.prm.cliente == clsParametri.cliMAI) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0;
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_TARA));
											startActivityForResult(intentFnz, 94);
										} else {
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
											startActivityForResult(intentFnz, 77);
										}
									}
									return;
									
								case 7:
									if (g.prm.cliente == clsParametri.cliCER) {
										if (test_dsp_in_prod()) {
											if (g.macSel.isInCoda) {
												g.show_msg(this, g.nomi[59], g.itemValue);
											} else {
												// The first device is flagged as waiting for pieces
												// before query 206 is sent, and before the package
												// list opens.
												g.macSel.lstDspFin.get(0).waitPezze = true;
												g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.FNZ_TROVA_PEZZE_DSP), "", "", "");
												g.titleLista = g.nomi[22];
												intentScegli = new Intent(ActivityMain.this, ActivityLista.class);
												intentScegli.putExtra("tipo", 22);
												startActivityForResult(intentScegli, 406);			// Scelta colli
											}
										}
										return;
									}
									if (g.prm.cliente == clsParametri.cliMAI && test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										if (g.macSel.lstDspFin.size() == 1) {
											g.indexDsp = 0;
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PESO));
											startActivityForResult(intentFnz, 97);
										} else {
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
											startActivityForResult(intentFnz, 96);
										}
									}
									return;
									
								case 8:
									if (g.prm.cliente == clsParametri.cliMAI) {
										if (g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo == 0) {
											g.show_msg(this, g.nomi[59], g.itemValue);
											return;
										}
										g.funzione = 8;
										show_YesNo(g.itemValue + " " + String.valueOf(g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo));
										return;
									}
									if (g.prm.cliente == clsParametri.cliCER && test_dsp_in_prod()) {
										Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
										intentFnz.putExtra("titolo", g.itemValue);
										intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_CAVALLETTO));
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
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_CONTROLLI));
											startActivityForResult(intentFnz, 89);	
										} else {
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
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
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));
											startActivityForResult(intentFnz, g.funzioneSel == 11 ? 75 : 76);								
										}
									}
									return;
									
								case 13:
								{
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_SCARTO));
									startActivityForResult(intentFnz, 13);
									return;
								}
									
								case 8888:
								{
									Intent intentFnz;
									if (g.prm.cliente == clsParametri.cliMAI) {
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
										intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_SEL));		// Scegli disponibilita'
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
									intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_CARRELLO));
									startActivityForResult(intentFnz, 104);
									return;
								}

								default:
									return;
							}
							
						case clsMacchina.IS_PREPARAZIONE:
							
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
									intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PREP_ART));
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
										return;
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
											intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_MT_SUBBIO));
											startActivityForResult(intentFnz, 308);
										}
									}
									return;
									
								default:
									break;
							}
							
							break;
							
						case clsMacchina.IS_SPECOLA:
							g.funzione = g.funzioneSel;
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
				if (g.funzioneSel == 0 && g.macSel.tipo == clsMacchina.IS_TELAIO && !g.macSel.datiTur.tur_id.equals("")) {
					Calendar c = Calendar.getInstance(); 
					int ora = c.get(Calendar.HOUR_OF_DAY);
					int minuti = c.get(Calendar.MINUTE);
					// g.selTur.inizio and fine compare against ora * 60 + minuti, so they are
					// minutes from midnight. Example: fine 840 (14:00), now 13:50 (830), 10
					// minutes left; that is at most 15, so start of shift is refused. A shift that
					// has already ended gives a negative value and is refused too.
					int tempoRestante = g.selTur.fine - (ora * 60 + minuti);
					if (g.selTur.fine < g.selTur.inizio && ora * 60 + minuti >= g.selTur.inizio) tempoRestante += 24 * 60;		// Passa attraverso la mezzanotte
					
					if (tempoRestante <= 15) {
						g.show_msg(this, g.nomi[117] + System.getProperty("line.separator") + String.valueOf(tempoRestante) + " " + g.nomi[133], g.itemValue);
						break;
					}
				}
				
				if (g.prm.cliente == clsParametri.cliMAI && g.macSel.macchina.equals("12")) {
					g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_TURNO_APERTO), "", "", "");
				}
				
				// Customer 3 asks through a function screen with request code 0, so its reply is
				// handled by case 0 (start/end shift) and not by the list path.
				if (g.prm.cliente == clsParametri.cliCER) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_TURNO));
					startActivityForResult(intentFnz, 0);
				} else {
					g.titleLista = g.itemValue;
					// The list request code equals the chosen function, so function 1 comes back
					// through the per-type "Fermate" branch and 0 through case 0.
					intentScegli.putExtra("tipo", g.funzioneSel);
					startActivityForResult(intentScegli, g.funzioneSel);
				}
				break;
				
			case costanti.BTN_UTILITA: 		// Opzioni
				// Option positions are shifted by 10: position 0 is code 10, position 4 is code 14
				// (log viewer). From 15 on, the meaning depends on the machine type.
				if (g.itemSel+costanti.OFFSET_UTILITA == costanti.UTI_PARAMETRI) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_PARAMETRI));
					startActivity(intentFnz);
				} else if (g.itemSel+costanti.OFFSET_UTILITA == costanti.UTI_TEXINP) {
					if (g.USBattached) {
						startActivity(new Intent(ActivityMain.this, ActivityTexInput.class));
					} else if (g.isMoxa || g.isMoxaN) {
						startActivity(new Intent(ActivityMain.this, ActivityMoxa.class));	// Configurazione MOXA
					}
				} else if (g.itemSel+costanti.OFFSET_UTILITA == costanti.UTI_FILECONFIG) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_FILE_CONFIGURAZIONE));
					startActivity(intentFnz);
					
				} else if (g.itemSel+costanti.OFFSET_UTILITA == costanti.UTI_FILELOG) {
					// The log is read from DB_PATH/Rdt<nrPostazione>.log; if the file is missing,
					// only a toast is shown.
					File file = new File(g.DB_PATH+"/"+costanti.FILE_PREFIX_LOG+globals.getInstance().nrPostazione+".log");
					if (file.exists())  {
						intentScegli.putExtra("tipo", 107);
						startActivity(intentScegli);
					} else {
						g.myToast(this,g.nomi[139]);
					}
				} else if (g.itemSel+costanti.OFFSET_UTILITA == costanti.UTI_USCITA) {
					Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
					intentFnz.putExtra("titolo", g.itemValue);
					intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_USCITA_PROGRAMMA));
					startActivity(intentFnz);
				} else {

					switch (g.macSel.tipo) {

					case clsMacchina.IS_TELAIO:
						switch (g.itemSel+costanti.OFFSET_UTILITA) {
							case costanti.UTI_PEZZA_IN_PROD:
								if (test_pezza_in_prod()) {
									Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
									intentFnz.putExtra("titolo", g.itemValue);
									intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_PEZZA_IN_PROD));
									startActivity(intentFnz);
								}
								break;
								
							case costanti.UTI_PEZZE_SCHED:
								if (test_pezza_in_prod()) {
									if (test_pezze_tel(true)) {
										g.subbioSel = g.macSel.datiPez.subbio;
										g.titleLista = g.nomi[16] + " " + String.valueOf(g.subbioSel);
										intentScegli.putExtra("tipo", 811);
										startActivityForResult(intentScegli, 811);
									}
								}
								break;
	
							case costanti.UTI_SUBBI_SCHED:
								if (test_pezze_tel(false)) {
									g.titleLista = g.nomi[17];
									intentScegli.putExtra("tipo", 17);
									startActivityForResult(intentScegli, 17);
								}
								break;
								
							case costanti.UTI_DOWNLOAD_PEZZE:
								g.funzione = 18;
								YesNoTitle = g.itemValue;
								show_YesNo(YesNoTitle);
								break;
								
							default:
								break;
						}
						break;

					case clsMacchina.IS_FINISSAGGIO:
						switch (g.itemSel+costanti.OFFSET_UTILITA) {
							case costanti.UTI_TURNO_SPOSTA_FINE:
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
						
					case clsMacchina.IS_PREPARAZIONE:
						switch (g.itemSel+costanti.OFFSET_UTILITA) {
							case costanti.UTI_SCHED_PRE:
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

			case costanti.BTN_EMULATORE: 		// Funzioni della macchina
				switch (g.macSel.tipo) {
				
					case clsMacchina.IS_TELAIO:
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
						
					case clsMacchina.IS_FILATURA:
						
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
						
					case clsMacchina.IS_FINISSAGGIO:
						switch (g.itemSel+20) {
							case 20: 		// Chiudi fermata
								if (g.macSel.datiFer.id != g.stato_marcia) {
									g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
									// Customer 1 also runs check_inizio_dsp after the stop is
									// closed.
									if (g.prm.cliente == clsParametri.cliMAI) {
										g.macSel.check_inizio_dsp();
									}
								}
								break;
								
							case 21:
								if (g.macSel.datiFer.id == g.stato_marcia) {
									g.macSel.datiFer.apri_fermata(0, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
								}
								break;
								
							default:
								break;
						}
						break;
						
					case clsMacchina.IS_PREPARAZIONE:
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
						
					case clsMacchina.IS_SPECOLA:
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
				
			case costanti.BTN_DIFETTO: 		// Menu iniziale
				YesNoTitle = g.nomi[85];
				show_YesNo(g.itemValue);
				break;
				
			default:		// Scelte che dipendono dal tipo di macchina
				switch (g.macSel.tipo) {
				
				case clsMacchina.IS_TELAIO:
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
								intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PARTITE_TRAMA));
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
								g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_PEZ_SDP), "", "", "");
								Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intentFnz.putExtra("titolo", g.itemValue);
								intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_TIRELLA));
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
								g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_PEZ_SDP), "", "", "");
								g.funzione = 818;
								YesNoTitle = g.itemValue;
								show_YesNo2(YesNoTitle + " " + g.macSel.datiPez.pezza);
								break;
							}
							
							case 23:
							{
								Intent intentFnz = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intentFnz.putExtra("titolo", g.itemValue);
								intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DENSITATRAMA));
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
						g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_PEZ_SDP), "", "", "");
						g.funzione = 818;
						YesNoTitle = g.itemValue;
						show_YesNo2(YesNoTitle + " " + g.macSel.datiPez.pezza);
						break;
						
					default:
						break;
					}
					break;
					
				case clsMacchina.IS_FILATURA:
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_MODIFICA_TITOLO));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_MODIFICA_TESTE));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_LEVATA));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PESOROCCA));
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
					
				case clsMacchina.IS_FINISSAGGIO:
					switch (requestCode) {
					case 1: 		// Fermate
					{
						String msg = g.itemValue;
						if (g.prm.cliente == clsParametri.cliMAI && !g.macSel.datiFer.note.equals("")) {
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
							intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_SCARTO));
							startActivityForResult(intentFnz, 71);
							break;
						}
						String rigaBianco = g.coloreBianco ? System.getProperty("line.separator") + "BIANCO" : "";
						show_YesNo(g.itemValue + " " + g.nomi[201] + " " + String.valueOf(g.netto) + rigaBianco);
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
						show_YesNo(g.nomi[95] + " " + g.cavalletto);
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_TARA));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_CONTROLLO_MODIFICA));
						startActivityForResult(intentFnz, 83);
						break;
					}
					
					case 83:
					{
						YesNoTitle = g.titleLista;
						show_YesNo(g.nomi[284]);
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PESO_MODIFICA));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_CONTROLLI));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_FINE_DSP_LINEE));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_PESO));
						startActivityForResult(intentFnz, 97);
						break;
					}
					
					case 97:
					{
						// prg other than "-1", "1" or "2" first opens the defect list, whose reply
						// comes back as 95.
						if ((!g.prg.equals("-1")) && (!g.prg.equals("1")) && (!g.prg.equals("2"))) {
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
							if (g.rep.equals("R") && g.prm.cliente == clsParametri.cliOLM) {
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_MT_PEZZA));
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
						intentFnz.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_MT));
						startActivity(intentFnz);
						break;
					}
					
					default:
						break;
					}
					break;
					
				case clsMacchina.IS_PREPARAZIONE:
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
					
				case clsMacchina.IS_SPECOLA:
					switch (requestCode) {
					case 3:
						show_YesNo(g.titleLista + " '" + g.itemValue + "'");
						break;
						
					case 4:
					case 5:
					{
						// La lista dei difetti e' mostrata in ordine inverso
						int indice = g.macSel.datiPez.lstDifetti.size() - g.itemSel - 1;
						g.selDif = g.macSel.datiPez.lstDifetti.get(indice);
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

	private Boolean fermata_da_chiudere() {
		
		// True only when USB is not attached and both ids match.
		if(!g.USBattached && (g.macSel.datiFer.id == g.selFer.id))
			return true;
		else
			return false;
	}
	
	private void show_YesNo(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Parsed as (cliente 1 and Linea7Maiano) or Emulatore. Either way gives the plain dialog;
		// every other case gets the enlarged text below.
		if ((g.prm.cliente == clsParametri.cliMAI) && costanti.Linea7Maiano || costanti.Emulatore ) {
		// attiva una finestra di dialogo per chiedere se confermare la scelta
			alertDialogBuilder.setTitle(YesNoTitle);
			// set dialog message
			alertDialogBuilder
				.setMessage(msg + System.getProperty("line.separator")+ g.nomi[50] + " ?")
				.setCancelable(false)
				.setPositiveButton("Si",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						esegui_yes(msg);
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// close the dialog; in function 5 with more than one
						// filtered item, reopen the function list
						dialog.cancel();
						if(g.funzione == 5) {
							if(g.macSel.ric.lstDspFil.size() > 1) {
								Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
								startActivityForResult(intent, 58);
							}
						}
					}
				});
		} else {
			// A null title would throw when wrapped and measured below, so it is logged and
			// replaced with an empty title.
			if(YesNoTitle == null) {
				g.writeError("Fatal ActivityMain show_YesNo", "Title null");
				YesNoTitle = "";
			}
			SpannableStringBuilder titolo = new SpannableStringBuilder(YesNoTitle);
			// Spans cover the full text length, so the whole title and message are drawn at three
			// times size; the buttons at five times.
			titolo.setSpan(new RelativeSizeSpan(3f), 0, YesNoTitle.length(), 0);
			alertDialogBuilder.setTitle(titolo);
			String testo = msg + System.getProperty("line.separator")+ g.nomi[50] + " ?";
			SpannableStringBuilder msgB = new SpannableStringBuilder(testo);
			msgB.setSpan(new RelativeSizeSpan(3f), 0, testo.length(), 0);
			
			SpannableStringBuilder si = new SpannableStringBuilder(g.nomi[167]);
			si.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[167].length(), 0);
			
			SpannableStringBuilder no = new SpannableStringBuilder(g.nomi[168]);
			no.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[168].length(), 0);
				
			
			// attiva una finestra di dialogo per chiedere se confermare la scelta
			
			// set dialog message
			alertDialogBuilder
				.setMessage(msgB)
				.setCancelable(false)
				.setPositiveButton(si,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// esegui_yes gets the plain msg, not the spanned message text.
						esegui_yes(msg);
					}
				})
				.setNegativeButton(no,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						// close the dialog; in function 5 with more than one
						// filtered item, reopen the function list
						dialog.cancel();
						// Only in function 5 with more than one filtered item does No reopen
						// ActivityFunzioni (tipo 20, request code 58).
						if(g.funzione == 5) {
							if(g.macSel.ric.lstDspFil.size() > 1) {
								Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
								intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_NR_DISPO_FIL));
								startActivityForResult(intent, 58);
							}
						}
					}
				});
		}
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	
	/**
	 * Escapes a value for use inside a single-quoted SQL literal by doubling each quote, so
	 * "l'addetto" becomes "l''addetto". A null argument becomes the text "null" through
	 * String.valueOf.
	 */
	private static String sqlText(String value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Runs the action confirmed in the yes/no dialog, selected by g.funzione. Codes 0, 101, 102,
	 * 105 and 181-183 apply to every machine type; every other code is looked up again under
	 * g.macSel.tipo. Cases that return skip the closing result toast.
	 */
	private void esegui_yes(String msg)
    {
		try
		{
	
			Boolean ret = true;

			g.writeLog("Funzione", String.valueOf(g.funzione));

			// Any exception from a case, such as a bad list index or a non-numeric number, ends up
			// in the catch below and is shown as a toast.
			switch (g.funzione)
			{
				case 181:
					// Only the prefix is set, so these codes return without a result toast.
					g.rep = clsMacchina.PREFIX_TELAIO;
					return;
				case 182:
					g.rep = clsMacchina.PREFIX_FINISSAGGIO;
					return;
				case 183:
					g.rep = clsMacchina.PREFIX_PREPARAZIONE;
					return;
				case 101:
					clsDatiInterventi interv = new clsDatiInterventi(g.macSel.macchina, g.selInt.id, g.selInt.descr, 0, g.selInt.descr1, g.selAdd.id, g.selAdd.descr, g.selAdd.pw, g.selAdd.noFineTurno);
					g.macSel.lstInterv.add(interv);
					ret = interv.apri_intervento(g.macSel);
					if (ret)
						g.aggiorna_interventi();
					break;
				case 102:
					// g.itemSel indexes g.selInt.idSot; an out-of-range value throws before
					// anything is added.
					interv = new clsDatiInterventi(g.macSel.macchina, g.selInt.id, g.selInt.descr, g.selInt.idSot[g.itemSel], g.selInt.descr1, g.selAdd.id, g.selAdd.descr, g.selAdd.pw, g.selAdd.noFineTurno);
					g.macSel.lstInterv.add(interv);
					ret = interv.apri_intervento(g.macSel);
					if (ret)
						g.aggiorna_interventi();
					break;                 
				case 105:
					ret = g.selInterv.chiudi_intervento(g.macSel);
					if (ret)
					{
						// The intervention leaves the machine list only after chiudi_intervento
						// succeeded.
						g.macSel.lstInterv.remove(g.selInterv);
						g.aggiorna_interventi();
					}
					break;
				case 0:
				{
					// inizio o fine turno dell'addetto
					int addId;
					// When a shift ends, no worker is attached: id 0 and the placeholder
					// description.
					if (g.isInizio)
						addId = g.selAdd.id;
					else
						addId = 0;
					String addDescr;
					if (g.isInizio)
						addDescr = g.selAdd.descr;
					else
						addDescr = g.descrAddVuoto;
					// Clients 1 and 3 and machine type 4 use the explicit start/end branches below
					// instead.
					if (g.prm.cliente != clsParametri.cliMAI && g.prm.cliente != clsParametri.cliCER && g.macSel.tipo != clsMacchina.IS_PREPARAZIONE)
					{
						// With no worker yet and tOss within the wait window, the worker is only
						// swapped into the current shift instead of closing and reopening it. With
						// minutiAttesa 5, tOss may be up to 300.
						if (g.isInizio && g.macSel.datiTur.add_id == 0 && g.macSel.datiTur.tOss <= g.prm.minutiAttesa * 60)
							g.macSel.datiTur.cambia_addetto(addId, addDescr, g.macSel.gruppo, true);
						else
							g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), addId, addDescr, g.macSel.gruppo, true);
						if (g.macSel.tipo == clsMacchina.IS_TELAIO)
						{
							// 202 marks a shift start and 203 a shift end; the same code is passed
							// to esegui_query.
							String myCmd = String.valueOf(g.isInizio ? costanti.SEGNALAZ_INIZ_TUR : costanti.SEGNALAZ_FINE_TUR);
							String myInizio = g.format_data_ora(g.get_datetime(System.currentTimeMillis(), true, true), true, true);
							// The description and machine are inside quotes, so they go through
							// sqlText. A start produces text like "Dichiarazione inizio turno
							// addetto 7 <descr>".
							String cmd = "Insert into segnalazioni (seg_id,seg_capdrive,seg_data,seg_descr,telaio) VALUES ("
									+ myCmd + "," + g.nrPostazione + "," + myInizio
									+ ",'Dichiarazione " + (g.isInizio ? "inizio" : "fine") + " turno"
									+ (g.isInizio ? " addetto " + String.valueOf(addId) + " " + sqlText(addDescr) : "")
									+ "','" + sqlText(g.macSel.macchina) + "')";
							g.esegui_query(g.macSel.macchina, myInizio, myCmd, cmd, "", "");
						}
					}
					else if (g.isInizio) {
						// A worker is still on shift, so that shift is closed before the new one
						// starts.
						if ((g.macSel.datiTur.add_id > 0)) {
							g.writeError("esegui_yes", "LUCA add " + String.valueOf(g.macSel.datiTur.add_id));
							g.macSel.datiTur.fine_turno(true, false);
							if (g.prm.cliente == clsParametri.cliMAI)
								inizio_fine_dsp_fin(true, String.valueOf(g.selAdd.id));
						}
						else
							if (g.prm.cliente == clsParametri.cliMAI && g.macSel.macchina.equals("12"))
								g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_COLLO_MIN_MAX), "", "", "");
						if (g.prm.cliente == clsParametri.cliMAI)
							g.init_turno_Maiano();
						// A new shift is initialised only when a shift has been selected.
						if (g.selTur.id != null) {
							g.macSel.datiTur.initDati(g.macSel, System.currentTimeMillis(), g.selTur.id, g.selTur.date, g.selTur.dayOffset, g.selAdd.id, g.selAdd.descr, 0.0F);
							g.macSel.datiTur.inizio_turno(g.macSel, "", false);
							// Copied after inizio_turno so the declared start matches the start it
							// recorded.
							g.macSel.datiTur.inizioDich = g.macSel.datiTur.inizio;
						}
						if(g.prm.cliente == clsParametri.cliMAI && g.macSel.datiFer.id != g.stato_marcia)
							g.macSel.datiFer.apri_fermata(0,clsCauFer.FER_TIPO_AUTOMATICA,g.macSel);
					} else {
						g.writeError("esegui_yes1", "LUCA add " + String.valueOf(g.macSel.datiTur.add_id));
						g.macSel.datiTur.fine_turno(true, false);
						// Cleared after fine_turno so the machine is left with no current shift.
						g.macSel.datiTur.tur_id = "";
						if (g.prm.cliente == clsParametri.cliMAI && g.macSel.datiFer.id != g.stato_marcia) {
							g.writeError("Chiudo fermata", "Per fine turno");
							g.macSel.datiFer.chiudi_fermata1(g.macSel, true, 0L, true);
						}
						if (g.prm.cliente == clsParametri.cliMAI)
							inizio_fine_dsp_fin(false, "");
					}
					g.aggiorna_dati_turno();
					// Shift start and end always report success.
					ret = true;
					break;
				}
				default:
					switch (g.macSel.tipo)
					{
						case clsMacchina.IS_TELAIO:
							switch (g.funzione)
							{
								case 1:
									// Confirming the manual stop that is already open closes it;
									// any other choice opens the selected stop.
									if (g.macSel.datiFer.tipoFer == clsCauFer.FER_TIPO_MANUALE && g.macSel.datiFer.id == g.selFer.id)
									{
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										break;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 7:
									// Closes the piece and rolls the shift. With no scheduled
									// pieces left, it chains straight into confirmation 810 and
									// returns, so only the toast shown here appears.
									g.macSel.datiPez.chiudi_pezza_telaio(true, true, false);
									g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, g.macSel.gruppo, false);
									if (g.nrPezzeSched == 0) {
										g.myToast(this, g.nomi[(ret ? 52 : 67)] + " " + YesNoTitle);
										g.funzione = 810;
										YesNoTitle = g.nomi[177] + " " + String.valueOf(g.macSel.datiPez.subbio);
										show_YesNo(YesNoTitle);
									}
									return;
								case 18:
    								new AsyncGetDati().execute("1", "1", msg);
									return;
								case 22:
									g.macSel.eseguiSdoppiamento = true;
									return;
								case 23:
									g.macSel.modifica_densita_pezza();
									break;
								case 106:
									// termina la pezza e ne apre una con i metri rimanenti
									String pezza = g.macSel.datiPez.pezza;
									// Captured before closing and reinitialising the piece.
									// Theoretical 100 minus 35 woven reopens the same piece code
									// with 65.
									float metri = g.macSel.datiPez.metriTeorici - g.macSel.datiPez.metri;
									g.macSel.datiPez.chiudi_pezza_telaio(true, true, false);
									g.macSel.datiPez.init_dati("T", pezza, metri, g.densita);
									ret = g.macSel.datiPez.apri_pezza_telaio(true);
									break;
								case 810:
									g.macSel.datiPez.inizio_attrezzaggio();
									break;
								case 813:
								case 815:
								{
									// Chiudo la pezza in corso
									if (g.check_in_prod(g.macSel))
										g.macSel.datiPez.chiudi_pezza_telaio(true, true, false);
									// itemSel conta solo le pezze del subbio selezionato
									int j = 0;
									// g.itemSel counts only pieces on g.subbioSel. With subbi
									// [2,1,2], subbioSel 2 and itemSel 1, list index 2 is chosen.
									// The break after the match keeps remove(i) from disturbing
									// the loop.
									for (int i = 0; i < g.lstPezzeTel.size(); i++)
									{
										clsPezzaTel pez = g.lstPezzeTel.get(i);
										if (pez.subbio == g.subbioSel)
										{
											if (j == g.itemSel)
											{
												g.macSel.datiPez.init_dati(g.macSel.macchina, pez.pezza, " ", pez.subbio, g.macSel.datiTur.add_id, pez.metri, pez.densita, "", "", "", pez.articolo, pez.variante, pez.ordine, pez.nrCapi, pez.inizioPrevisto, "");
												ret = g.macSel.datiPez.apri_pezza_telaio(true);
												if (ret)
												{
													// The piece leaves the beam and the local list only
													// if it opened; 815 also ends setup.
													g.macSel.datiPez.elimina_pezza_dal_subbio(false, g.macSel.datiPez.subbio);
													g.lstPezzeTel.remove(i);
													if (g.funzione == 815)
														g.macSel.datiPez.fine_attrezzaggio();
												}
												break;
											}
											j = j + 1;
										}
									}
									break;
								}
								case 819:
									g.pezza_sdopp = "";
									g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_PEZ_SDP), "", "", "");
									// Chains to confirmation 818 and returns without a toast.
									g.funzione = 818;
									YesNoTitle = g.itemValue;
									show_YesNo2(YesNoTitle + " " + g.macSel.datiPez.pezza);
									return;
								default:
									break;
							}
							break;
						case clsMacchina.IS_FILATURA:
							switch (g.funzione)
							{
								case 1:
									if (fermata_da_chiudere())
									{
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										break;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 5:
			    					for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
			    					{
			    						clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
			    						dsp.fine(g.macSel, true);
			    					}
			    					// All dispensers end before the winding itself; then the list
			    					// is emptied and the shift rolled.
			    					g.macSel.ric.fine(g.macSel, true);
			    					g.macSel.ric.dsr = 0;
			    					g.macSel.ric.lstDspFil.clear();
			    					g.aggiorna_dati_PezDsp();
			    					g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, "", false);
			    					g.aggiorna_dati_turno();
			    					break;
								case 54:
								case 56:
								case 58:
								case 59:
								{
									// Every dispenser and the winding stop, the change is applied,
									// then everything restarts in the same order and the shift is
									// rolled.
									int outRimosso = 0;
    								for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
    								{
    									clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
    									dsp.fine(g.macSel, true);
    								}
    								g.macSel.ric.fine(g.macSel, true);
									if (g.funzione == 58)
									{
										// The output is read before the dispenser is removed,
										// because removal shifts the indices.
										outRimosso = g.macSel.ric.lstDspFil.get(g.indexDsp).out;
										g.macSel.ric.lstDspFil.remove(g.indexDsp);
									}
									if (g.funzione == 56)
									{
	    								g.macSel.ric.out = 0;
	    								// The total is rebuilt from the new values: outNew 4 and 6
	    								// give out 10.
	    								for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
	    								{
	    									g.macSel.ric.out += g.macSel.ric.lstDspFil.get(i).outNew;
	    								}
									}
									else if (g.funzione == 58)
										g.macSel.ric.out -= outRimosso;
									else if (g.funzione == 59)
										g.macSel.ric.lstDspFil.get(g.itemSel).tipo_kg = 0;
    								// The winding restarts before its dispensers, the reverse of
    								// the stop order above.
    								g.macSel.ric.inizio(g.macSel, true);
    								for (int i = 0; i < g.macSel.ric.lstDspFil.size(); i++)
    								{
    									clsDatiDspFil dsp = g.macSel.ric.lstDspFil.get(i);
    									if (g.funzione == 54)
    										dsp.titolo = dsp.titoloNew;
    									if (g.funzione == 56)
    										dsp.out = dsp.outNew;
    									dsp.inizio(g.macSel, "", 0);
    								}
    								g.aggiorna_dati_PezDsp();
    								g.macSel.datiTur.chiudi_apri_turno(g.macSel, System.currentTimeMillis(), g.macSel.datiTur.add_id, g.macSel.datiTur.add_descr, "", false);
    								g.aggiorna_dati_turno();
    								break;
								}
								case 60:
									if (!g.macSel.isLevata)
									{
    									// Runs only while no doffing is in progress; a non-numeric
    									// g.num throws here.
    									g.macSel.levata(1, Integer.parseInt(g.num));
    									salva_dati_parziali(false);
										g.macSel.updateDatiPezDsp = true;
									}
									break;
								case 62:
									g.macSel.ric.lstDspFil.get(g.indexDsp).modifica_peso_rocca(g.macSel);
									break;
								case 103:
								case 202:
									inizio_dsp_fil();
									break;
								default:
									break;
							}
							break;
						case clsMacchina.IS_FINISSAGGIO:
							switch (g.funzione)
							{
								case 1:			//chiudo o apro fermata
									if (fermata_da_chiudere())
									{
										g.writeError("FNZ_FERMATA", "Fermata da chiudere");
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										break;
									}
									if (g.prm.cliente == clsParametri.cliMAI)
									{
										// For client 1 the stop note is added to the title so the
										// result toast shows it.
										if (!g.macSel.datiFer.note.equals(""))
											YesNoTitle = YesNoTitle + System.getProperty("line.separator") + g.macSel.datiFer.note;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 5:
									ret = fine_dsp_fin();
									break;
								case 7:
									g.macSel.carUsc.init_dati(g.num);
									ret = g.macSel.carUsc.inizio(g.macSel);
									if (ret)  
										g.aggiorna_dati_carrello();
									break;
								case 8:			/* collo */
									// If printing fails, return without a toast.
									if (!g.macSel.stampa_collo(g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo))
										return;
									break;
								case 10:
									g.macSel.stampa_packing_list();
									break;
								case 11:
								case 75:
									g.macSel.lstDspFin.get(g.indexDsp).noPrintCollo = true;
									break;
								case 12:
								case 76:
									g.macSel.lstDspFin.get(g.indexDsp).noPrintPLCliente = true;
									break;
								case 13:
								case 70:
								case 71:
									g.macSel.inviaScarto();
									break;
								case 72:
									g.macSel.setCavalletto();
									break;
								case 73:
								{
									g.writeError("LavNonPrev", "6a");
									g.funzione = 6;
									Intent intent = new Intent(this, ActivityLista.class);
									intent.putExtra("tipo", 90);
									startActivityForResult(intent, 90);
									return;
								}
								case 74:
								case 98:
									if (!g.macSel.stampa_collo(g.macSel.lstDspFin.get(g.indexDsp).nrColloUltimo))
										return;
									break;
								case 81:
									ret = g.ferSel.fermata_modifica(g.macSel);
									// Only when the edited stop is the one currently open and the
									// machine is not running is the machine's cause updated in the
									// query, the screen, memory and the local table.
									if (g.macSel.datiFer.inizio.equals(g.ferSel.inizio) && g.macSel.datiFer.id != g.stato_marcia)
									{
										String cmd = "update macchine set cau_id = " + String.valueOf(g.selFer.id) + " WHERE macchina = " + g.macSel.macchina;
										g.esegui_query(g.macSel.macchina, g.get_datetime(System.currentTimeMillis(), true, true), String.valueOf(22), cmd, "");
										g.aggiorna_stato_macchina(g.macSel.indice, g.selFer.descr, g.selFer.id);
										g.macSel.datiFer.id = g.selFer.id;
										g.macSel.datiFer.descr = g.selFer.descr;
										MySQLiteHelper.eseguiSQL("Update dati_fermate set fer_id = " + String.valueOf(g.selFer.id) + " WHERE macchina = '" + sqlText(g.macSel.macchina) + "' and fer_inizio = '" + sqlText(g.macSel.datiFer.inizio) + "'");
									}
									break;
								case 83:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.controllo_modifica(g.macSel, g.lstControlli.get(g.itemSel));
									break;
								}
								case 86:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									if (g.delCollo)
									{
										ret = dsp.cancella_collo(g.macSel, g.lstColli.get(g.itemSel));
										break;
									}
									if (g.ristampaCollo)
									{
										// Reprint uses the field col, not the selected list entry.
										ret = g.macSel.stampa_collo(col.id);
										break;
									}
									ret = dsp.peso_collo_modifica(g.macSel, g.lstColli.get(g.itemSel));
									break;
								}
								case 87:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.peso_collo_modifica(g.macSel, col);
									break;
								}
								case 89:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.controllo_inserisci(g.macSel);
									break;
								}
								case 90:
									g.writeError("LavNonPrev", "6b");
									inizio_dsp_fin(true);
									return;
								case 94:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.imposta_tara(g.macSel.macchina);
									g.macSel.updateDatiPezDsp = true;
									break;
								}
								case 95:
								{
									clsDatiDspFin dsp = g.macSel.lstDspFin.get(g.indexDsp);
									ret = dsp.peso_collo(g.macSel);
									break;
								}
								case 99:
									g.selTur.fine += 60;
									g.aggiorna_dati_turno();
									break;
								case 103:
								case 204:
									inizio_dsp_fin(false);
									return;
								case 407:
									g.macSel.lstDspFin.get(0).sdoppia_pezza_finissaggio(g.macSel.macchina);
									break;
								default:
									break;
							}
							break;
						case clsMacchina.IS_PREPARAZIONE:
							switch (g.funzione)
							{
								case 1:			//chiudo o apro fermata
									if (fermata_da_chiudere())
									{
										g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										// Outside the production phase, closing a stop immediately
										// opens an automatic one with the current phase's cause;
										// fase counts from 1 and 0 means cause 0. ret changes only
										// in that reopen.
										if (g.macSel.fase != g.macSel.faseProd)
										{
											int cau = 0;
											if (g.macSel.fase > 0)
												cau = g.macSel.lstFasi.get(g.macSel.fase - 1).cau_id;
											ret = g.macSel.datiFer.apri_fermata(cau, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
										}
										break;
									}
									ret = g.macSel.datiFer.apri_fermata(g.selFer.id, g.selFer.tipo, g.macSel);
									break;
								case 301:
									if (g.macSel.isOrditoio)
									{
										g.macSel.grp = g.trova_gruppo(g.macSel, g.num);
										if (g.macSel.grp != null)
										{
											g.macSel.grp.dati = new clsDatiGrpPre();
											g.macSel.grp.dati.init_dati(g.macSel, g.num, g.get_datetime(System.currentTimeMillis(), true, true), 0.0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
											ret = g.macSel.grp.dati.inizio(g.macSel, true);
										}
										break;
									}
									if (g.macSel.isIncorsatrice)
									{
										if (g.macSel.incNoSubbio)
										{
											g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.FNZ_PREP_NUOVO_SUBBIO), "", "", "");
										}
										else
										{
											clsSubInc sub = g.trova_subbio_incorsatura(g.num);
											if (sub != null)
											{
												g.macSel.subInc = sub;
												sub.inIncorsatura = true;

												g.macSel.subInc.dati = new clsDatiSubInc();
												g.macSel.subInc.dati.init_dati(g.macSel, sub.subbio, sub.subbiello, g.get_datetime(System.currentTimeMillis(), true, true), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
												ret = g.macSel.subInc.dati.inizio(g.macSel, true);
												if (ret)
												{
													g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
													g.macSel.datiFer.apri_fermata(g.macSel.lstFasi.get(g.macSel.fase - 1).cau_id, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel); 
												}
											}
										}
									}

									break;
								case 303:
									int subbio = 0;
									int subbiello = 0;
									if (g.macSel.isOrditoio)
									{
										if (g.fase == g.macSel.faseProd)
										{
											// The first space-separated token of g.itemValue is
											// the beam number, so "12 x" gives 12.
											String[] val = g.itemValue.split(" ");
											subbio = Integer.parseInt(val[0]);
											subbiello = 0;
										} else if (g.fase == g.macSel.faseProd + 1) {
											// The phase after production takes beam and small beam
											// from the last entry of lstFasiR.
											subbio = g.macSel.lstFasiR.get(g.macSel.lstFasiR.size() - 1).subbio;
											subbiello = g.macSel.lstFasiR.get(g.macSel.lstFasiR.size() - 1).subbiello;
										}
									}
									ret = g.cambia_fase_preparazione(g.macSel, subbio, subbiello);
									break;
								case 304:
									ret = g.macSel.inizio_sospensione_gruppo(g.macSel.grp);
									break;
								case 305:
									String[] val = g.itemValue.split(" ");
									clsGrpPre grp = g.trova_gruppo(g.macSel, val[0]);
									if (grp != null)
									{
										ret = g.macSel.fine_sospensione_gruppo(grp);
										if (ret)
										{
											g.macSel.fase = 0;
											g.fase = g.macSel.faseProd;
											g.titleLista = g.nomi[281];
											Intent intent = new Intent(this, ActivityLista.class);
											intent.putExtra("tipo", 307);
											startActivityForResult(intent, 307);
										}
										break;
									}
									// An unknown group returns without a toast.
									return;
								case 306:
									if (g.macSel.isOrditoio)
										ret = g.macSel.grp.dati.fine(g.macSel, true);
									if (g.macSel.isIncorsatrice)
										ret = g.macSel.subInc.dati.fine(g.macSel, true);
									// The stop is swapped for an automatic cause-0 one, each step
									// only if the previous one succeeded.
									if (ret)
									{
										ret = g.macSel.datiFer.chiudi_fermata(g.macSel, true, 0L);
										if (ret)
											ret = g.macSel.datiFer.apri_fermata(0, clsCauFer.FER_TIPO_AUTOMATICA, g.macSel);
									}
									break;
								case 308:
									g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.FNZ_PREP_NUOVO_SUBBIO), "", "", "");
									break;
								default:
									break;
							}
							break;
						case clsMacchina.IS_SPECOLA:
							switch (g.funzione)
							{
								case 1:			//selezione pezza
									if (g.check_in_prod(g.macSel))
										g.macSel.datiPez.chiudi_pezza_specola(true);
									// Always takes the first queued piece; it is removed only
									// after it opened, and an empty queue throws.
									clsPezzaSpe pez = g.lstPezzeSpe.get(0);
									g.macSel.datiPez.init_dati(g.macSel.macchina, pez.pezza, pez.pezzaMadre, pez.articolo, pez.colore, pez.densita, pez.metri, pez.metriTeorici);
									g.macSel.datiPez.add_id = g.macSel.datiTur.add_id;
									ret = g.macSel.datiPez.apri_pezza_specola();
									if (ret)
										g.lstPezzeSpe.remove(0);
									break;
								case 2:		
									ret = g.macSel.datiPez.chiudi_pezza_specola(true);
									break;
								case 3:
								{
									int index = 0;
									// Walks the defects from the newest down.
									for (int i = g.macSel.datiPez.lstDifetti.size() - 1; i >= 0; i--)
									{
										clsDatiDifetti dif = g.macSel.datiPez.lstDifetti.get(i);
										if (dif.tipo == 2 && dif.aperto && index++ == g.itemSel)
										{
											ret = dif.chiudi_difetto(g.macSel);
											if (ret)
												g.aggiorna_stato_macchina(g.macSel.indice, "", 0);
											break;
										}
									}
									break;
								}
								case 4:
									ret = g.selDif.cancella_difetto(g.macSel);
									if (ret)
									{
										// Removed only after the database delete succeeded.
										g.macSel.datiPez.lstDifetti.remove(g.selDif);
										g.aggiorna_dati_variabili();
									}
									break;
								case 115:
								{
									clsCauDif cau = g.lstCauDif.get(g.itemSel);
									ret = g.selDif.modifica_difetto(g.macSel,cau);
									if (ret)
										g.aggiorna_dati_variabili();
									break;
								}
								case 1007:
								{
									clsCauDif cau = g.lstCauDif.get(g.itemSel);
									clsDatiDifetti dif = new clsDatiDifetti(cau, g.macSel, g.punti);
									ret = dif.apri_difetto(g.macSel);
									if (ret)
									{
										// The defect joins the list only once it has been opened.
										g.macSel.datiPez.lstDifetti.add(dif);
										g.aggiorna_dati_variabili();
										g.aggiorna_stato_macchina(g.macSel.indice, "", 0);
									}
									break;
								}
								default:
									break;
							}
							break;
						default:
							break;
					}
					break;
			}
	
			g.myToast(this, g.nomi[(ret ? 52 : 67)] + " " + YesNoTitle);
		}
		catch (Exception ex)
		{
			g.writeError("Fatal ActivityMain show_YesNo", ex.toString());
			g.myToast(this, ex.toString());
		}

    }


    /**
     * With DomandaDoppia off, no dialog is shown and the request goes straight to
     * esegui_domanda_doppia, which asks the usual question. With it on, this extra question is
     * asked first.
     */
    private void show_YesNo2(String msg) {
        if (g.prm.DomandaDoppia) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Java binds && before ||, so Emulatore alone picks this plain branch. Here "Si" calls
            // esegui_yes directly, without the function-code remapping that the other branch does.
            if (g.prm.cliente == clsParametri.cliMAI && costanti.Linea7Maiano || costanti.Emulatore) {
                alertDialogBuilder.setTitle(YesNoTitle);
                alertDialogBuilder.setMessage(msg + System.getProperty("line.separator") + g.nomi[50] + " ?")
                        .setCancelable(false)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        esegui_yes(msg);
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

            } else {
                // Title and message are drawn at 3x size and the buttons at 5x. The rest of the
                // dialog matches the plain branch.
                SpannableStringBuilder biggerText = new SpannableStringBuilder(YesNoTitle);
                biggerText.setSpan(new RelativeSizeSpan(3f), 0, YesNoTitle.length(), 0);
                alertDialogBuilder.setTitle(biggerText);
                SpannableStringBuilder biggerMsg;
                String text = msg + System.getProperty("line.separator") + g.nomi[50] + " ?";
                biggerMsg = new SpannableStringBuilder(text);
                biggerMsg.setSpan(new RelativeSizeSpan(3f), 0, text.length(), 0);
                SpannableStringBuilder si = new SpannableStringBuilder(g.nomi[167]);
                si.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[167].length(), 0);
                SpannableStringBuilder no = new SpannableStringBuilder(g.nomi[168]);
                no.setSpan(new RelativeSizeSpan(5f), 0, g.nomi[168].length(), 0);
                // Not cancelable, so back or an outside tap cannot close it. Only the two buttons
                // dismiss it.
                alertDialogBuilder.setMessage(biggerMsg)
                        .setCancelable(false)
                        .setPositiveButton(si,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        esegui_domanda_doppia(msg);
                                    }
                                })
                        .setNegativeButton(no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

            }

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } else
            esegui_domanda_doppia(msg);
    }

    /**
     * Maps the first-step function code to the one the second confirmation handles, for example
     * 814 becomes 813. Code 23 keeps its value. Any other code falls through and nothing is asked.
     */
    private void esegui_domanda_doppia(String msg) {
        try {
            switch (g.funzione) {
                case 23:
                    g.funzione = 23;
                    show_YesNo(msg);
                    break;
                case 814:
                    g.funzione = 813;
                    show_YesNo(msg);
                    break;
                case 816:
                    g.funzione = 815;
                    show_YesNo(msg);
                    break;
                case 817:
                    g.funzione = 7;
                    show_YesNo(msg);
                    break;
                case 818:
                    g.funzione = 22;
                    show_YesNo(msg);
                    break;
            }
        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain show_YesNo", ex.toString());
            g.myToast(this, ex.toString());
        }
    }

    /**
     * nr_dsp_fin indexes g.macSel.lstDspFin. With zero packages only a toast is shown, and no
     * query runs.
     */
    private void prepara_colli(int nr_dsp_fin) {
        clsDatiDspFin dspFin = g.macSel.lstDspFin.get(nr_dsp_fin);

        if (dspFin.nrColliTot == 0) {
            Toast.makeText(ActivityMain.this, g.nomi[164] + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg), Toast.LENGTH_LONG).show();
        } else {
            g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_COLLI), "", "", String.valueOf(nr_dsp_fin));
            g.titleLista = g.nomi[214] + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg);
            Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
            intent.putExtra("tipo", 84);
            // Request code 85 identifies this list's result when it returns. The controls list
            // uses 82.
            startActivityForResult(intent, 85);
        }
    }

    private void prepara_controlli(int nr_dsp_fin) {
        clsDatiDspFin dspFin = g.macSel.lstDspFin.get(nr_dsp_fin);

        g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_CONTROLLI), "", "", String.valueOf(nr_dsp_fin));
        g.titleLista = g.nomi[283] + " " + g.nomi[137] + " " + g.cod_dsp_fin(dspFin.rep, dspFin.num, dspFin.prg);
        Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
        intent.putExtra("tipo", 9);
        startActivityForResult(intent, 82);
    }

    private void apri_turno(int minutiDaMezzanotte) {
//controlla se c'è un turno che scatta
        try {
            // This local g hides the field inside the try. The catch below therefore uses the
            // field.
            globals g = globals.getInstance();
            if (g.isVerbose)
                g.writeError("apri_turno", "inizio minuti " + String.valueOf(minutiDaMezzanotte));
            Boolean turFound = false, giornoPrima = false, giornoDopo = false;
            String myDate = g.get_datetime(System.currentTimeMillis(), true, false);
            myDate = g.format_data_ora_meno(myDate, true, false);
            String myFormat = "MM/dd/yyyy";

            if (g.formatoData.equals("DDMM"))
                myFormat =
                        "dd/MM/yyyy";
            Date myDate1 = new SimpleDateFormat(myFormat).parse(myDate);
            if (g.isVerbose)
                g.writeError("ora", myDate1 + " " + String.valueOf(myDate1.getDate()) + " " + String.valueOf(myDate1.getTimezoneOffset()));
            clsTurno tur = null;
            Date date1 = null;
            date1 = new SimpleDateFormat(myFormat).parse(myDate);
            long days = 0;
            for (int tt = 0; tt < g.lstTurni.size(); tt++) {
                tur = g.lstTurni.get(tt);
                date1 = new SimpleDateFormat(myFormat).parse(tur.date);
                // diff is in milliseconds, so dividing by 3600000 gives hours.
                long diff = date1.getTime() - myDate1.getTime() + date1.getTimezoneOffset() - myDate1.getTimezoneOffset();
                if (g.isVerbose)
                    g.writeError("Time offset ", String.valueOf(date1.getTimezoneOffset()) + " - " + String.valueOf(myDate1.getTimezoneOffset()));
                long diffOre = diff / (60 * 60 * 1000);
                days = 0;
                // Hours become a day offset. Anything up to -12 counts as -1 (yesterday). -11..11
                // counts as 0. From 12 it rounds to the nearest day: 30h gives (30+12)/24 = 1, and
                // 36h gives 2.
                if (diffOre <= -12)
                    days = -1;
                if (diffOre >= 12)
                    days = (diffOre + 12) / 24;
                if (g.isVerbose)
                    g.writeError("apri_turno", "Turno giorno " + tur.date + " hoursBetween " + String.valueOf(diffOre) + " daysbetween " + String.valueOf(days));
                // Overnight shift, for example inizio 1320 (22:00) and fine 360 (06:00). Before
                // midnight it belongs to today's date, or with turno3primo to tomorrow's. After
                // midnight it belongs to yesterday's date, or with turno3primo to today's.
                if (tur.inizio > tur.fine) {
    // ***** turno su due giorni diversi
                    if (tur.inizio <= minutiDaMezzanotte) {
                        if (!g.prm.turno3primo && myDate.equals(tur.date))
                            turFound = true;
                        if (g.prm.turno3primo && days == 1)
                            turFound = true;
                    } else {
                        if (tur.fine > minutiDaMezzanotte) {
                            if (!g.prm.turno3primo && days == -1)
                                turFound = true;
                            if (g.prm.turno3primo && myDate.equals(tur.date))
                                turFound = true;
                        }
                    }

                } else {
                    if ((days == 0) && (tur.inizio <= minutiDaMezzanotte)
                            && (tur.fine > minutiDaMezzanotte)
                            )
                        turFound = true;
                }
                // Scanning also stops at the first shift dated more than one day ahead.
                if (turFound ||
                        ( days > 1))
                    break;
            }
            if (turFound) {
                //trovato il turno giusto
                g.writeError("Turno", "Trovato " + tur.id + " giorno " + tur.date);
                g.writeError("apri_turno", "date1 " + new SimpleDateFormat(myFormat).parse(tur.date) + " myDate1 " + myDate1);
                g.writeError("apri_turno", "inizio " + String.valueOf(tur.inizio) + " fine " + String.valueOf(tur.fine) + " days " + String.valueOf(days));

                g.selTur = tur;
                g.tickUltimoInvioDati = System.currentTimeMillis();
//apro nuovo turno su tutte le macchine
                for (int i = 0; i < g.lstMac.size(); i++) {
                    clsMacchina mac = g.lstMac.get(i);
                    // giornoPrima and giornoDopo are never set in this method, so dayOffset stays
                    // 0.
                    g.selTur.dayOffset = 0;
                    if (giornoPrima)
                        g.selTur.dayOffset = -1;
                    if (giornoDopo)
                        g.selTur.dayOffset = 1;
                    // For client 1 or 3, or when the selected machine has tipo 4, no machine gets
                    // a new shift. selTur and the send tick are still set.
                    if (g.prm.cliente == clsParametri.cliMAI ||
                            g.prm.cliente == clsParametri.cliCER ||
                            g.macSel.tipo == clsMacchina.IS_PREPARAZIONE)
                        continue;

                    mac.datiTur.initDati(mac, System.currentTimeMillis(), tur.id, tur.date, g.selTur.dayOffset, 0, g.descrAddVuoto, g.check_in_prod(mac) ? g.macSel.datiPez.metri : 0);
                    mac.datiTur.inizio_turno(mac, mac.gruppo, false);
                    if (mac == g.macSel)
                        g.aggiorna_dati_turno();
                }
                // Clearing this lets the check below decide whether more shifts must be
                // downloaded.
                g.turniRichiesti = false;
            } else
                g.selTur = null;
            if (g.isVerbose)
                g.writeError("apri_turno", "fine found " + turFound);
            if (!g.turniRichiesti) {
                if (g.lstTurni.size() > 0) {
                    tur = g.lstTurni.get(g.lstTurni.size() - 1);
                    date1 = new SimpleDateFormat(myFormat).parse(tur.date);
                    long diff = date1.getTime() - myDate1.getTime() + date1.getTimezoneOffset() - myDate1.getTimezoneOffset();
                    long diffOre = diff / (60 * 60 * 1000);
                    days = 0;
                    if (diffOre >= 12)
                        days = (diffOre + 12) / 24;
                    days = (diffOre + 12) / 24;
                    if (g.isVerbose)
                        g.writeError("Check download turni",
                                "hoursBetween " + String.valueOf(diffOre) + " daysBetween " + String.valueOf(days));

                    // When the last known shift is fewer than 5 days ahead, more shifts are
                    // requested. turniRichiesti stays true until a shift is found. Meanwhile each
                    // call repeats the request.
                    if (days < 5) {
                        g.turniRichiesti = true;
                        g.writeError("Check download turni", "Ultimo turno: " + tur.date + " Differenza " + String.valueOf(days));
                        new AsyncGetDati().execute(new String[]{"3", "0", ""});
                    }
                }
            } else
                new AsyncGetDati().execute(new String[]{"3", "0", ""});

        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain apri_turno", ex.toString());
        }
    }

    private void chiudi_turno_tutti(int minutiDaMezzanotte) {
        try {
            for (int i = 0; i < g.lstMac.size(); i++) {
                clsMacchina mac = g.lstMac.get(i);
                // An empty tur_id means no open shift. Clearing it after fine_turno keeps a second
                // call from closing the same shift again.
                if (!mac.datiTur.tur_id.equals("")) {
                    g.writeError("chiudi_turno_tutti", "DEV add " + String.valueOf(g.macSel.datiTur.add_id));
                    mac.datiTur.fine_turno(true, false);
                    mac.datiTur.tur_id = "";
                }
            }
        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain chiudi_turno_tutti", ex.toString());
        }
    }

    /**
     * When isFineProgramma is true, nothing is closed. Interventions flagged noFineTurno stay open
     * across shift end.
     */
    private void chiudi_interventi(Boolean isFineProgramma) {
        try {
            for (int m = 0; m < g.lstMac.size(); m++) {
                clsMacchina mac = g.lstMac.get(m);
                for (int i = 0; i < mac.lstInterv.size(); i++) {
                    if (isFineProgramma)
                            continue;
                    g.selInterv = mac.lstInterv.get(i);
                    if (g.selInterv.noFineTurno)
                        continue;
                    g.selInterv.chiudi_intervento(mac);
                    mac.lstInterv.remove(i--);
                }

            }
        } catch (Exception ex) {
            g.writeError("Fatal ActivityMain chiudi_interventi", ex.toString());

        }
    }

//**** risponde yes/no per funzioni che dipendono dallo stato della macchina
    private Boolean test_fnz_abilitata() {
        // The function is refused only while the network is up and noFnzPezza is set.
        if (g.prm.noFnzPezza && networkOk) {
            g.show_msg(this, g.nomi[59], g.itemValue);
            return false;
        }
        return true;
    }

    /**
     * With controllaInCorso, one of the loom pieces must be on the same beam (subbio) as the
     * selected machine's current piece. Without it, a non-empty list is enough.
     */
    private Boolean test_pezze_tel(Boolean controllaInCorso) {
        if (controllaInCorso) {
        if (g.lstPezzeTel.size() == 0) {
                g.show_msg(this, g.nomi[30], g.itemValue);
                return false;
        } else {
                Boolean pezzaOk = false;
                for (int pp = 0; pp < g.lstPezzeTel.size(); pp++) {
                    if (g.lstPezzeTel.get(pp).subbio == g.macSel.datiPez.subbio) {
                        pezzaOk = true;
                        break;
                    }
                }
                if (!pezzaOk) {
                    g.show_msg(this, g.nomi[30], g.itemValue);
                    return false;
                }
            }
        } else
            if (g.lstPezzeTel.size() == 0) {
            g.show_msg(this, g.nomi[30], g.itemValue);
            return false;
        }
        return true;
    }

    private Boolean test_pezze_spe() {
        if (g.lstPezzeSpe.size() > 0) {
            return true;
        }
        g.show_msg(this, g.nomi[123], g.itemValue);
        return false;
    }

    private Boolean test_pezza_in_prod() {
        if (g.check_in_prod(g.macSel))
            return true;
        // Message 39 is used for machine tipo 1 and message 86 for every other type.
        g.show_msg(this, g.nomi[g.macSel.tipo == clsMacchina.IS_TELAIO ? 39 : 86], g.itemValue);
        return false;
    }

    private Boolean test_dsp_in_prod() {
        if (g.check_in_prod(g.macSel))
            return true;
        g.show_msg(this, g.nomi[128], g.itemValue);
        return false;
    }

    private Boolean test_prep_in_prod() {
        // A warper needs a group loaded, and an incorsatrice needs a beam (subInc). Any other
        // machine always fails this check.
        if (g.macSel.isOrditoio && g.macSel.grp != null)
            return true;
        if (g.macSel.isIncorsatrice && g.macSel.subInc != null)
            return true;
        g.show_msg(this, g.nomi[256], g.itemValue);
        return false;
    }

    private Boolean test_orditoio() {
        if (g.macSel.isOrditoio)
            return true;
        g.show_msg(this, g.nomi[59], g.itemValue);
        return false;
    }

    /**
     * g.itemValue is expected as "<phase> - <description>". "12 - Orditura" gives fase 12, and
     * substring(2+3) gives "Orditura". A non-numeric first token makes parseInt throw.
     */
    private Boolean test_prep_fase() {
        String[] parts = g.itemValue.split(" ");

        Boolean isInsubbiamento = false;

        // The warper is one phase past production, which is the insubbiamento step.
        if (g.macSel.isOrditoio && (g.macSel.fase == g.macSel.faseProd + 1))
            isInsubbiamento = true;

        // g.fase and g.fase_descr are set even when the choice is then refused.
        g.fase = Integer.parseInt(parts[0]);
        g.fase_descr = g.itemValue.substring(parts[0].length() + 3);
//********** cerca se è selezionabile dalla lista fasi consentite
        for (int f = 0; f < g.macSel.lstFasi.size(); f++) {
            clsFasiPre fas = g.macSel.lstFasi.get(f);
            if (fas.fase > g.macSel.fase) {
                if (fas.fase == g.fase)
                    return true;
                else if (fas.sempre) {
                    g.show_msg(this, g.nomi[255], g.itemValue);
                    return false;
                }
            } else {
                // An earlier phase is allowed only during insubbiamento. It must be the phase just
                // before the current one, and the group must still have beams to wind.
                if (isInsubbiamento && (fas.fase == g.macSel.fase - 1))
                    if (fas.fase == g.fase) {
                        if (g.macSel.grp.lstSubDaInsubbiare.size() > 0)
                            return true;
                    }

            }
        }
        return false;
    }

	public Boolean leggi_configurazione() {
		globals appGlobals = globals.getInstance();

		String str;
		File configFile = new File(appGlobals.DB_PATH, "TexMonMacchine.txt");

		// A missing file is first written with defaults. If that write fails, the FileReader below
		// throws FileNotFoundException and the method returns false.
		if (!configFile.exists()) {
			scrivi_configurazione();
		}

		try {
			FileReader fr = new FileReader(configFile.getAbsoluteFile());
			BufferedReader br = new BufferedReader(fr);

			try {
				// Macchine
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga1 Macchine: ", str);
					// The first matching prefix wins, so the telaio check comes first. The specola
					// flag is only looked at when the telaio prefix is present.
					if(str.contains(clsMacchina.PREFIX_TELAIO)){
						appGlobals.tipoMacchine = clsMacchina.IS_TELAIO;
						appGlobals.prefix = clsMacchina.PREFIX_TELAIO;
						if(str.contains(clsMacchina.PREFIX_SPECOLA)){
							appGlobals.isSpecole = true;
						}
					}else if(str.contains(clsMacchina.PREFIX_FILATURA)){
						appGlobals.tipoMacchine = clsMacchina.IS_FILATURA;
						appGlobals.prefix = clsMacchina.PREFIX_FILATURA;
					}else if(str.contains(clsMacchina.PREFIX_FINISSAGGIO)){
						appGlobals.tipoMacchine = clsMacchina.IS_FINISSAGGIO;
						appGlobals.prefix = clsMacchina.PREFIX_FINISSAGGIO;
					}else if(str.contains(clsMacchina.PREFIX_PREPARAZIONE)){
						appGlobals.tipoMacchine = clsMacchina.IS_PREPARAZIONE;
						appGlobals.prefix = clsMacchina.PREFIX_PREPARAZIONE;
					}else{
						br.close();
						fr.close();
						return false;
					}
					appGlobals.listaMacchine = str;
					// Each call appends every comma-separated entry to appGlobals.macchine and
					// never clears it first.
					String[] macs = str.split(",");
					for (int i = 0; i < macs.length; i++) {
						appGlobals.macchine.add(macs[i]);
					}
					if(appGlobals.isSpecole){
						for (int i = 0; i < macs.length; i++) {
							// Only the first entry with the specola prefix is kept, minus its
							// first character.
							if(macs[i].startsWith(clsMacchina.PREFIX_SPECOLA)){
								appGlobals.specola = macs[i].substring(1);
								break;
							}
						}
					}
				}
				// Connection string
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga2 connString: ", str);
					appGlobals.connString = str;
				}
				// SQLServer id
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga3 SQLServer id: ", str);
					appGlobals.idSQL = str;
				}
				// SQLServer pw
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					// The password is read but never written to the log.
					appGlobals.writeLog("Riga4 SQLServer pw: ", "***");
					appGlobals.pwSQL = str;
				}
				// Formato data
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga5 Formato data: ", str);
					// The format is stored upper case, so "mmdd" becomes "MMDD".
					appGlobals.formatoData = str.toUpperCase();
				}
				// Lingue
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga6 Lingue: ", str);
					appGlobals.lingueSel = str;
					String[] lng = globals.getInstance().lingueSel.split(",");
					// Slot 1 is preset to -1 so a single listed language leaves it marked as
					// unused. With "0,1", slot 0 is 0 and slot 1 is 1. With "0", slot 1 stays -1.
					// Values above 1 are forced to 0. A non-numeric entry throws, and the catch
					// below returns false.
					appGlobals.lingua[1] = -1;
					for (int i = 0; i < lng.length; i++) {
						appGlobals.lingua[i] = Integer.parseInt(lng[i]);
						if (appGlobals.lingua[i] > 1)
							appGlobals.lingua[i] = 0;
					}
				}
				// Numero postazione
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return false;
				} else {
					appGlobals.writeLog("Riga7 NrPostazione: ", str);
					appGlobals.nrPostazione = str;
				}
				// Scheda Moxa o TexInput
				appGlobals.esisteTexInput = false;
				appGlobals.chiediPWPerUscire = true;
				appGlobals.spostaFineTurno = false;
				appGlobals.IOPosition = "";
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga8", "Scheda: " + str);
					// Only the exact values "S", "M" and "D" change anything. Any other value
					// leaves the flags as they were.
					if (str.equals("S"))
						appGlobals.esisteTexInput = true;
					if (str.equals("M"))
						appGlobals.isMoxa = true;
					if (str.equals("D"))
						appGlobals.isMoxaN = true;
				}
				// Richiesta PassWord per uscire
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga9", "RichiestaPW per uscire: "
							+ str);
					// Only "N" disables the exit password; any other text keeps it required.
					if (str.equals("N"))
						appGlobals.chiediPWPerUscire = false;
				}
				// Sposta fine turno + 1 ora
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga10", "FineTurno +1 ora: " + str);
					if (str.equals("S"))
						appGlobals.spostaFineTurno = true;
				}
				// IO Position
				str = br.readLine();
				if (str == null) {
					br.close();
					fr.close();
					return true;
				} else {
					appGlobals.writeLog("Riga11", "I/O Position: " + str);
					// A value containing "SQL" leaves IOPosition empty.
					if (!str.contains("SQL"))
						appGlobals.IOPosition = str;
				}
			} catch (Exception e) {
				appGlobals.writeError("Fatal ActivityMain leggi_configurazione", e.toString());
				try {
					br.close();
					fr.close();
				} catch (Exception e1) {
					// closing errors are ignored, the read has already failed
				}
				return false;
			}
			try {
				br.close();
				fr.close();
			} catch (IOException e) {
				appGlobals.writeError("Fatal ActivityMain leggi_configurazione", e.toString());
				return false;
			}
		} catch (FileNotFoundException fne) {
			appGlobals.writeError("Fatal ActivityMain leggi_configurazione", fne.toString());
			return false;
		}

		appGlobals.writeLog("leggi_configurazione", "true");

		return true;
	}

	public Boolean scrivi_configurazione() {
		globals appGlobals = globals.getInstance();
		String str;
		File configFile = new File(appGlobals.DB_PATH, "TexMonMacchine.txt");

		try {
			FileWriter fw = new FileWriter(configFile.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);

			str = "N8010";
			bw.write(str);
			bw.newLine();
			str = "192.168.100.151/Finissaggio;instance=";
			bw.write(str);
			bw.newLine();
			str = "RDT";
			bw.write(str);
			bw.newLine();
			str = "SQL_PASSWORD_PLACEHOLDER";
			bw.write(str);
			bw.newLine();
			str = "MMDD";
			bw.write(str);
			bw.newLine();
			str = "0,1";
			bw.write(str);
			bw.newLine();
			str = "3";
			bw.write(str);
			bw.newLine();
			str = "N";
			bw.write(str);
			bw.newLine();
			str = "S";
			bw.write(str);
			bw.newLine();
			str = "N";
			bw.write(str);
			bw.newLine();

			bw.close();
			fw.close();
			globals.getInstance().writeError("scrivi_configurazione", "Creato file");
		} catch (Exception e) {
			globals.getInstance().writeError("Fatal ActivityMain scrivi_configurazione", e.toString());
			return false;
		}
		return true;
	}

	class MyClickHandler implements View.OnClickListener {
		public void onClick(View v) {
            int id = 0;
            try{
				id = v.getId();

                // A view without an id cannot be routed.
                if (id == View.NO_ID) {
                    g.writeError("MyClickHandler",
                            "No id");
                    return;
                } else {
                    if (id == costanti.BTN_LINGUA) {
                        g.titleLista = "Selezione lingua";
                    }else{
                        // For a machine of tipo 5, id 1005 is redirected to list 1007, but only
                        // after test_pezza_in_prod() passes.
                        if(id == costanti.BTN_UTILITA && g.macSel != null
                                &&  g.macSel.tipo == clsMacchina.IS_SPECOLA){
                            if(!test_pezza_in_prod())
                                return;
                            id = costanti.BTN_DIFETTO;
                        }else {
                            if(id == costanti.BTN_USCITA){
                                Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                                intent.putExtra("titolo", g.nomi[10]);
                                intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_USCITA_PROGRAMMA));
                                startActivity(intent);
                                return;
                            }else if(id == costanti.BTN_MT_DSP_FIN){
                                if(((g.macSel.conti_giro > 0) &&
                                        (g.macSel.datiFer.id == g.stato_marcia))){
                                    g.myToast(ActivityMain.this,g.nomi[60]);
                                    return;
                                }else {
                                    // With several entries the user picks one from list 408. With
                                    // exactly one, item 0 is preselected and the functions screen
                                    // opens directly.
                                    if (g.macSel.lstDspFin.size() > 1) {
                                        g.titleLista = g.nomi[132];
                                        Intent intent = new Intent(ActivityMain.this, ActivityLista.class);
                                        intent.putExtra("tipo", 408);
                                        startActivityForResult(intent, 408);
                                        return;
                                    } else {
                                        g.itemSel = 0;
                                        Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                                        intent.putExtra("titolo", g.nomi[243]);
                                        intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_DSP_MT));
                                        startActivity(intent);
                                        return;
                                    }
                                }
                            }else if (id == 13){
                                Intent intent = new Intent(ActivityMain.this, ActivityFunzioni.class);
                                intent.putExtra("titolo", g.itemValue);
                                intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_FILE_CONFIGURAZIONE));
                                startActivity(intent);
                                return;
                            }else{
                                if(id == costanti.BTN_MAIANO){
                                    // Cancels the pending turno runnable so the button is not
                                    // shown again after being hidden.
                                    handlerTurnoMaiano.removeCallbacks(runnableTurnoMaiano);
                                    btnMaiano.setVisibility(View.INVISIBLE);
                                    return;
                                }else {
                                    // Any other id takes its list title from the button text. A
                                    // view that is not a Button throws, and the catch logs it.
                                    g.titleLista = (String) ((Button) v).getText();
                                }
                            }
                        }

                    }
                    // The id is both the list "tipo" and the request code, so results come back
                    // under the same number.
                    Intent intent = new Intent(ActivityMain.this,
                            ActivityLista.class);
                    intent.putExtra("tipo", id);
                    startActivityForResult(intent, id);
                }
            }catch (Exception ex){
                globals.getInstance().writeError(
                        "Fatal ActivityMain MyClickHandler",
                        ex.toString());
            }
		}

	}

	class MyClickHandlerBtnMac implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try{

                int id = v.getId();

                // The view id doubles as the index into g.lstMac and btnMacchina. btnMacchina has
                // four slots, so ids 0 to 3 only.
                clsMacchina mac = g.lstMac.get(id);

                if (mac != g.macSel) {
                    // A machine of a different tipo needs a different layout, so the views are
                    // rebuilt. The same tipo only swaps the highlight colours.
                    if (mac.tipo != g.macSel.tipo) { // stesso tipo?
                        g.macSel = mac;
                        layout.removeAllViews();
                        crea_dati_base(false);
                        crea_layout();
                    } else {
                        // This must run before g.macSel is reassigned, because it uses the
                        // previously selected machine's indice.
                        btnMacchina[g.macSel.indice].setBackgroundColor(Color.YELLOW);
                        btnMacchina[id].setBackgroundColor(Color.GREEN);
                        g.macSel = mac;
                        if (mac.tipo == clsMacchina.IS_PREPARAZIONE)
                            set_lbl_prep();
                    }
                    g.aggiorna_interventi();
                    g.aggiorna_dati_turno();
                    g.aggiorna_dati_variabili();
                    g.aggiorna_dati_PezDsp();

                    MySQLiteHelper.carica_funzioni();
                    MySQLiteHelper.carica_pezze_sched_sel();

                    // Reapplies the stored icon resources so the icons reflect the current state
                    // after the switch.
                    imgSocket.setImageResource(resSocket);
                    set_img_TexInput(resTexInput);
                }
			}catch(Exception ex){
				globals.getInstance().writeError("Fatal ActivityMain MyClickHandlerBtnMac",
					ex.toString());				
			}
		}
	}

	class MyClickHandlerInfoTare implements View.OnClickListener {
		public void onClick(View v) {

			// Nothing opens without at least one entry and a non-empty turno id.
			if ((g.macSel.lstDspFin.size() != 0) && (!g.macSel.datiTur.tur_id.equals(""))){
				Intent intent = new Intent(ActivityMain.this,
						ActivityFunzioni.class);
				intent.putExtra("titolo", g.nomi[245]);
                g.itemValue = g.nomi[245];
                YesNoTitle = g.itemValue;
				// A single entry skips the choice: index 0 is set and the tare screen opens under
				// request 94. Several entries open the selection under request 77.
				if(g.macSel.lstDspFin.size() == 1){
					g.indexDsp = 0;
					intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_TARA));
					startActivityForResult(intent, 94);
				}else {
					intent.putExtra("tipo", String.valueOf(ActivityFunzioni.TIPO_VIS_TARE));
					startActivityForResult(intent, 77);
				}
			}


		}
	}

	class MyClickHandlerVisFermate implements View.OnClickListener {
		public void onClick(View v) {

			if ((!g.macSel.datiTur.tur_id.equals("")) && ((g.macSel.datiTur.nFer != 0) ||
					(g.macSel.datiFer.id != g.stato_marcia))){
				// Query 403 runs before the list opens so the list shows current stops. The
				// request code is 80 while the tipo is 79.
				g.esegui_query(g.macSel.macchina, "", String.valueOf(costanti.GET_FERMATE_TURNO), "", "");

				g.titleLista = g.nomi[79];
				Intent intent = new Intent(ActivityMain.this,
						ActivityLista.class);
				intent.putExtra("tipo", 79);
				startActivityForResult(intent, 80);
			}

		}
	}
}
